/*
 * Serializable list row for one topic, filled from the topic list replies and read by the detail
 * page from the "subjectContentInfo" extra. Only some fields have getters: the adapter shows name,
 * creator, listImageUrl, createTimeStr and replyCount, and the detail page requests by id.
 */
package com.teltavia.nanan.conversation.vo;

import java.io.Serializable;

/**
 * 话题列表项（topicInfo.html 的 dataList；首页推荐话题由 topicInfoIndex.html 填入）
 */
public class SubjectContentVo implements Serializable {
	/**
	 * SubjectDetailActivity sends this as the id of its detail request.
	 */
	private int id;
	private String name;// 话题名称
	private String title;// 标题
	private String listImageUrl;// 列表小图
	private String recommendImageUrl;// 推荐小图
	private String url;// 跳转链接
	private String shareUrl;
	private String detailViewType;
	private String sourceType;
	private String synopsis;// 简介
	private String creator;// 发起人
	/**
	 * Text, not a number: the adapter shows it as is, with a suffix, e.g. "12" becomes "12评".
	 */
	private String replyCount;// 回复数（热门话题按它分页）
	private String createTime;// 创建时间（最新话题按它分页）
	private String createTimeStr;// 创建时间（显示用）

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getListImageUrl() {
		return listImageUrl;
	}

	public void setListImageUrl(String listImageUrl) {
		this.listImageUrl = listImageUrl;
	}

	public void setRecommendImageUrl(String recommendImageUrl) {
		this.recommendImageUrl = recommendImageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setDetailViewType(String detailViewType) {
		this.detailViewType = detailViewType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public void setSynopsis(String synopsis) {
		this.synopsis = synopsis;
	}

	public String getCreator() {
		return creator;
	}

	public String getReplyCount() {
		return replyCount;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getCreateTimeStr() {
		return createTimeStr;
	}
}
