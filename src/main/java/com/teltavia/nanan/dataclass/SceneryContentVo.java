/*
 * One travel list item, which can be a scenic spot, a topic or an external link. detailViewType
 * selects which case applies; linkUrl serves the external case and url the in-app detail. All
 * fields are private with getters only, so the object cannot be changed once it is deserialized.
 */
package com.teltavia.nanan.dataclass;

import java.io.Serializable;

/**
 * 旅游：景点/专题/外链 列表项
 */
public class SceneryContentVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String name;// 名称
    private String place;// 地点
    private String imageUrl;// 列表图片
    private String synopsis;// 摘要
    private String shareUrl;// 分享地址
    private String url;// 详情地址
    private String linkUrl;// 外部链接
    private String typeName;// 类型名称：景点、专题
    /**
     * distance is the raw number in metres and distanceFormatted is its display text. They are
     * filled separately, and nothing here keeps them consistent.
     */
    private double distance;// 距离（米）
    private String distanceFormatted;// 格式化后的距离
    private String price;// 门票
    private String updateTime;
    private int sourceType;
    private int commentType;
    private int sortNo;
    private int detailViewType;// 3 外部链接 10 景点 11 专题
    /**
     * lat and lng are primitive doubles that default to 0.0 when absent, so a missing position
     * reads as the point 0,0 rather than as null.
     */
    private double lat;
    private double lng;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPlace() {
        return place;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getTypeName() {
        return typeName;
    }

    public double getDistance() {
        return distance;
    }

    public String getDistanceFormatted() {
        return distanceFormatted;
    }

    public String getPrice() {
        return price;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getCommentType() {
        return commentType;
    }

    public int getSortNo() {
        return sortNo;
    }

    public int getDetailViewType() {
        return detailViewType;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
