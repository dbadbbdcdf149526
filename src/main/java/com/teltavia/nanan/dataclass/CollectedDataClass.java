/*
 * Gson model with a boolean data result and a session id.
 */
package com.teltavia.nanan.dataclass;

import com.google.gson.annotations.Expose;

public class CollectedDataClass extends DataClass{
	@Expose
	public boolean data;
	@Expose
	public String sessionId;
}
