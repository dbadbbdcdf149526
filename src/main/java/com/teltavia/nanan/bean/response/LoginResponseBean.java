/*
 * Holds the parsed login reply: a status code and message, plus the session token and profile
 * fields of the signed-in user.
 */
package com.teltavia.nanan.bean.response;

/**
 * login.html 返回
 */
public class LoginResponseBean {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public String token;
        public String nickName;
        public String imgUrl;
        public int gender;// 0 保密，1 男，2 女
        public int loginType;// 1 账号登录，其他为第三方登录
        public String email;
        public boolean isAuthenticated;
    }
}
