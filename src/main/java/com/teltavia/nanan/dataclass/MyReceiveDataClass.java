/*
 * Flat Gson model: every item field, from ids and type codes to summary, share image and share
 * URL, sits directly on the class beside code and message rather than under data, and all of them
 * are Strings.
 */
package com.teltavia.nanan.dataclass;

import com.google.gson.annotations.Expose;

public class MyReceiveDataClass extends DataClass{
	@Expose
	public String id;
	@Expose
	public String title;
	@Expose
	public String type;
	@Expose
	public String commentType;
	@Expose
	public String detailViewType;
	@Expose
	public String sourceId;
	@Expose
	public String contextType;
	@Expose
	public String images;
	@Expose
	public String url;
	@Expose
	public String informationId;
	@Expose
	public String summary;
	@Expose
	public String shareImgUrl;
	@Expose
	public String synopsis;
	@Expose
	public String sourceType;
	@Expose
	public String shareUrl;
	@Expose
	public String infoClassifyId;
}
