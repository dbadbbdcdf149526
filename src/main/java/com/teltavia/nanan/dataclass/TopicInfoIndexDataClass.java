package com.teltavia.nanan.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * data is a single TopicDataInfo object, not a list; a JSON array under this key makes Gson fail
 * to parse.
 */
public class TopicInfoIndexDataClass extends DataClass{

	/**
	 *  data : 最新话题
	 */
	@Expose
	public TopicDataInfo data;
	
	/**
	 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding or
	 * removing a field changes it, and older serialized copies then no longer load.
	 */
	public static class TopicDataInfo implements Serializable {

		/**
		 * id : 主键id
		 */
		@Expose
		public String id;
		
		/**
		 * name : 名称
		 */
		@Expose
		public String name;
		/**
		 * listImageUrl: 列表小图图标
		 */
		@Expose
		public String listImageUrl;
		
		/**
		 * topImageUrl: 列表头图图标
		 */
		@Expose
		public String topImageUrl;
		
		/**
		 * recommendImageUrl: 推荐小图图标
		 */
		@Expose
		public String recommendImageUrl;
		
		/**
		  createTime : 创建时间
		 */
		@Expose
		public String createTime;
		/**
		 title : 标题
		 */
		@Expose
		public String title;
		
		/**
		 createTimeStr : 创建时间
		 */
		@Expose
		public String createTimeStr;
		
		/**
		 synopsis : 简介
		 */
		@Expose
		public String synopsis;
		
		/**
		 url : 跳转链接
		 */
		@Expose
		public String url;
		
		/**
		sourceType : 来源类型
		 */
		@Expose
		public String sourceType;
		
		/**
		detailViewType : detailViewType
		 */
		@Expose
		public String detailViewType;
		
		/**
		commentType : commentType
		 */
		@Expose
		public String commentType;
		
		/**
		replyCount : replyCount
		 */
		@Expose
		public String replyCount;
		
		/**
		shareUrl : shareUrl
		 */
		@Expose
		public String shareUrl;
		
		/**
		creator : creator
		 */
		@Expose
		public String creator;
	}
}
