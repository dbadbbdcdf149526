/*
 * Gson model with String fields named iOS and Android, read from JSON keys of exactly those names,
 * and a par object carrying the reply id, passive reply name and passive reply id.
 */
package com.teltavia.nanan.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PushToControllerDataClass extends DataClass{
	@Expose
	public String iOS;
	@Expose
	public String Android;
	@Expose
	public ParInfo par;
	
	public static class ParInfo implements Serializable{
		@Expose
		public String replyId;
		@Expose
		public String passiveReplyName;
		@Expose
		public String passiveReplyId;
	}
}
