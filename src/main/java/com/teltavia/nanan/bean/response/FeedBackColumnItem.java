/*
 * One feedback entry with the official reply and creation time, exposed through getters only.
 */
package com.teltavia.nanan.bean.response;

/**
 * 一条反馈及官方回复
 */
public class FeedBackColumnItem {
    /**
     * The fields have no setters or constructor, so only reflective parsing fills them.
     */
    private long id;
    private String title;
    private String replyContent;
    private String createTime;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public String getCreateTime() {
        return createTime;
    }
}
