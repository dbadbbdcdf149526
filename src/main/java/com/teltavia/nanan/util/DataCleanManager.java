/*
 * Measures and clears three locations: the cache directory, the files directory and, when external
 * storage is mounted, the external cache directory. Both public methods walk the same three
 * locations, so the size reported before clearing matches what clearing removes.
 */
package com.teltavia.nanan.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 本应用缓存的统计与清除：内部缓存、外部缓存和 files 目录（图片、网络缓存）。
 * 数据库和 shared_prefs（用户、设置）不在其中，清缓存后登录状态和设置都保留。
 */
public class DataCleanManager {

	/**
	 * 缓存大小，如 "1.25MB"；不足1KB时为 "0.0"
	 */
	public static String getAllCacheSize(Context context) throws Exception {
		// Sizes are summed recursively, and a null or missing directory contributes 0.
		long cacheSize = getFolderSize(context.getCacheDir()) + getFolderSize(context.getFilesDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheSize += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(cacheSize);
	}

	/**
	 * 清除缓存。filePath 是应用数据目录（/data/data/包名），其中只清缓存和 files，databases 与 shared_prefs 保留
	 */
	public static void cleanAllAppData(Context context, String filePath) {
		deleteFilesByDirectory(context.getCacheDir());
		deleteFilesByDirectory(context.getFilesDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteFilesByDirectory(context.getExternalCacheDir());
		}
	}

	/** 删除目录下的所有内容，保留目录本身 */
	private static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				if (item.isDirectory()) {
					// Contents are emptied first because File.delete fails on a non-empty
					// directory. The directory passed in at the top level is itself never deleted.
					deleteFilesByDirectory(item);
				}
				item.delete();
			}
		}
	}

	private static long getFolderSize(File file) {
		long size = 0;
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		for (File item : file.listFiles()) {
			size += getFolderSize(item);
		}
		return size;
	}

	/**
	 * Divides by 1024 at each step and uses the first unit whose value is below 1024. For example,
	 * 1310720 bytes is 1280 KB, which is 1.25, giving "1.25MB". Anything under 1024 bytes gives
	 * the unitless "0.0".
	 */
	private static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return "0.0";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}
		return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
	}
}
