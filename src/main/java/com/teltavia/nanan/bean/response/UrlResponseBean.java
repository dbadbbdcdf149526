/*
 * Status code, message and a single returned address under data.url.
 */
package com.teltavia.nanan.bean.response;

/**
 * 返回一个地址（如图片上传后的地址）
 */
public class UrlResponseBean {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public String url;
    }
}
