package com.teltavia.nanan.bean.response;

/**
 * 通用返回：code 为 0 表示成功
 */
public class AllBackData {
    public int code;
    public String message;
}
