/*
 * Gson model with a session id and data, whose dataList is an ArrayList of NewListCorrelationInfo
 * items. This nested item has the same name and table name, tb_newlist, as the one in
 * CorrelationDataClass. Unlike that one, none of its fields carry @DatabaseField, and it adds
 * multipleImgCount.
 */
package com.teltavia.nanan.dataclass;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

public class GetCorrelationDataClass extends DataClass {

    @Expose
    public String sessionId;
    
    @Expose
    public NewListCorrelationData data;
    
    public static class NewListCorrelationData implements Serializable{
        private static final long serialVersionUID = 1L;
        @Expose
        public ArrayList<NewListCorrelationInfo> dataList;
    }
    
    @DatabaseTable(tableName = "tb_newlist")
    public static class NewListCorrelationInfo extends BaseDaoEnabled<NewListCorrelationInfo, Integer> implements Serializable{
        private static final long serialVersionUID = 1L;
        @Expose
        public String id;
        @Expose
        public String type;
        @Expose
        public String title;
        @Expose
        public String listViewType;
        @Expose
        public String images;
        @Expose
        public String sortNo;
        @Expose
        public String viewCount;
        @Expose
        public String contextType;
        @Expose
        public String informationId;
        @Expose
        public String commentType;
        @Expose
        public String sourceType;
        @Expose
        public String contentUrl;
        @Expose
        public String infoLabel;
        @Expose
        public String onlineDate;
        @Expose
        public String onlineTime;
        @Expose
        public String infoSource;
        @Expose
        public String detailViewType;
        @Expose
        public String replyCount;
        /**
         * This field exists only in this variant and is kept as a String like the other counts.
         */
        @Expose
        public String multipleImgCount;
        
    
    }
}
