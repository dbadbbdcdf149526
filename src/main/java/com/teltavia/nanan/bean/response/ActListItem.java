/*
 * One activity entry from the actList.html response, stored in public fields with getters that
 * return them unchanged.
 */
package com.teltavia.nanan.bean.response;

/**
 * actList.html 返回的一条活动
 */
public class ActListItem {
    /**
     * Entry id from the response.
     */
    public int id;
    public String title;
    public String synopsis;
    public String imageUrl;
    public String recommendImageUrl;// 推荐活动才有
    public String startTime;
    public String endTime;
    /**
     * Sort order value.
     */
    public int sortNo;
    public String showTypeStr;// 活动类型名称
    public String url;
    public String shareUrl;
    /**
     * Source type code.
     */
    public int sourceType;
    /**
     * Code for the kind of detail screen to open.
     */
    public int detailViewType;
    public boolean overdue;// 已过期

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRecommendImageUrl() {
        return recommendImageUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getShowTypeStr() {
        return showTypeStr;
    }

    public String getUrl() {
        return url;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getDetailViewType() {
        return detailViewType;
    }

    public boolean isOverdue() {
        return overdue;
    }
}
