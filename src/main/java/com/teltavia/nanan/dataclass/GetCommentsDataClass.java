/*
 * Gson model for a comment list: data wraps dataList, a list of CommentsInfo entries. Each entry
 * holds the author's id, name and header image, the text and time, praise and reply counts, and
 * the passive reply name and content.
 */
package com.teltavia.nanan.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class GetCommentsDataClass extends DataClass{
	
	@Expose
	public CommentsDataInfo data;
	public static class CommentsDataInfo implements Serializable{
		private static final long serialVersionUID = 1L;
		@Expose
		public List<CommentsInfo> dataList;
	}
	
	public static class CommentsInfo implements Serializable{
		private static final long serialVersionUID = 1L;
		@Expose
		public String headerImg;
		@Expose
		public String userId;
		@Expose
		public String content;
		@Expose
		public String commentTime;
		@Expose
		public String praiseCount;
		@Expose
		public String userName;
		@Expose
		public String replyCount;
		@Expose
		public String replyId;
        /**
         * isPraised arrives as a String rather than a boolean, so callers compare its text.
         */
        @Expose
        public String isPraised;
        @Expose
        public String place;
        @Expose
        public String passiveReplyContent;
        @Expose
        public String passiveReplyName;
        @Expose
        public String praise;
	}
}
