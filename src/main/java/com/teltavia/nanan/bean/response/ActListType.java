/*
 * actTypes.html reply listing the activity type codes and names.
 */
package com.teltavia.nanan.bean.response;

import java.util.List;
import java.util.Map;

/**
 * actTypes.html 返回：dataList 每项为 {类型编码: 类型名称}
 */
public class ActListType {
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
         * Each map maps a type code to its display name.
         */
        public List<Map<String, String>> dataList;
    }
}
