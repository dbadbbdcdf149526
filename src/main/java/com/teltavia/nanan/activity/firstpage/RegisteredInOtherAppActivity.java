/*
 * Collects a phone number and password on a registration screen that shows a message and a
 * prefilled number taken from the starting intent, then posts a login request that uses the
 * session id of the locally stored user row 1. The inner callback parses the reply and acts on its
 * code. On success it writes the token, profile fields and login flags back into row 1, stores the
 * authentication status in preferences and returns RESULT_OK to the caller. A progress dialog is
 * opened in onWaiting and closed in onFinished.
 */
package com.teltavia.nanan.activity.firstpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BaseActivity;
import com.teltavia.nanan.bean.response.LoginResponseBean;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.util.BaseTools;
import com.teltavia.nanan.util.EncryptUtils;
import com.teltavia.nanan.util.SPreferencesmyy;

import java.security.NoSuchAlgorithmException;
import java.util.TreeMap;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class RegisteredInOtherAppActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Holds the intent extras "message" and "phoneNum"; they are read once in onCreate and then
     * shown by initView.
     */
    private String message = "";
    private String phoneNum ="";
    private TextView tv_commit;
    private TextView tv_text;
    private EditText et_phone;
    private EditText et_pwd;
    private TextView forgetPassword;
    private TextView tv_title;
    /**
     * Context used for the toasts and the UserDao calls; it is set first in onCreate, before any
     * click can use it.
     */
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity =this;
        setContentView(R.layout.register_otherapp_act);
        message = getIntent().getStringExtra("message");
        phoneNum = getIntent().getStringExtra("phoneNum");
        // Must run after setContentView, because every findViewById inside it looks up views in
        // that layout.
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard tied to the password field before leaving; the left/right
                // slide animations play the forward transition in reverse.
                BaseTools.getInstance().closeKeyBoard(et_pwd);
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_top_title);
        tv_title.setText("注册");
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_commit.setOnClickListener(this);

        et_phone = (EditText) findViewById(R.id.et_phone);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_phone.setText(phoneNum);

        tv_text = (TextView) findViewById(R.id.tv_text);
        tv_text.setText(message);

        forgetPassword = (TextView) findViewById(R.id.forgetPassword);
        forgetPassword.setOnClickListener(this);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View view) {
        // tv_commit and forgetPassword both register this activity as their listener in initView,
        // so the view id decides the branch.
        switch (view.getId()){
            case R.id.tv_commit:
                checkMessage();
                break;
            case R.id.forgetPassword:
                // Opens the password screen without finishing this one, so pressing back returns
                // here with the fields intact.
                Intent intent = new Intent(this, ForgetPasswordActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }
    }

    /**
     * Checks run in order and only the first failure is shown, each on trimmed text. For example,
     * a phone field of "  " trims to "" and gives the first toast, and a well-formed number with
     * an empty password gives the third.
     */
    private void checkMessage() {
        String phoneNum =  et_phone.getText().toString().trim();
        String password = et_pwd.getText().toString().trim();
        if(phoneNum.equals("")){
            Toast.makeText(activity, "请输入手机号码",Toast.LENGTH_SHORT).show();
        }else if( !BaseTools.getInstance().isPhoneNumber(phoneNum)){
            Toast.makeText(activity, "无效的手机号码",Toast.LENGTH_SHORT).show();
        }else if(password.equals("")){
            Toast.makeText(activity,  "请输入密码！",Toast.LENGTH_SHORT).show();
        }else{
            sendLogin();
        }
    }

    private void sendLogin() {
        // With no network it only shows a toast and sends nothing.
        if(!BaseTools.getInstance().isNetworkOK(activity)){
            showToast(Configs.NOTE_NONETWORK_MSG);
        }else {
            UserDao userDao = new UserDao(activity);
            // Row 1 supplies the session id; without it the request is not built.
            UserClass userinfo = userDao.queryForId(1);
            if(userinfo==null){
                showToast(Configs.COMMENT_FAIL);
            }else {
                // A TreeMap keeps its keys sorted, so the parameters are handed over in the order
                // appId, lat, lng, loginName, place, pwd, sessionId.
                TreeMap<String, Object> treeMap = new TreeMap<String, Object>();
                treeMap.put("appId", Configs.appId);
                treeMap.put("sessionId", userinfo == null ? "" : userinfo.getSessionId());
                treeMap.put("loginName", et_phone.getText().toString().trim());
                if (!TextUtils.isEmpty(et_pwd.getText().toString())) {//如果密码不为空则进行加密
                    // Only the MD5 digest of the trimmed password goes into the request.
                    String pwdMD5 = BaseTools.getInstance().getMD5(et_pwd.getText().toString().trim());//登录密码md5加密
                    treeMap.put("pwd", pwdMD5);
                } else {
                    treeMap.put("pwd", "");
                }
                treeMap.put("place", Configs.place);
                treeMap.put("lng", Configs.lng);
                treeMap.put("lat", Configs.lat);

                RequestParams requestParams = null;
                try {
                    // EncryptUtils turns the map and URL into the request. If the digest algorithm
                    // is missing, the exception is only logged: no request is sent and no toast is
                    // shown.
                    requestParams = EncryptUtils.getInstance().getMD5(treeMap, "https://api.portal.example//login.html");
                    // Flag 3 selects the login branch in onSuccess.
                    x.http().post(requestParams, new callBack(3));
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Receives the xUtils request events; flag picks the branch in onSuccess, and only 3 is
     * handled.
     */
    private class callBack implements org.xutils.common.Callback.ProgressCallback<String> {
        int flag = -1;
        public callBack(int flag){
            this.flag = flag;
        }
        @Override
        public void onCancelled(CancelledException e) {

        }

        @Override
        public void onError(Throwable throwable, boolean isOnCallback) {
            // Any transport or server error shows a generic toast; onFinished still runs
            // afterwards and closes the dialog.
            BaseTools.getInstance().showToast(activity, Configs.INTENT_ERROR);
        }

        @Override
        public void onFinished() {
            // Runs after success, error or cancel, and closes the dialog opened in onWaiting.
            BaseTools.getInstance().closeProgressDialog();
        }

        @Override
        public void onSuccess(String result) {
            try {
                if(flag==3){
                    Gson gson = new Gson();
                    LoginResponseBean backdata = gson.fromJson(result, LoginResponseBean.class);

                    // A null parse result falls through to the last else branch, where reading
                    // message throws, and the catch then shows the parse-error toast.
                    if(backdata!=null&&backdata.code==Configs.WANT_LOGIN_CODE){
                        Configs.gotoLogin(activity);
                    }else if(backdata!=null&&backdata.code==0){
                        BaseTools.getInstance().closeKeyBoard(et_phone);
                        BaseTools.getInstance().closeKeyBoard(et_pwd);

                        UserDao userDao = new UserDao(activity);
                        // Reloads row 1 and overwrites its fields; setId(1) makes the update
                        // target that same row, and the login flags become is_login 1 and
                        // login_type 0.
                        UserClass user =  userDao.queryForId(1);
                        user.setId(1);
                        user.setToken(backdata.data.token);
                        user.setNickname(backdata.data.nickName);
                        user.setImg_url(backdata.data.imgUrl);
                        user.setTelephone(et_phone.getText().toString().trim());
                        user.setIs_login(1);
                        user.setLogin_type(0);
                        if(backdata.data.gender==0){//0代表 保密 1代表男 2代表女
                            user.setSex("保密");
                        }else if(backdata.data.gender==1){
                            user.setSex("男");
                        }else if(backdata.data.gender==2){
                            user.setSex("女");
                        }

                        if(backdata.data.isAuthenticated){
                            // The status is saved under the key "isAuthenticed", so any reader
                            // must use that exact spelling.
                            SPreferencesmyy.setData(mContext, "isAuthenticed", "已认证");
                        }else{
                            SPreferencesmyy.setData(mContext, "isAuthenticed", "未认证");
                        }
                        user.setEmail(backdata.data.email);
                        userDao.update(user);
                        Intent intent = new Intent();
                        // An empty intent with RESULT_OK tells the activity that started this one
                        // that login succeeded.
                        setResult(RESULT_OK, intent);
                        finish();
                    }else  {
                        BaseTools.getInstance().showToast(activity, backdata.message);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                BaseTools.getInstance().showToast(activity, "数据解析错误");
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {

        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onWaiting() {
            // Uses mContext from BaseActivity as the context for the progress dialog.
            BaseTools.getInstance().openProgressDialog(mContext, null, "正在获取数据，请稍后...");
        }
    }

}
