package com.teltavia.nanan.config;

import android.app.Activity;
import android.content.Intent;

/**
 * 全局配置
 */
public class Configs {

    /** 应用编号 */
    public static String appId = "10";

    /** 应用名称 */
    public static String appName = "南岸";

    /** 需要重新登录的返回码 */
    public static int WANT_LOGIN_CODE = 999992;

    /** 当前位置（默认南岸区） */
    public static String place = "重庆市南岸区";
    public static String lat = "29.523992";
    public static String lng = "106.560813";

    /** 会话id */
    public static String sessionId = "";

    /** 默认分享图片 */
    public static String shareImageUrl = "http://static.newsapp.example/images/share_logo.png";

    /** 问政详情广播 */
    public static String POLITICS_VIEW_DETAIL = "com.teltavia.nanan.POLITICS_VIEW_DETAIL";

    /** 提示信息 */
    public static String INTENT_ERROR = "网络请求失败，请稍后重试";
    public static String NOTE_NONETWORK_MSG = "网络不可用，请检查网络设置";
    public static String COMMENT_FAIL = "获取用户信息失败，请稍后重试";
    public static String noDataInterface = "暂无数据";
    public static String noMoreDataInterface = "没有更多数据了";
    public static String NOTE_MSG = "数据加载失败，显示的是缓存数据";

    /**
     * 跳转到登录页面
     */
    public static void gotoLogin(Activity activity) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.teltavia.nanan.activity.firstpage.LoginActivity");
        activity.startActivity(intent);
    }
}
