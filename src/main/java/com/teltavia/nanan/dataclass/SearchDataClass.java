/*
 * Gson model whose data.dataList uses NewListItemDataClass.NewListInfo for its items, next to a
 * session id.
 */
package com.teltavia.nanan.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class SearchDataClass extends DataClass{
	@Expose
	public SearchDataInfo data;
	@Expose
	public String sessionId;
	
	public static class SearchDataInfo implements Serializable{
		private static final long serialVersionUID = 1L;
		@Expose
		public List<NewListItemDataClass.NewListInfo> dataList;
	}
	
}
