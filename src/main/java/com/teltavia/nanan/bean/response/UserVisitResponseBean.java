/*
 * Reply to a visit request: status fields plus the session id, phone code and account status.
 */
package com.teltavia.nanan.bean.response;

/**
 * userVisit.html 返回
 */
public class UserVisitResponseBean {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public String sessionId;
        public String phoneCode;
        public int status;// 1 账户已被禁用
    }
}
