/*
 * Gson model with a session id and a detail block: booleans for praised and collected, and view,
 * reply and praise counts as Strings.
 */
package com.teltavia.nanan.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class InfomationDetailDataClass extends DataClass{
	@Expose
	public String sessionId;
	@Expose
	public InfomationDetailInfo data;
	
	public static class InfomationDetailInfo implements Serializable{
		private static final long serialVersionUID = 1L;
		@Expose
		public boolean isPraised;
		@Expose
		public boolean isCollected;
		@Expose
		public String viewCount;
		@Expose
		public String replyCount;
		@Expose
		public String praiseCount;
	}
}
