/*
 * Holds one public message together with its optional department reply. All fields are private.
 * Only viewCount and replyCount have setters, so the two counters are the only values that can
 * change after the object is filled.
 */
package com.teltavia.nanan.dataclass;

import java.io.Serializable;
import java.util.List;

/**
 * 问政（一条群众留言及其回复）
 */
public class PoliticsHomeVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String title;
    private String content;
    private String status;// 已回复/已受理/已转交/待审核/已拒绝
    private int type;// 类别：1建言献策 2投诉举报 3咨询求助 4其他
    private String typeName;
    private long regionId;// 所属区域
    private String regionName;
    private String createTime;
    private int viewCount;// 浏览数
    private int replyCount;// 评论数
    /**
     * getImageUrls returns this list itself, not a copy, so editing the returned list changes the
     * message.
     */
    private List<String> imageUrls;
    /**
     * Nothing in this class ties the reply fields to status, so code that decides whether to show
     * a reply must check these fields itself.
     */
    private String replyContent;// 部门回复
    private String replyDepartment;
    private String replyTime;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public long getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public String getReplyDepartment() {
        return replyDepartment;
    }

    public String getReplyTime() {
        return replyTime;
    }
}
