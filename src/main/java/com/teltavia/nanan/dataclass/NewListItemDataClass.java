/*
 * Models a news-list response and the rows cached from it. Gson fills data, whose three lists hold
 * carousel items, news items and other list items, all typed as NewListInfo. NewListInfo is also
 * the ORMLite entity for tb_newlist. Most @Expose fields are columns too, but a few exposed fields
 * and isCheckState live only in memory and come back null when a row is read. Rows get a locally
 * generated key, index, so the server id is just an ordinary column and the same item can be
 * stored more than once.
 */
package com.teltavia.nanan.dataclass;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 新闻列表数据
 */
public class NewListItemDataClass extends DataClass {

    /**
     * Null when the JSON has no data object, so check it before touching the lists.
     */
    @Expose
    public DataInfo data;

    /**
     * Each of the three lists can be null on its own when the response leaves that key out. Items
     * in all three share one type, so one cache table can hold them all.
     */
    public static class DataInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        @Expose
        public ArrayList<NewListInfo> carousels;// 轮播图
        @Expose
        public ArrayList<NewListInfo> news;// 新闻列表
        @Expose
        public ArrayList<NewListInfo> dataList;// 随手拍、收藏等列表
    }

    /**
     * Extending BaseDaoEnabled lets an instance create, update or delete itself, but only after a
     * Dao has been set on it. An instance built by Gson starts without one.
     */
    @DatabaseTable(tableName = "tb_newlist")
    public static class NewListInfo extends BaseDaoEnabled<NewListInfo, Integer> implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * The database generates this value on insert, and it serves as the Integer key for
         * BaseDaoEnabled. A freshly deserialized item keeps 0 until it is created, and there is
         * only a getter.
         */
        @DatabaseField(generatedId = true)
        private int index;
        /**
         * The server id is not unique in the table. Inserting the same item twice, for example
         * once from carousels and once from news, gives two rows with different index values.
         */
        @Expose
        @DatabaseField
        public String id;
        @Expose
        @DatabaseField
        public String title;
        @Expose
        @DatabaseField
        public String titlename;
        @Expose
        @DatabaseField
        public String images;
        @Expose
        @DatabaseField
        public String descs;
        /**
         * sortNo and the counts below are kept as strings exactly as received. Ordering or
         * arithmetic must parse them first, because string order puts "10" before "9".
         */
        @Expose
        @DatabaseField
        public String sortNo;
        @Expose
        @DatabaseField
        public String type;
        @Expose
        @DatabaseField
        public String listViewType;
        @Expose
        @DatabaseField
        public String contentUrl;
        @Expose
        @DatabaseField
        public String detailViewType;
        @Expose
        @DatabaseField
        public String sourceType;
        @Expose
        @DatabaseField
        public String informationId;
        @Expose
        @DatabaseField
        public String infoLabel;
        @Expose
        @DatabaseField
        public String infoSource;
        @Expose
        @DatabaseField
        public String onlineDate;
        @Expose
        @DatabaseField
        public String onlineTime;
        @Expose
        @DatabaseField
        public String replyCount;
        @Expose
        @DatabaseField
        public String viewCount;
        @Expose
        @DatabaseField
        public String multipleImgCount;
        @Expose
        @DatabaseField
        public String content;
        @Expose
        @DatabaseField
        public String userId;
        @Expose
        @DatabaseField
        public String userImg;
        @Expose
        @DatabaseField
        public String nickname;
        @Expose
        @DatabaseField
        public String place;
        @Expose
        @DatabaseField
        public String priseCount;
        @Expose
        @DatabaseField
        public String shootType;
        @Expose
        @DatabaseField
        public String createTime;
        @Expose
        @DatabaseField
        public String isPraised;
        @Expose
        @DatabaseField
        public String status;
        @Expose
        @DatabaseField
        public String indexname;// 缓存所属栏目名称
        @Expose
        @DatabaseField
        public String threeindexname;// 缓存所属三级栏目名称
        @Expose
        @DatabaseField
        public String isDataType;// 缓存数据类型（banner/列表）
        @Expose
        @DatabaseField
        public String imgs;
        @Expose
        @DatabaseField
        public String contextType;
        @Expose
        public String commentType;
        @Expose
        public String synopsis;
        @Expose
        public String url;
        @Expose
        public String shareUrl;
        @Expose
        public String favoriteId;
        /**
         * Neither exposed nor persisted, so it starts null for every deserialized or loaded item
         * and holds only what setIsCheckState stores.
         */
        public String isCheckState;// 收藏列表中的选中状态（界面用）

        /**
         * Returns 0 until the row has been inserted and ORMLite has written the generated key back
         * into the object.
         */
        public int getIndex() {
            return index;
        }

        public String getListViewType() {
            return listViewType;
        }

        public String getIsDataType() {
            return isDataType;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitlename(String titlename) {
            this.titlename = titlename;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public void setDescs(String descs) {
            this.descs = descs;
        }

        public void setSortNo(String sortNo) {
            this.sortNo = sortNo;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setListViewType(String listViewType) {
            this.listViewType = listViewType;
        }

        public void setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
        }

        public void setDetailViewType(String detailViewType) {
            this.detailViewType = detailViewType;
        }

        public void setSourceType(String sourceType) {
            this.sourceType = sourceType;
        }

        public void setInformationId(String informationId) {
            this.informationId = informationId;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public void setSynopsis(String synopsis) {
            this.synopsis = synopsis;
        }

        public void setInfoLabel(String infoLabel) {
            this.infoLabel = infoLabel;
        }

        public void setInfoSource(String infoSource) {
            this.infoSource = infoSource;
        }

        public void setOnlineDate(String onlineDate) {
            this.onlineDate = onlineDate;
        }

        public void setOnlineTime(String onlineTime) {
            this.onlineTime = onlineTime;
        }

        public void setReplyCount(String replyCount) {
            this.replyCount = replyCount;
        }

        public void setViewCount(String viewCount) {
            this.viewCount = viewCount;
        }

        public void setMultipleImgCount(String multipleImgCount) {
            this.multipleImgCount = multipleImgCount;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserImg(String userImg) {
            this.userImg = userImg;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPlace(String place) {
            this.place = place;
        }

        public void setPriseCount(String priseCount) {
            this.priseCount = priseCount;
        }

        public void setShootType(String shootType) {
            this.shootType = shootType;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setIsPraised(String isPraised) {
            this.isPraised = isPraised;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setIndexname(String indexname) {
            this.indexname = indexname;
        }

        public void setThreeindexname(String threeindexname) {
            this.threeindexname = threeindexname;
        }

        public void setIsDataType(String isDataType) {
            this.isDataType = isDataType;
        }

        public void setIsCheckState(String isCheckState) {
            this.isCheckState = isCheckState;
        }
    }
}
