/*
 * Response body for the hotline list. The payload sits under data.dataList, and each entry pairs a
 * display name with one phone string that must be split into individual numbers before any single
 * one is used.
 */
package com.teltavia.nanan.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 热线电话
 */
public class HotlineDataClass extends DataClass {
    @Expose
    public HotlineDataInfo data;

    public static class HotlineDataInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        @Expose
        public List<HotlineInfo> dataList;
    }

    public static class HotlineInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        @Expose
        public String name;
        @Expose
        public String phone;// 多个号码以逗号分隔
    }
}
