package com.teltavia.nanan.bean.response;

import java.util.List;

/**
 * wz/add.html、wz/del.html 返回：code 为 Configs.WANT_LOGIN_CODE 时需要登录；
 * data 为用户留过的联系人信息，用于填写问政表单
 */
public class WzAdd_back {
    public int code;
    public String message;
    public List<CollectUser> data;

    public static class CollectUser {
        public String name;// 联系人
        public String phone;// 联系电话
    }
}
