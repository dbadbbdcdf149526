/*
 * Gson model with a session id and a boolean data result.
 */
package com.teltavia.nanan.dataclass;

import com.google.gson.annotations.Expose;

public class ShareLogDataClass extends DataClass {

    @Expose
    public String sessionId;
    @Expose
    public boolean data;
}
