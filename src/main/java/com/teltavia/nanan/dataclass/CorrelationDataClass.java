/*
 * Serves two roles at once: a Gson model with a session id and a top-level dataList, and, through
 * the nested NewListCorrelationInfo, an ORMLite entity for table tb_newlist. Each item is read
 * from JSON by its @Expose fields and stored by its @DatabaseField fields. The two sets overlap
 * but are not the same.
 */
package com.teltavia.nanan.dataclass;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

public class CorrelationDataClass extends DataClass {

    @Expose
    public String sessionId;
    
    @Expose
    public List<NewListCorrelationInfo> dataList;
    
    /**
     * Because it extends BaseDaoEnabled, each row can create, update or delete itself once a Dao
     * has been attached to it.
     */
    @DatabaseTable(tableName = "tb_newlist")
    public static class NewListCorrelationInfo extends BaseDaoEnabled<NewListCorrelationInfo, Integer> implements Serializable{
        private static final long serialVersionUID = 1L;
        @Expose
        @DatabaseField
        public String id;
        @Expose
        @DatabaseField
        public String type;
        @Expose
        @DatabaseField
        public String title;
        @Expose
        @DatabaseField
        public String listViewType;
        @DatabaseField(generatedId = true)
        private int index;
        @Expose
        @DatabaseField
        public String images;
        @Expose
        @DatabaseField
        public String sortNo;
        @Expose
        @DatabaseField
        public String viewCount;
        @Expose
        @DatabaseField
        public String contextType;
        @Expose
        @DatabaseField
        public String informationId;
        @Expose
        @DatabaseField
        public String commentType;
        @Expose
        public String sourceType;
        @Expose
        @DatabaseField
        public String titlename;
        @Expose
        @DatabaseField
        public String indexname;
        @Expose
        @DatabaseField
        public String listorbanner;
        @Expose
        @DatabaseField
        public String contentUrl;
        @Expose
        @DatabaseField
        public String infoLabel;
        @Expose
        @DatabaseField
        public String onlineDate;
        @Expose
        @DatabaseField
        public String onlineTime;
        @Expose
        @DatabaseField
        public String infoSource;
        /**
         * Like sourceType, Gson reads it but it is not stored in tb_newlist.
         */
        @Expose
        public String detailViewType;
        @Expose
        @DatabaseField
        public String replyCount;
        
    
    }
}
