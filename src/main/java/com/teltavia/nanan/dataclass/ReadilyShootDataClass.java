/*
 * Gson model with a session id and data wrapping dataList, a list of DataListInfo posts. Each post
 * has the author's id, nickname and image, place, time, content, imgs, descs and counts.
 */
package com.teltavia.nanan.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class ReadilyShootDataClass extends DataClass{
	@Expose
	public DataInfo data;
	@Expose
	public String sessionId;
	
	public static class DataInfo implements Serializable{
		private static final long serialVersionUID = 1L;
		@Expose
		public List<DataListInfo> dataList;
	}
	
	public static class DataListInfo implements Serializable{
		private static final long serialVersionUID = 1L;
		@Expose
		public String replyCount;
		@Expose
		public String userImg;
		@Expose
		public String shootType;
		@Expose
		public String nickname;
		@Expose
		public String userId;
		@Expose
		public String place;
		@Expose
		public String createTime;
		@Expose
		public String id;
		@Expose
		public String content;
		@Expose
		public String imgs;
		@Expose
		public String descs;
		@Expose
		public String priseCount;
		@Expose
		public String isPraised;
	}
}
