/*
 * Supplies Universal Image Loader display settings: both builds cache in memory and on disk and
 * decode as RGB_565, differing only in the placeholder drawable.
 */
package com.teltavia.nanan.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.teltavia.nanan.R;

/**
 * Universal Image Loader 的显示配置
 */
public class Options {

	/** 列表图片 */
	public static DisplayImageOptions getListOptions() {
		// RGB_565 uses 2 bytes per pixel and drops alpha; the small placeholder shows while
		// loading, for an empty URI and on failure.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_pic_small)
				.showImageForEmptyUri(R.drawable.no_pic_small)
				.showImageOnFail(R.drawable.no_pic_small)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/** 头像 */
	public static DisplayImageOptions getListOptionsHeadPic() {
		// Same settings, with the default head image as the placeholder.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.personal_head_default)
				.showImageForEmptyUri(R.drawable.personal_head_default)
				.showImageOnFail(R.drawable.personal_head_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
