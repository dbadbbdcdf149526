/*
 * Central static settings and helpers shared across the app: mutable defaults (app id, location,
 * session id, message texts), a sourceType-to-name lookup, a jump to the login page, and the
 * article font size. Font size is stored as fontsize 3, 2 or 1 in settings row 1 and mapped
 * through zooms to WebView text zoom. textZoom reads that mapping and showFontSizeAlert writes it,
 * so both depend on the same array order.
 */
package com.teltavia.nanan.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.teltavia.nanan.activity.firstpage.LoginActivity;
import com.teltavia.nanan.dao.SettingDao;
import com.teltavia.nanan.dataclass.SettingClass;
import com.teltavia.nanan.view.BottomDiaogThreeButton;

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
    /**
     * Default coordinates for the default place; these fields are public and not final, so other
     * code can overwrite them at runtime.
     */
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
     * 内容类型（sourceType）的名称，如"赞了我的"+名称
     */
    public static String getSourceType(String sourceType) {
        // Calling equals on the literal keeps a null sourceType from throwing: null or any code
        // outside 1 to 7 falls through to the generic name.
        if ("1".equals(sourceType)) {
            return "资讯";
        } else if ("2".equals(sourceType)) {
            return "话题";
        } else if ("3".equals(sourceType)) {
            return "问政";
        } else if ("4".equals(sourceType)) {
            return "随手拍";
        } else if ("5".equals(sourceType)) {
            return "段子";
        } else if ("6".equals(sourceType)) {
            return "商情";
        } else if ("7".equals(sourceType)) {
            return "风景";
        }
        return "内容";
    }

    /**
     * 跳转到登录页面
     */
    public static void gotoLogin(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    /** 正文字体 大/中/小 的网页缩放 */
    private static final int[] zooms = {120, 100, 80};

    /** 设置表里的正文字体（fontsize 3/2/1）对应的网页缩放 */
    public static int textZoom(Context context) {
        // Row 1 of the settings table must exist. fontsize 3 gives zooms[0] = 120, 2 gives 100 and
        // 1 gives 80; any other value throws ArrayIndexOutOfBoundsException.
        return zooms[3 - new SettingDao(context).queryForId(1).fontsize];
    }

    /**
     * 字体设置：大/中/小，保存到设置表（fontsize 3/2/1）并作用到当前网页
     */
    public static void showFontSizeAlert(final Activity activity, final WebView webView) {
        final BottomDiaogThreeButton dialog = new BottomDiaogThreeButton(activity);
        final Button[] buttons = {(Button) dialog.getButton1(), (Button) dialog.getButton2(),
                (Button) dialog.getButton3()};
        final String[] names = {"大", "中", "小"};
        for (int i = 0; i < buttons.length; i++) {
            // Button i maps to fontsize 3 - i and zooms[i], the inverse of textZoom: the middle
            // button stores 2 and applies 100. Both values are copied into finals so each listener
            // keeps its own pair.
            final int fontsize = 3 - i;
            final int zoom = zooms[i];
            buttons[i].setText(names[i]);
            buttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is read again on every click so that only fontsize changes; the new
                    // zoom is then applied to the open page at once.
                    SettingClass setting = new SettingDao(activity).queryForId(1);
                    setting.fontsize = fontsize;
                    new SettingDao(activity).update(setting);
                    webView.getSettings().setTextZoom(zoom);
                    dialog.dismiss();
                }
            });
        }
        dialog.btn_cancel_Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
