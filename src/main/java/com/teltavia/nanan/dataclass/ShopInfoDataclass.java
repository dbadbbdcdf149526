package com.teltavia.nanan.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 附近商家列表
 */
public class ShopInfoDataclass extends DataClass{

	/**
	 * 附近商家
	 */
	@Expose
	public ShopInfoData data;

	/**
	 * Serializable with serialVersionUID fixed at 1, so adding or removing fields does not by
	 * itself stop older serialized copies loading; missing fields get default values.
	 */
	public static class ShopInfoData implements Serializable {

		/**
		 * @Fields serialVersionUID
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * Stays null when the JSON has no dataList key, so callers must check before iterating.
		 */
		@Expose
		public ArrayList<ShopInfoDataInfo> dataList;
	}
	
	/**
	 * Every field is a String, counts and distance included, so callers parse them; any key absent
	 * from the JSON leaves its field null.
	 */
	public static class ShopInfoDataInfo implements Serializable {

		/**
		 * @Fields serialVersionUID
		 */
		private static final long serialVersionUID = 1L;
		
		/**
		 * id : 主键
		 */
		@Expose
		public String id;
		/**
		 *  title: 標題
		 */
		@Expose
		public String title;
		
		/**
		 commentType : 评论类型
		 */
		@Expose
		public String commentType;
		
		/**
		 replyCount: 回复数量
		 */
		@Expose
		public String replyCount;
		
		/**
		 detailViewType:详情页面类型
		 */
		@Expose
		public String detailViewType;


		
		/**
		 sourceType : 来源类型,
		 */
		@Expose
		public String sourceType;
		
		/**
		  url : 链接地址
		 */
		@Expose
		public String url;

		
		/**
		 shareUrl: 分享地址
		 */
		@Expose
		public String shareUrl;
		
		/**
		 * label : label
		 */
		@Expose
		public String label;
		
		/**
		 topType : 是否需要置顶
		 */
		@Expose
		public String topType;

		/**
		 * 缩略图地址
		 */
		@Expose
		public String coverImg;
		
		
		/**
		 * collectCount : 收藏数
		 */
		@Expose
		public String collectCount;
		
		/**
		 * name : 门店名称
		 */
		@Expose
		public String name;
		

		/**
		 * distance : 距离
		 */
		@Expose
		public String distance;
		
		
		/**
		 * synopsis : 摘要
		 */
		@Expose
		public String synopsis;
		
		/**
		 * address : 地址
		 */
		@Expose
		public String address;

	}
}
