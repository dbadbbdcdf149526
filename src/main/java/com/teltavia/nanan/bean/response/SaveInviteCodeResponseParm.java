/*
 * Reply handled through DataClass; data is marked @Expose for Gson and read through isData() to
 * report whether the invite code was stored.
 */
package com.teltavia.nanan.bean.response;

import com.google.gson.annotations.Expose;
import com.teltavia.nanan.dataclass.DataClass;

/**
 * my/sic.html 返回：好友邀请码是否保存成功
 */
public class SaveInviteCodeResponseParm extends DataClass {
    @Expose
    private boolean data;

    public boolean isData() {
        return data;
    }
}
