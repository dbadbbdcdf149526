/*
 * Gson model in which data wraps dataList, a list of ConvenienceInfo entries. Each entry has small
 * and large icon URLs, a type name with a sort number, a name and a link URL.
 */
package com.teltavia.nanan.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 便民工具
 */
public class ConvenienceDataClass extends DataClass {
    @Expose
    public String sessionId;
    @Expose
    public ConvenienceDataInfo data;

    public static class ConvenienceDataInfo implements Serializable{
        private static final long serialVersionUID = 1L;
        @Expose
        public List<ConvenienceInfo> dataList;
    }
    public static class ConvenienceInfo implements Serializable{
        private static final long serialVersionUID = 1L;
        @Expose
        public String iconMinUrl;
        /**
         * typeSortNo is a String, so sorting on it compares text unless the caller converts it
         * first.
         */
        @Expose
        public String typeSortNo;
        @Expose
        public String iconMaxUrl;
        @Expose
        public String typeName;
        @Expose
        public String name;
        @Expose
        public String linkUrl;
    }
}
