package com.teltavia.nanan.dataclass;

import com.google.gson.annotations.Expose;

/**
 * data and sessionId are read from the response; each stays null when its key is absent.
 */
public class TopicInfoDetailDataClass extends DataClass{

	/**
	 *  data : 话题详情
	 */
	@Expose
	public TopicInfoDetailDataInfo data;
	
	/**
	 *  sessionId : 会话id
	 */
	@Expose
	public String sessionId;
	
	/**
	 * Unlike the other nested data classes here, this one is not Serializable.
	 */
	public static class TopicInfoDetailDataInfo {
		
		/**
		 *  name : 话题名称
		 */
		@Expose
		public String name;
		
		/**
		 *  types : 话题分类
		 */
		@Expose
		public String types;
		
		/**
		 *  content : 话题内容，
		 */
		@Expose
		public String content;
		
		/**
		 *  imageUrls : 图片地址，
		 */
		@Expose
		public String imageUrls;
		
	}

	
}
