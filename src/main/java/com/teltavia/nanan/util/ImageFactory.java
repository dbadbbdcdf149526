/*
 * Image helpers built on BitmapFactory: one decodes a downsampled bitmap and returns it as Base64
 * JPEG text, the other re-encodes a full-size image at falling JPEG quality until it fits a size
 * limit and writes it to a file.
 */
package com.teltavia.nanan.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩与编码
 */
public class ImageFactory {

	/**
	 * 读取本地图片，缩小后转成 Base64 字符串（用于上传）
	 */
	public static String bitmapToString(String filePath) {
		// Decodes at no more than needed for 480x800, then encodes as JPEG at quality 40 before
		// Base64.
		Bitmap bm = getSmallBitmap(filePath, 480, 800);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 40, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * 把 imgPath 的图片按质量压缩到不超过 maxSize KB，写到 outPath；needsDelete 为 true 时删除原图
	 */
	public static void compressAndGenImage(String imgPath, String outPath, int maxSize, boolean needsDelete) throws IOException {
		Bitmap image = BitmapFactory.decodeFile(imgPath);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		int options = 100;
		image.compress(Bitmap.CompressFormat.JPEG, options, os);
		// Quality drops by 10 per pass and stops at 10 even if the result is still over maxSize;
		// integer division counts whole KB, so 1023 bytes counts as 0 KB.
		while (os.toByteArray().length / 1024 > maxSize && options > 10) {
			os.reset();
			options -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, os);
		}
		FileOutputStream fos = new FileOutputStream(outPath);
		fos.write(os.toByteArray());
		fos.flush();
		fos.close();
		if (needsDelete) {
			new File(imgPath).delete();
		}
	}

	/** 按目标尺寸取采样率解码图片 */
	private static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first decode only fills outWidth and outHeight and returns no bitmap.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int inSampleSize = 1;
		// Doubles the sample size while halving again still leaves both sides at or above the
		// request; a 1920x2560 image with 480x800 stops at 2, since 2560/4 = 640 is below 800.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}
}
