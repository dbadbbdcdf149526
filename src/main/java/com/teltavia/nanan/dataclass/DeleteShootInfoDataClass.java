/*
 * Gson model with a session id and data as a plain String.
 */
package com.teltavia.nanan.dataclass;

import com.google.gson.annotations.Expose;

public class DeleteShootInfoDataClass extends DataClass {
	@Expose
	public String sessionId;
	@Expose
	public String data;

}
