/*
 * Maps an add-item response whose payload is one string plus a session id.
 */
package com.teltavia.nanan.dataclass;

import com.google.gson.annotations.Expose;

/**
 * 新增返回数据
 */
public class WzSaveDataClass extends DataClass{

	@Expose
	public String data;
	
	/**
	 *  sessionId : 会话id
	 */
	@Expose
	public String sessionId;
	
}
