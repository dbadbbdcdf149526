/*
 * Top-level actList.html reply; the activity entries are in data.dataList.
 */
package com.teltavia.nanan.bean.response;

import java.util.List;

/**
 * actList.html 返回：code 为 0 表示成功
 */
public class ActListResponseBean {
    public int code;
    public String message;
    public Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public static class Data {
        /**
         * May be null if the reply has no list.
         */
        public List<ActListItem> dataList;
    }
}
