/*
 * listFeedBack.html reply; the feedback entries are in data.dataList.
 */
package com.teltavia.nanan.bean.response;

import java.util.List;

/**
 * listFeedBack.html 返回
 */
public class FeedBackListResponseBean {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        /**
         * Each entry pairs a feedback title with its reply.
         */
        public List<FeedBackColumnItem> dataList;
    }
}
