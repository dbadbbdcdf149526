/*
 * Reads the display width and height in pixels from the Context's resources.
 */
package com.teltavia.nanan.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕相关
 */
public class ScreenUtils {

    /** 屏幕宽度（像素） */
    public static int getScreenWidth(Context context) {
        // Values come from the resources' DisplayMetrics, so they follow the configuration those
        // resources carry.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /** 屏幕高度（像素） */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
