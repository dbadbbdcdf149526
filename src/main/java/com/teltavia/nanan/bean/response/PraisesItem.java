/*
 * Read-only record of one praise received, filled from the praises reply; every field is private
 * with a getter except sourceType.
 */
package com.teltavia.nanan.bean.response;

/**
 * 一条收到的赞
 */
public class PraisesItem {
    private long id;
    private String sourceUserImage;// 点赞人头像
    private String nickName;// 点赞人昵称
    /**
     * Public and without a getter; pass it to Configs.getSourceType to get its display name.
     */
    public String sourceType;// 被赞内容的类型
    private String praiseTime;
    private String content;// 被赞的内容

    public long getId() {
        return id;
    }

    public String getSourceUserImage() {
        return sourceUserImage;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPraiseTime() {
        return praiseTime;
    }

    public String getContent() {
        return content;
    }
}
