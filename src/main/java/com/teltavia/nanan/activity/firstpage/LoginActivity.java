/*
 * Runs the login screen, which signs a user in with a typed account and password or through QQ,
 * WeChat or Sina authorization. Both paths end in sendLogin, which builds a key-sorted parameter
 * map, turns it into request parameters through EncryptUtils and posts it. callBack then parses
 * the reply, updates the stored user row with id 1, saves the remember-me preferences and finishes
 * with RESULT_OK. The fields openId, type, nickName and imgUrl are filled by the social profile
 * callback and read by sendLogin, while passWord carries the remembered MD5 into sendLogin and the
 * sent hash on to onSuccess. A password login needs a session id first: it comes from user row 1
 * or is fetched through getSessionRequestNet, whose callback mInterface then calls sendLogin.
 */
package com.teltavia.nanan.activity.firstpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BaseActivity;
import com.teltavia.nanan.bean.response.LoginResponseBean;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.SinaGetInfoDataClass;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.util.AppUtil;
import com.teltavia.nanan.util.BaseTools;
import com.teltavia.nanan.util.EncryptUtils;

import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.ProgressCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Handles its own clicks only for the four social-login buttons; every other view gets its own
 * anonymous listener in initViews.
 */
public class LoginActivity extends BaseActivity implements OnClickListener {
    private Activity activity;
    private UserClass userinfo;
    private BaseTools.GetSessionRequestNetInterFace mInterface;
	private EditText edit_useName = null;
	private EditText edit_passWord = null;
	private CheckBox cb_rember;
	private TextView bt_login;
	private TextView forgetPassword;
	private TextView register;
	private TextView tv_emailadd;
	private TextView tv_title;
	private TextView tv_loginQQ, tv_loginWeChat, tv_loginHuaLongWang, tv_loginSina;// 各种登陆方式
	/**
	 * Read from preferences in onCreate, defaulting to true, and used once in initViews to decide
	 * whether to prefill the fields.
	 */
	private boolean remember_flag = true;
	private String useName = null;
	/**
	 * Holds the MD5 hash, never the typed text: first the remembered hash, then whatever hash
	 * sendLogin last sent, which onSuccess saves.
	 */
	private String passWord = null;
	private boolean ischeck = false;
    private UMShareAPI mShareAPI = null;
    /**
     * These four stay null for a password login; sendLogin sends null ones as empty strings.
     */
    private String openId;
    private String type;
    private String nickName;
    private String imgUrl;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		// The same preference file and keys are written back in callBack.onSuccess after a
		// successful login.
		SharedPreferences sp = getSharedPreferences("SAVE_USENAME", Context.MODE_PRIVATE);
		remember_flag = sp.getBoolean("remember", true);
		useName = sp.getString("name", "");
		passWord = sp.getString("pwdMD5", "");// 记住的是登录所发的密码MD5，不存明文
		mShareAPI = UMShareAPI.get(this);
		initViews();
	}
    private void initViews() {
        // Run by BaseTools once it has obtained a session, so a login that needed a session
        // resumes without another tap.
        mInterface = new BaseTools.GetSessionRequestNetInterFace() {

            @Override
            public void doMyWork() {
                sendLogin();
            }
        };
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before finishing, so it does not stay over the previous
                // screen during the slide-out animation.
                closeKey();
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_top_title);
        tv_title.setText("登录");

        forgetPassword = (TextView) findViewById(R.id.forgetPassword);
        forgetPassword.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 忘记密码
                Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        register = (TextView) findViewById(R.id.register);
        register.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 注册逻辑
                AppUtil.KeyBoard(edit_useName, "clost");
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                // Finishing here means that returning from registration does not land back on this
                // login screen.
                finish();
                LoginActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_left_out);
            }
        });

        cb_rember = (CheckBox) findViewById(R.id.cbrember);
        cb_rember.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ischeck = isChecked;
            }
        });

        edit_useName = (EditText) findViewById(R.id.et_name);
        edit_passWord = (EditText) findViewById(R.id.et_pwd);
        tv_emailadd = (TextView) findViewById(R.id.tv_emailadd);

        bt_login = (TextView) findViewById(R.id.tv_login);

        // When remembering, the password box is filled with the stored hash itself, and sendLogin
        // sends it unchanged if the user leaves it alone.
        if (remember_flag) {
            cb_rember.setChecked(true);
            edit_useName.setText(useName);
            // Puts the cursor after the prefilled name; an empty saved name gives position 0.
            edit_useName.setSelection(useName.length()); //光标放到最后
            edit_passWord.setText(passWord);
        } else {
            edit_useName.setText("");
            edit_passWord.setText("");
        }

        bt_login.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String name = edit_useName.getText().toString().trim();
                String pwd = edit_passWord.getText().toString().trim();
                // The checks run in order so that both fields empty gives a single combined
                // message, not just the name message.
                if (TextUtils.isEmpty(name) && TextUtils.isEmpty(pwd)) {
                	BaseTools.getInstance().showToast(activity, "请输入账号和密码");
                } else if (TextUtils.isEmpty(name)) {
                    BaseTools.getInstance().showToast(LoginActivity.this, "请输入用户名！");
                } else if (TextUtils.isEmpty(pwd)) {
                    BaseTools.getInstance().showToast(LoginActivity.this, "请输入密码！");
                } else {
                    // Row 1 is loaded on the first tap and kept in the field, so later taps reuse
                    // that object.
                    if (userinfo == null) {
                        // 查找数据库查找
                        userinfo = new UserDao(activity).queryForId(1);
                    }
                    // With a session id, log in at once; otherwise fetch a session first, and
                    // mInterface calls sendLogin when it arrives.
                    if (userinfo != null && !TextUtils.isEmpty(userinfo.getSessionId())) {
                        sendLogin();
                    } else {
                        BaseTools.getInstance().getSessionRequestNet(mContext, mInterface);// 在这边获取sessionId
                    }
                }
            }
        });
        // 各种登陆方式
        tv_loginQQ = (TextView) findViewById(R.id.tv_loginQQ);
        tv_loginQQ.setOnClickListener(this);
        tv_loginWeChat = (TextView) findViewById(R.id.tv_loginWeChat);
        tv_loginWeChat.setOnClickListener(this);
        tv_loginSina = (TextView) findViewById(R.id.tv_loginSina);
        tv_loginSina.setOnClickListener(this);
        tv_loginHuaLongWang = (TextView) findViewById(R.id.tv_loginHuaLongWang);
        tv_loginHuaLongWang.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        SHARE_MEDIA platform;
        switch (v.getId()) {
            case R.id.tv_loginQQ:
                System.out.println("QQ登陆");
                platform = SHARE_MEDIA.QQ;
                mShareAPI.doOauthVerify(this, platform, umAuthListener);
                break;
            case R.id.tv_loginWeChat:
                System.out.println("微信登录");
                platform = SHARE_MEDIA.WEIXIN;
                mShareAPI.doOauthVerify(this, platform, umAuthListener);
                break;
            case R.id.tv_loginSina:
                System.out.println("新浪微博");
                // The redirect URL is set just before Sina authorization begins; QQ and WeChat
                // leave it untouched.
                Config.REDIRECT_URL = "http://www.news.example";
                platform = SHARE_MEDIA.SINA;
                mShareAPI.doOauthVerify(this, platform, umAuthListener);
                break;
            case R.id.tv_loginHuaLongWang:
                // This option leaves for a separate activity and does not use the authorization
                // listeners.
                Intent intent = new Intent(this, LoginHualongWangActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_left_out);
                break;
        }
    }

    /**
     * First stage of social login: once authorization completes, the profile is requested with
     * umAuthListenergetInfo.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            mShareAPI.getPlatformInfo(LoginActivity.this, platform, umAuthListenergetInfo);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), platform + "登录失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), platform + "登录取消", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Second stage: maps each platform's own profile keys onto the shared fields, with type "2"
     * for QQ, "0" for WeChat and "1" for Sina.
     */
    private UMAuthListener umAuthListenergetInfo = new UMAuthListener() {

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (!TextUtils.isEmpty(platform.toString()) && platform.toString().equals("QQ")) {
                openId = data.get("openid");
                type = "2";
                nickName = data.get("screen_name");
                imgUrl = data.get("profile_image_url");
            } else if (!TextUtils.isEmpty(platform.toString()) && platform.toString().equals("WEIXIN")) {
                openId = data.get("openid");
                type = "0";
                nickName = data.get("nickname");
                imgUrl = data.get("headimgurl");
            } else if (!TextUtils.isEmpty(platform.toString()) && platform.toString().equals("SINA")) {
                // Sina returns its profile as one string under "result", which is parsed into
                // SinaGetInfoDataClass; the id is read from its nested status.
                String sinaMsg = data.get("result");
                SinaGetInfoDataClass dc = new SinaGetInfoDataClass();
                dc.getDataClassFromStr(sinaMsg);
                type = "1";
                openId = dc.status.idstr;// 从status里面获取值
                nickName = dc.screen_name;
                imgUrl = dc.profile_image_url;
            }
            // Runs for every platform; if no branch matched, the fields keep their earlier values,
            // which are null on first use and sent as empty strings.
            sendLogin();
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };

    /**
     * Called from the login button, from mInterface and from the social profile callback, so it
     * reads everything from the fields and views instead of taking parameters.
     */
    private void sendLogin() {
        AppUtil.KeyBoard(edit_useName, "clost");
        // A TreeMap orders the keys by name, so the map reaches EncryptUtils.getMD5 in the same
        // key order on every call.
        TreeMap<String, Object> treeMap = new TreeMap<>();
        treeMap.put("appId", Configs.appId);
        // Reads row 1 again instead of using the userinfo field, so a session id stored since the
        // first tap is picked up; with no row, an empty session id is sent.
        UserClass userinfo = new UserDao(activity).queryForId(1);
        treeMap.put("sessionId", userinfo == null ? "" : userinfo.getSessionId());
        treeMap.put("loginName", edit_useName.getText().toString().trim());
        if (!TextUtils.isEmpty(edit_passWord.getText().toString())) {
            String pwd = edit_passWord.getText().toString().trim();
            // Example: the box prefilled with remembered hash H and left alone equals passWord, so
            // H is sent as is; if the user types "abc" instead, it differs and MD5("abc") is sent
            // and kept in passWord.
            passWord = pwd.equals(passWord) ? passWord : BaseTools.getInstance().getMD5(pwd);// 记住的密码框里已是MD5
            treeMap.put("pwd", passWord);
        } else {
            // An empty box, as in social login, clears passWord so that onSuccess remembers an
            // empty password.
            passWord = "";
            treeMap.put("pwd", "");
        }
        treeMap.put("place", Configs.place);
        treeMap.put("lng", Configs.lng);
        treeMap.put("lat", Configs.lat);
        treeMap.put("openId", openId == null ? "" : openId);
        treeMap.put("type", type == null ? "" : type);
        treeMap.put("nickName", nickName == null ? "" : nickName);
        treeMap.put("imgUrl", imgUrl == null ? "" : imgUrl);
        try {
            RequestParams requestParams = EncryptUtils.getInstance().getMD5(treeMap, "https://api.example//login.html");
            // Flag 1 selects the login-response branch in callBack.onSuccess.
            x.http().post(requestParams, new callBack(1));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions from closing the keyboard are printed and dropped so that leaving the screen is
     * not interrupted.
     */
    private void closeKey() {
        try {
            BaseTools.getInstance().closeKeyBoard(edit_useName);
            BaseTools.getInstance().closeKeyBoard(edit_passWord);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
	protected void onPause() {
		super.onPause();
		// Hides the keyboard whenever the screen loses focus, including when a social-login page
		// opens over it.
		AppUtil.KeyBoard(edit_useName, "clost");
	}
    /**
     * One callback class for requests from this screen; the flag given at construction picks how
     * onSuccess reads the reply.
     */
    public class callBack implements ProgressCallback<String> {

        int flag = -1;

        public callBack(int flag) {
            this.flag = flag;
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onWaiting() {
            // The dialog opened here is closed in onFinished, which xUtils calls after success,
            // error or cancel.
            BaseTools.getInstance().openProgressDialog(LoginActivity.this, null, "正在获取数据，请稍后...");
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
        }

        @Override
        public void onSuccess(String result) {
            System.out.println("返回数据：" + result);
            try {
                if (flag == 1) {
                    Gson gson = new Gson();
                    LoginResponseBean backdata = gson.fromJson(result, LoginResponseBean.class);
                    // Code WANT_LOGIN_CODE hands off to Configs.gotoLogin, code 0 is success, and
                    // any other code shows the server's message.
                    if (backdata != null && backdata.code == Configs.WANT_LOGIN_CODE) {
                        Configs.gotoLogin(activity);
                    } else if (backdata != null && backdata.code == 0) {
                        BaseTools.getInstance().showToast(activity, "登录成功");
                        UserClass user = new UserDao(activity).queryForId(1);
                        // The existing row 1 is updated in place, with the id kept at 1 and the
                        // typed login name saved as the telephone.
                        user.setId(1);
                        user.setToken(backdata.data.token);
                        user.setNickname(backdata.data.nickName);
                        user.setImg_url(backdata.data.imgUrl);
                        user.setTelephone(edit_useName.getText().toString().trim());
                        user.setIs_login(1);
                        // Gender 0, 1 and 2 map to undisclosed, male and female; any other value
                        // leaves the stored sex unchanged.
                        if (backdata.data.gender == 0) {
                            user.setSex("保密");
                        } else if (backdata.data.gender == 1) {
                            user.setSex("男");
                        } else if (backdata.data.gender == 2) {
                            user.setSex("女");
                        }
                        // The server's loginType 1 is stored as 0, and any other value as 1.
                        if (backdata.data.loginType == 1) {
                            user.setLogin_type(0);
                        } else {
                            user.setLogin_type(1);
                        }
                        user.setEmail(backdata.data.email);
                        closeKey();
                        new UserDao(activity).update(user);
                        // Removing "pwd" leaves "pwdMD5" as the only saved password, and it is
                        // saved only while the remember box is checked.
                        getSharedPreferences("SAVE_USENAME", Context.MODE_PRIVATE).edit().putBoolean("remember", cb_rember.isChecked()).putString("name", edit_useName.getText().toString().trim()).remove("pwd").putString("pwdMD5", cb_rember.isChecked() ? passWord : "").apply();
                        Intent intent = new Intent();
                        // RESULT_OK tells the calling screen that login succeeded.
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        BaseTools.getInstance().showToast(activity, backdata.message);
                    }
                } else if (flag == 2) {

                }
            } catch (Exception e) {
                // Any failure while parsing or saving, including a reply missing its data, ends up
                // here and shows a data parse error message.
                e.printStackTrace();
                BaseTools.getInstance().showToast(activity, "数据解析错误");
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            // Network failures show the shared error text, and the progress dialog is still closed
            // in onFinished.
            BaseTools.getInstance().showToast(activity, Configs.INTENT_ERROR);
        }

        @Override
        public void onCancelled(CancelledException e) {
        }

        @Override
        public void onFinished() {
            BaseTools.getInstance().closeProgressDialog();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Social authorization returns through activity results, so they are passed on to
        // mShareAPI for it to call the listeners above.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks the name and then the password, each with its own message, before calling sendLogin
     * directly without the session check the login button makes.
     */
    private void otherLogin() {
        String name = edit_useName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            BaseTools.getInstance().showToast(this, "请输入用户名！");
        } else {
            String pwd = edit_passWord.getText().toString().trim();
            if (TextUtils.isEmpty(pwd)) {
                BaseTools.getInstance().showToast(this, "请输入密码！");
            } else {
                sendLogin();
            }
        }
    }
}
