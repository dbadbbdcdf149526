/*
 * Shared helpers for showing messages and dialogs, hiding the keyboard, checking the network,
 * validating and hashing strings, converting sizes and getting a session from the server. One
 * lazily created instance holds the single reusable Toast and the currently open progress dialog,
 * so screens that open and close dialogs act on the same state. getSessionRequestNet saves the
 * returned session in user record 1 before it runs the caller's follow-up work.
 */
package com.teltavia.nanan.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.teltavia.nanan.activity.ShareDialog;
import com.teltavia.nanan.application.XinhualongApplication;
import com.teltavia.nanan.bean.response.UserVisitResponseBean;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.ShareDialogBean;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.fragement.NewListFragement;
import com.teltavia.nanan.view.XListView;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * 常用工具（单例）
 */
public class BaseTools {

    private static BaseTools instance;

    private Toast toast;
    private ProgressDialog progressDialog;

    /** 获取sessionId之后要做的事 */
    public interface GetSessionRequestNetInterFace {
        void doMyWork();
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot create two instances.
     */
    public static synchronized BaseTools getInstance() {
        if (instance == null) {
            instance = new BaseTools();
        }
        return instance;
    }

    public void showToast(Context context, String msg) {
        // One Toast is reused: a new message replaces the text of the one already shown instead of
        // queueing another. It is built with the application context, so the shared instance holds
        // no Activity.
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    /** 关闭软键盘 */
    public void closeKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void openProgressDialog(Context context, String title, String msg) {
        // Any dialog that is still open is dismissed first, so only one dialog is tracked and none
        // is left without a reference.
        closeProgressDialog();
        progressDialog = new ProgressDialog(context);
        if (title != null) {
            progressDialog.setTitle(title);
        }
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    public void closeProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                // An exception from dismiss is printed rather than thrown, and the field is
                // cleared either way, so closing twice does nothing harmful.
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            progressDialog = null;
        }
    }

    /** 网络是否可用 */
    public boolean isNetworkOK(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Both a missing active network and one that is not yet connected count as unavailable.
        return info != null && info.isConnected();
    }

    /** 32位小写md5 */
    public String getMD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff reads the byte as 0..255, so negative bytes do not give sign-extended
                // hex. A value of 0x0a gives "a", which is padded to "0a", so every byte takes two
                // characters and the result has 32.
                String hex = Integer.toHexString(b & 0xff);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // On failure the empty string is returned, not null.
        return "";
    }

    /** 是合法的手机号码时返回 true */
    public boolean isPhoneNumber(String phone) {
        // The number must have eleven digits: a 1, then 3 to 9, then nine more digits.
        // "13912345678" passes, and "12912345678" fails on its second digit.
        return !TextUtils.isEmpty(phone) && Pattern.matches("^1[3-9]\\d{9}$", phone);
    }

    /** dp 转 px */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /** 屏幕分辨率宽度 */
    public int GetResolutionWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static boolean isEmpty(String str) {
        // Strings made only of whitespace count as empty too.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmail(String email) {
        return !isEmpty(email) && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }

    /** 加载数据时禁止上拉加载和下拉刷新 */
    public void stopPullLoadAndRefresh(XListView listView) {
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
    }

    /** 数据加载完成后恢复上拉加载和下拉刷新 */
    public void openPullLoadAndRefresh(XListView listView) {
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
    }

    public void alertDialog(Activity activity, String title, String msg) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                .setPositiveButton("确定", null).show();
    }

    /**
     * 请求userVisit获取sessionId，保存到用户表后执行 iface.doMyWork()
     */
    public void getSessionRequestNet(final Context context, final GetSessionRequestNetInterFace iface) {
        UserClass uClass = new UserDao(context).queryForId(1);
        RequestParams requestParams = new RequestParams("https://api.civic-portal.example/userVisit.html");
        requestParams.addBodyParameter("appId", Configs.appId);
        // A missing record, or a missing session or token field, is sent as an empty string.
        requestParams.addBodyParameter("sessionId",
                (uClass != null && uClass.getSessionId() != null) ? uClass.getSessionId() : "");
        requestParams.addBodyParameter("token",
                (uClass != null && uClass.getToken() != null) ? uClass.getToken() : "");
        requestParams.addBodyParameter("phoneCode", XinhualongApplication.device_code);
        requestParams.addBodyParameter("place", Configs.place);
        requestParams.addBodyParameter("lng", Configs.lng);
        requestParams.addBodyParameter("lat", Configs.lat);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    UserVisitResponseBean backdata = new Gson().fromJson(result, UserVisitResponseBean.class);
                    // Only code 0 counts as success. A data status of 1 means the account is
                    // disabled, but the session is still saved.
                    if (backdata != null && backdata.code == 0) {
                        if (backdata.data.status == 1) {
                            Toast.makeText(context, "您的账户已被禁用,部分功能将无法正常使用！", Toast.LENGTH_LONG).show();
                        }
                        UserDao userDao = new UserDao(context);
                        // The row with id 1 is updated if it exists and created otherwise. Only
                        // sessionId and phoneCode are written, so the other fields of an existing
                        // row are kept.
                        UserClass userClass = userDao.queryForId(1);
                        if (userClass == null) {
                            userClass = new UserClass();
                            userClass.setId(1);
                            userClass.setSessionId(backdata.data.sessionId);
                            userClass.setPhoneCode(backdata.data.phoneCode);
                            userDao.create(userClass);
                        } else {
                            userClass.setId(1);
                            userClass.setSessionId(backdata.data.sessionId);
                            userClass.setPhoneCode(backdata.data.phoneCode);
                            userDao.update(userClass);
                        }
                    } else {
                        showToast(context, backdata.message);
                    }
                    // doMyWork runs after success and after a non-zero code. It does not run when
                    // parsing throws or when the request ends in onError.
                    iface.doMyWork();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(context, "数据解析错误");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(context, Configs.INTENT_ERROR);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 打开分享面板：5 个分享平台在前，后面是 shareItem 中的功能（赞、举报、收藏、删除、字体设置等）
     */
    public void openShareDialog(Activity activity, WebView webView, String[] shareItem, ShareDialogBean shareDialogBean,
            ShareDialog.MyDialogListener listener, int backPosition, NewListFragement newListFragement) {
        new ShareDialog(activity, webView, shareItem, shareDialogBean, listener, backPosition, newListFragement);
    }
}
