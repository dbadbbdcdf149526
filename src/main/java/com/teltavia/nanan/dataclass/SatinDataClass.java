/*
 * Gson shape of the joke-list response: data.dataList holds SatinInfo items whose counts arrive as
 * strings. isPraised records the current user's vote. Its setter and the two count setters let a
 * like or dislike be shown locally by changing the vote and the matching counter.
 */
package com.teltavia.nanan.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 段子列表数据
 */
public class SatinDataClass extends DataClass {

    @Expose
    public SatinDataInfo data;

    public static class SatinDataInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        @Expose
        public ArrayList<SatinInfo> dataList;
    }

    public static class SatinInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        @Expose
        public String id;
        @Expose
        public String content;
        /**
         * The counts are strings, so changing one means parsing, adjusting and writing it back;
         * for example "12" becomes "13".
         */
        @Expose
        public String praiseCount;// 赞数
        @Expose
        public String despiseCount;// 踩数
        @Expose
        public String replyCount;// 评论数
        @Expose
        public String isPraised;// "0" 已赞 "1" 已踩
        @Expose
        public String onlineTime;
        @Expose
        public String sourceType;
        @Expose
        public String url;
        @Expose
        public String shareUrl;
        @Expose
        public String detailViewType;
        @Expose
        public String title;
        @Expose
        public String synopsis;
        @Expose
        public String commentType;

        public String getIsPraised() {
            return isPraised;
        }

        public void setIsPraised(String isPraised) {
            this.isPraised = isPraised;
        }

        public void setPraiseCount(String praiseCount) {
            this.praiseCount = praiseCount;
        }

        public void setDespiseCount(String despiseCount) {
            this.despiseCount = despiseCount;
        }
    }
}
