/*
 * Gson target for the appVersion.html reply; data holds the version row that is saved as AppClass.
 */
package com.teltavia.nanan.bean.response;

import com.teltavia.nanan.dataclass.AppClass;

/**
 * appVersion.html 返回：服务器上最新的APP版本信息
 */
public class AppVersionResponseBean {
    public int code;
    public String message;
    /**
     * GuideActivity saves this only when code is 0, after setting its id to 1.
     */
    public AppClass data;
}
