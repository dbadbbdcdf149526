/*
 * Reads a whole file into memory and returns it as a single Base64 string with no line breaks, so
 * the result can be embedded directly in a request field.
 */
package com.teltavia.nanan.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 图片文件转 Base64 字符串（上传用）
 */
public class Base64Code {

    /**
     * @return 图片的 Base64 字符串，读取失败时为 ""
     */
    public static String encodeImageToBase64String(String path) {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            // read can return fewer bytes than requested, so the loop continues until the buffer
            // is full or the stream ends early.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
