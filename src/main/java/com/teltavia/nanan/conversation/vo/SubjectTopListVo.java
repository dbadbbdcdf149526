/*
 * Serializable topic record that SubjectDetailActivity reads from the "subjectTopInfo" extra,
 * where only id is used; every other field can only be read through its getter.
 */
package com.teltavia.nanan.conversation.vo;

import java.io.Serializable;

/**
 * 话题（顶部轮播 topicInfoTop.html、我的话题 topicInfoMine.html 的 dataList）
 */
public class SubjectTopListVo implements Serializable {
	private int id;
	private String name;// 话题名称
	private String topImageUrl;// 顶部大图
	private String listImageUrl;// 列表小图
	private String createTimeStr;// 创建时间（显示用）
	private String replyCount;// 回复数

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTopImageUrl() {
		return topImageUrl;
	}

	public String getListImageUrl() {
		return listImageUrl;
	}

	public String getCreateTimeStr() {
		return createTimeStr;
	}

	public String getReplyCount() {
		return replyCount;
	}
}
