package com.teltavia.nanan.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/** 新浪根据token获取用户信息
 */

public class SinaGetInfoDataClass extends DataClass{

	
	/**
	 * screen_name : 显示名称
	 */
	@Expose
	public String screen_name;
	
	
	/**
	 * name : 昵称
	 */
	@Expose
	public String name;
	
	/**
	 * profile_image_url : 头像地址
	 */
	@Expose
	public String profile_image_url;
	
	/**
	 * cover_image_phone : 微博默认登陆显示的图片
	 */
	@Expose
	public String cover_image_phone;
	
	/**
	 * status : 最新的微博
	 */
	@Expose
	public StatusInfo status;
	
	/**
	 * As in the outer class, field names follow the snake_case JSON keys, and renaming one stops
	 * Gson filling it. IDs are Strings, so a numeric id keeps its full text.
	 */
	public static class StatusInfo implements Serializable {

		private static final long serialVersionUID = 1L;
		
		/**
		 * id : 最新微博ID
		 */
		@Expose
		public String id;
		
		
		/**
		 * idstr : 最新微博IDstr
		 */
		@Expose
		public String idstr;
		
		/**
		 * mid : 最新微博的MID
		 */
		@Expose
		public String mid;
		
	}
	
}
