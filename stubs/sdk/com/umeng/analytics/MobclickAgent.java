// Stand-in for the Umeng analytics SDK's MobclickAgent: page-visit reporting that sends nothing and only remembers the page in front.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    /** 当前在前台统计的页面 */
    private static String resumedPage;

    public static void onResume(Context context) {
        resumedPage = context.getClass().getName();
    }

    public static void onPause(Context context) {
        resumedPage = null;
    }
}
