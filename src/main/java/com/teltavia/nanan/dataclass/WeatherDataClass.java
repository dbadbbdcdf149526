/*
 * Maps a weather response: a status code and message, a session id, and a nested WeatherInfo whose
 * city name and temperatures are all kept as strings.
 */
package com.teltavia.nanan.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/** 天气
 */

public class WeatherDataClass extends DataClass{

	public int code;

	/**
	 *  data : 当前位置及天气
	 */
	@Expose
	public WeatherInfo data;

	public String message;
	
	/**
	 *  sessionId : 会话id
	 */
	@Expose
	public String sessionId;
	
	public static class WeatherInfo implements Serializable {

		private static final long serialVersionUID = 1L;
		
		/**
		 * cityName : 城市名
		 */
		@Expose
		public String cityName;
		
		
		/**
		 * tmpMin : 最低温度
		 */
		@Expose
		public String tmpMin;
		
		/**
		 * tmpMax : 最高温度
		 */
		@Expose
		public String tmpMax;
		
		/**
		 * tmpNow : 当前温度
		 */
		@Expose
		public String tmpNow;
		
		/**
		 * conditionIconUrl : 天气状况图片
		 */
		@Expose
		public String conditionIconUrl;
		
	}
}
