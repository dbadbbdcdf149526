/*
 * Gson model whose data field holds a single ActIndexDataInfo entry, next to the code and message
 * inherited from DataClass. Only fields marked @Expose are filled when parsing.
 */
package com.teltavia.nanan.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ActIndexDataClass extends DataClass {
    @Expose
    public ActIndexDataInfo data;
    
    /**
     * Every field, including the start and end times, sortNo and overdue, is kept as a String
     * exactly as the JSON supplies it, and the class implements Serializable so it can be written
     * with Java serialization.
     */
    public static class ActIndexDataInfo implements Serializable{
        @Expose
        public String id;
        @Expose
        public String showType;
        @Expose
        public String imageUrl;
        @Expose
        public String startTime;
        @Expose
        public String sortNo;
        @Expose
        public String title;
        @Expose
        public String synopsis;
        @Expose
        public String endTime;
        @Expose
        public String url;
        @Expose
        public String detailViewType;
        @Expose
        public String showTypeStr;
        @Expose
        public String linkUrl;
        @Expose
        public String shareUrl;
        @Expose
        public String startTimestamp;
        @Expose
        public String overdue;
        @Expose
        public String sourceType;
        @Expose
        public String recommendImageUrl;
    }

}
