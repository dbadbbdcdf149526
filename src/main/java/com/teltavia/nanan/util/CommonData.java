package com.teltavia.nanan.util;

import android.os.Environment;

/**
 * 公共数据
 */
public class CommonData {

    /** SD卡上的图片缓存目录 */
    public static String IMAMGE_DIR_SD = Environment.getExternalStorageDirectory() + "/nanan/image";
}
