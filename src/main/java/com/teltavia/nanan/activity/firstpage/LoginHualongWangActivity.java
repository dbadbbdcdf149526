/*
 * Logs in with an account name and password through the shared login request. A tap checks both
 * fields, then makes sure a session id exists, fetching one through BaseTools if stored user row 1
 * has none, before sendLogin runs. sendLogin puts the parameters in a sorted map and lets
 * EncryptUtils build the request from it. On code 0 it copies the token, profile and login type
 * into user row 1 and returns RESULT_OK.
 */
package com.teltavia.nanan.activity.firstpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BaseActivity;
import com.teltavia.nanan.bean.response.LoginResponseBean;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.util.BaseTools;
import com.teltavia.nanan.util.EncryptUtils;

import java.security.NoSuchAlgorithmException;
import java.util.TreeMap;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.x;

/**
 * 华龙网账号登录：华龙网通行证即重庆客户端联盟通行证，用账号和密码走同一个登录接口
 */
public class LoginHualongWangActivity extends BaseActivity {
    private Activity activity;
    private EditText et_name;
    private EditText et_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.login_hualongwang);
        // Back closes the screen with a slide-right animation.
        findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        ((TextView) findViewById(R.id.tv_top_title)).setText("华龙网账号登录");
        et_name = (EditText) findViewById(R.id.et_name);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        findViewById(R.id.tv_login).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is checked before the password, both after trimming; only the first
                // missing field is reported.
                if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
                    BaseTools.getInstance().showToast(activity, "请输入华龙网账号！");
                } else if (TextUtils.isEmpty(et_pwd.getText().toString().trim())) {
                    BaseTools.getInstance().showToast(activity, "请输入密码！");
                } else {
                    UserClass userinfo = new UserDao(activity).queryForId(1);
                    // Reuses a stored session; otherwise sendLogin runs from the session callback,
                    // so login is never sent before a session has been requested.
                    if (userinfo != null && !TextUtils.isEmpty(userinfo.getSessionId())) {
                        sendLogin();
                    } else {
                        BaseTools.getInstance().getSessionRequestNet(mContext, new BaseTools.GetSessionRequestNetInterFace() {
                            @Override
                            public void doMyWork() {
                                sendLogin();
                            }
                        });
                    }
                }
            }
        });
    }

    private void sendLogin() {
        // Reads the user again, because the session callback may have just stored a new session
        // id.
        UserClass userinfo = new UserDao(activity).queryForId(1);
        // TreeMap keeps the keys sorted by name, which gives EncryptUtils a fixed parameter order.
        TreeMap<String, Object> treeMap = new TreeMap<>();
        treeMap.put("appId", Configs.appId);
        treeMap.put("sessionId", userinfo == null ? "" : userinfo.getSessionId());
        treeMap.put("loginName", et_name.getText().toString().trim());
        // The password is sent as the MD5 digest from BaseTools, not as typed.
        treeMap.put("pwd", BaseTools.getInstance().getMD5(et_pwd.getText().toString().trim()));
        treeMap.put("place", Configs.place);
        treeMap.put("lng", Configs.lng);
        treeMap.put("lat", Configs.lat);
        try {
            // getMD5 declares NoSuchAlgorithmException; that case is only logged below and shows
            // no toast.
            x.http().post(EncryptUtils.getInstance().getMD5(treeMap, "https://api.example//login.html"), new CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        LoginResponseBean backdata = new Gson().fromJson(result, LoginResponseBean.class);
                        if (backdata != null && backdata.code == 0) {
                            BaseTools.getInstance().showToast(activity, "登录成功");
                            UserDao userDao = new UserDao(activity);
                            // Updates the existing row 1 instead of inserting one, so that row
                            // must already exist.
                            UserClass user = userDao.queryForId(1);
                            user.setToken(backdata.data.token);
                            user.setNickname(backdata.data.nickName);
                            user.setImg_url(backdata.data.imgUrl);
                            // The account name is stored in the telephone field.
                            user.setTelephone(et_name.getText().toString().trim());
                            user.setIs_login(1);
                            // Gender 1 becomes 男, 2 becomes 女, and any other value becomes 保密.
                            user.setSex(backdata.data.gender == 1 ? "男" : backdata.data.gender == 2 ? "女" : "保密");
                            // loginType 1 is stored as 0, and any other value as 1.
                            user.setLogin_type(backdata.data.loginType == 1 ? 0 : 1);
                            user.setEmail(backdata.data.email);
                            userDao.update(user);
                            // RESULT_OK tells the caller, such as a screen waiting to retry an
                            // action, that login succeeded.
                            setResult(RESULT_OK, new Intent());
                            finish();
                        } else {
                            BaseTools.getInstance().showToast(activity, backdata.message);
                        }
                    } catch (Exception e) {
                        // A reply that cannot be parsed gives a generic parse-error toast instead
                        // of closing the screen.
                        e.printStackTrace();
                        BaseTools.getInstance().showToast(activity, "数据解析错误");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    BaseTools.getInstance().showToast(activity, Configs.INTENT_ERROR);
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
}
