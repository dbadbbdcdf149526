/*
 * Keeps a cached list of image file paths from the MediaStore external images table, newest first,
 * behind one shared instance that holds the Context it was first created with.
 */
package com.teltavia.nanan.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取手机里的图片（媒体库中的图片文件路径，新的在前）
 */
public class ImageFetcher {

    private static ImageFetcher instance;

    private Context mContext;
    private List<String> mImagePaths;

    private ImageFetcher(Context context) {
        this.mContext = context;
    }

    /**
     * Later calls ignore their context argument until setInstanceNull clears the instance.
     */
    public static ImageFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new ImageFetcher(context);
        }
        return instance;
    }

    /**
     * 图片路径列表
     *
     * @param refresh true 时重新扫描媒体库
     */
    public List<String> getImagesBucketList(boolean refresh) {
        // The MediaStore is queried only on the first call or on refresh; otherwise the same
        // cached list object is returned.
        if (mImagePaths == null || refresh) {
            mImagePaths = new ArrayList<String>();
            Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Column 0 is DATA, the only column in the projection.
                    mImagePaths.add(cursor.getString(0));
                }
                cursor.close();
            }
        }
        return mImagePaths;
    }

    /** 退出选图页面时释放 */
    public void setInstanceNull() {
        // The next getInstance then builds a new instance with the new Context and an empty cache.
        instance = null;
    }
}
