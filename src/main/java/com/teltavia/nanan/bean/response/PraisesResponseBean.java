/*
 * Wraps the list of received praises under data.dataList, next to the reply's status code and
 * message.
 */
package com.teltavia.nanan.bean.response;

import java.util.List;

/**
 * praises.html 返回：收到的赞
 */
public class PraisesResponseBean {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public List<PraisesItem> dataList;
    }
}
