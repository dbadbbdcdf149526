/*
 * Reads a whole file into memory and returns its Base64 text for upload; read errors propagate as
 * IOException.
 */
package com.teltavia.nanan.conversation.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 图片上传编码
 */
public class ImgHelper {

	/** 读取图片文件，原样转成 Base64 字符串 */
	public static String encodeImage(String path) throws IOException {
		FileInputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Base64.DEFAULT adds line breaks to the output; the finally block closes the stream
			// even if reading fails.
			return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
		} finally {
			in.close();
		}
	}
}
