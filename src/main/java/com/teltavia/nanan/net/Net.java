/*
 * Holds the static page and service addresses and builds the login request by handing the
 * parameters and the login address to EncryptUtils, which returns signed request parameters. If
 * MD5 is not available, the error is printed and null is returned, so callers have to check the
 * result.
 */
package com.teltavia.nanan.net;

import com.teltavia.nanan.util.EncryptUtils;

import org.xutils.http.RequestParams;

import java.security.NoSuchAlgorithmException;
import java.util.TreeMap;

/**
 * 接口地址
 */
public class Net {

    /** 问政页面 */
    public static String WEBURLNEWF2 = "https://h5.newsapp.example/politics/toPolitics.html";

    /** 区县联盟页面 */
    public static String quxianlianmengUrl = "http://h5.newsapp.example/union/toUnion.html";

    /** 登录接口 */
    public static String LOGIN_URL = "https://api.example//login.html";

    /** 登录请求参数（带签名） */
    public static RequestParams login(TreeMap<String, Object> params) {
        RequestParams requestParams = null;
        try {
            requestParams = EncryptUtils.getInstance().getMD5(params, LOGIN_URL);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return requestParams;
    }
}
