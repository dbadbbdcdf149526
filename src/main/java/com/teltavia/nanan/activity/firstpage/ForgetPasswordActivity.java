/*
 * Drives a password-reset screen: it checks the phone number, asks the server for a verification
 * code, runs a 60-second resend countdown on the send button, then submits the new password with
 * that code. Taps go through onClick. Sending a code calls getCaptcha, and its reply goes to a
 * callBack tagged 1, which starts timeAction on success. Submitting runs checkMessage and then
 * findPwd, whose reply goes to a callBack tagged 2 and closes the screen on success. The field num
 * is shared by the UI thread and the timer thread, and 60 means no countdown is running.
 */
package com.teltavia.nanan.activity.firstpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BaseActivity;
import com.teltavia.nanan.bean.response.AllBackData;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.util.BaseTools;
import com.teltavia.nanan.util.EncryptUtils;
import com.teltavia.nanan.util.TimeFormateUtils;

import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 找回密码，获取验证码时 type = "2"
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_commit;//确认按钮
    private TextView tv_title;//标题栏
    private Activity activity;
    private TextView btn_sendCode;//发送验证码
    private EditText et_phone;//手机号码
    private EditText et_code;//验证码
    private EditText et_pwd1;//密码
    private EditText et_pwd2;//确认密码
    /**
     * Each timeAction call replaces timer and task, and the tick's own cancel calls act on
     * whatever these fields point to when it runs.
     */
    private Timer timer;
    private TimerTask task;
    /**
     * Seconds left on the resend countdown; it is counted down from 60 and set back to 60 when the
     * countdown ends, which reopens code requests.
     */
    private int num = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.forget_password_activity);
        //初始化控件
        initView();
    }
    /**
     * 初始化标题栏和控件
     */
    private void initView() {
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        // Back closes the screen and plays the slide-right exit animation.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPasswordActivity.this.finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_top_title);
        tv_title.setText("忘记密码");
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_commit.setOnClickListener(this);
        btn_sendCode = (TextView) findViewById(R.id.btn_sendCode);
        btn_sendCode.setOnClickListener(this);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_pwd1 = (EditText) findViewById(R.id.et_pwd1);
        et_pwd2 = (EditText) findViewById(R.id.et_pwd2);
    }



    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_commit://提交
                checkMessage();
                break;
            case R.id.btn_sendCode://发送验证码
                String phone = et_phone.getText().toString().trim();
                if (phone.equals("")){
                    Toast.makeText(activity, "请输入手机号", Toast.LENGTH_SHORT).show();
                }else if (!BaseTools.getInstance().isPhoneNumber(phone)){
                    Toast.makeText(activity, "无效的手机号码", Toast.LENGTH_SHORT).show();
                }else if (num == 60){//倒计时完成后才能请求接口
                    getCaptcha();//调接口获取验证码
                }
                break;
        }


    }
    /**
     * Shows only the first failing check's message, in order: phone, phone format, code, empty
     * fields, then password match; findPwd runs only if all pass.
     */
    private void checkMessage() {
        String phoneNum = et_phone.getText().toString().trim();
        String codeNum = et_code.getText().toString().trim();
        String password = et_pwd1.getText().toString().trim();
        String password2 = et_pwd2.getText().toString().trim();
        if (phoneNum.equals("")) {
            Toast.makeText(activity, "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else if (!BaseTools.getInstance().isPhoneNumber(phoneNum)) {
            Toast.makeText(activity, "无效的手机号码", Toast.LENGTH_SHORT).show();
        } else  if (codeNum.equals("")) {
                Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else if (password.equals("")||codeNum.equals("")||phoneNum.equals("")||password2.equals("")) {
            Toast.makeText(activity, "请把注册信息输入完整！", Toast.LENGTH_SHORT).show();
        } else if (!password2.equals(password)){
            Toast.makeText(activity, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
        } else {
            findPwd();
        }
    }
    /**
     * Counts down on a background Timer thread and posts each button change through runOnUiThread.
     * Starting from 60, the first tick sets num to 59 and shows "59秒后重发". The tick that brings num
     * to 1 cancels the timer and restores the button, so the last number shown is 2.
     */
    private void timeAction() {
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                num = num - 1;
                if (num == 1) {
                    System.out.println("--定时取消");
                    timer.cancel();
                    task.cancel();
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            btn_sendCode.setClickable(true);
                            btn_sendCode.setText("发送验证码");
                            btn_sendCode.setBackgroundResource(R.drawable.bg_yuanjiao_blue);
                            // The reset runs on the UI thread, where onClick and onSuccess also
                            // read num to decide whether a new code request or countdown may
                            // start.
                            num = 60;
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            btn_sendCode.setText(num + "秒后重发");
                            btn_sendCode.setBackgroundResource(R.drawable.bg_yuanjiao_gray);
                        }
                    });
                }
            }
        };
        // The first tick comes after 100 ms and then one tick each 1000 ms.
        timer.schedule(task, 100, 1000);
    }

    /**
     * 调用获取验证码的接口
     */
    private void getCaptcha() {
        //判断是否有网络
        if (!BaseTools.getInstance().isNetworkOK(activity)) {
            showToast(Configs.NOTE_NONETWORK_MSG);
        } else {
            // Needs the stored record with id 1 for its sessionId; without it no request is sent
            // and a failure toast is shown.
            UserClass userinfo = new UserDao(activity).queryForId(1);//查询本地登录信息
            if (userinfo == null) {
                showToast(Configs.COMMENT_FAIL);
            } else {
                //使用TreeMap进行参数排序，保证key的大小顺序
                TreeMap<String, Object> treeMap = new TreeMap<>();
                treeMap.put("appId", Configs.appId);
                treeMap.put("sessionId", userinfo.getSessionId());
                treeMap.put("phone", et_phone.getText().toString().trim());
                treeMap.put("type", "2");
                // The request also carries a timestamp alongside the sorted keys.
                treeMap.put("time", TimeFormateUtils.timestamp(System.currentTimeMillis()));
                try {
                    // The helper builds the request from the sorted map and URL; if the hash
                    // algorithm is missing, the error is only logged and no request or toast
                    // follows.
                    RequestParams requestParams = EncryptUtils.getInstance().getMD5(treeMap,"https://api.service.example/getCaptcha.html");
                    x.http().post(requestParams,new callBack(1));
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * 调用接口，找回密码
     */
    private void findPwd() {
        RequestParams requestParams = new RequestParams("https://api.service.example//findPwd.html");
        requestParams.addBodyParameter("appId", Configs.appId);
        UserClass userinfo = new UserDao(activity).queryForId(1);
        requestParams.addBodyParameter("sessionId", userinfo == null ? "" : userinfo.getSessionId());
        String pwdMD5 = BaseTools.getInstance().getMD5(et_pwd1.getText().toString().trim());
        requestParams.addBodyParameter("pwd",pwdMD5);
        requestParams.addBodyParameter("captcha", et_code.getText().toString().trim());
        requestParams.addBodyParameter("phone", et_phone.getText().toString().trim());
        x.http().post(requestParams, new callBack(2));
    }
    /**
     * 接口返回的数据
     */
    private class callBack implements Callback.ProgressCallback<String> {
        /**
         * Set by the constructor; 1 routes the reply to the code-request branch and 2 to the reset
         * branch.
         */
        int flag = -1;

        //flag用来区分不同接口的参数
        //flag=1：调用获取验证码的接口
        //flag=2：调用找回密码的接口
        public callBack(int flag) {
            super();
            this.flag = flag;
        }

        @Override
        public void onCancelled(Callback.CancelledException arg0) {
        }

        @Override
        public void onError(Throwable arg0, boolean arg1) {
            // Both request types show the same network-error toast.
            BaseTools.getInstance().showToast(activity, Configs.INTENT_ERROR);
        }

        @Override
        public void onFinished() {
            // Closes the progress dialog that onWaiting opens.
            BaseTools.getInstance().closeProgressDialog();
        }

        @Override
        public void onSuccess(String arg0) {
            // Both branches parse into AllBackData: WANT_LOGIN_CODE sends the user to login, 0
            // means success, and any other code shows the server's message. If parsing yields
            // null, reading backdata.message throws, and the catch shows the parse-error toast.
            System.out.println("返回数据：" + arg0);
            try {
                if (flag == 1){
                    Gson gson = new Gson();
                    AllBackData backdata = gson.fromJson(arg0, AllBackData.class);
                    if (backdata != null && backdata.code == Configs.WANT_LOGIN_CODE) {
                        Configs.gotoLogin(activity);
                    } else if (backdata != null && backdata.code == 0) {
                        BaseTools.getInstance().showToast(activity, "验证码已发送，请注意查收！");
                        // If a countdown is already running, num is not 60, so no second timer is
                        // started.
                        if (num == 60)
                            timeAction();
                    }else {
                        BaseTools.getInstance().showToast(activity, backdata.message);
                    }
                }else if (flag == 2){
                    Gson gson = new Gson();
                    AllBackData backdata = gson.fromJson(arg0, AllBackData.class);
                    if (backdata != null && backdata.code == Configs.WANT_LOGIN_CODE) {
                        Configs.gotoLogin(activity);
                    } else if (backdata != null && backdata.code == 0) {
                        BaseTools.getInstance().showToast(activity, "密码已重置成功");
                        // On success the screen closes, so the user returns to the previous
                        // screen.
                        ForgetPasswordActivity.this.finish();
                    }else {
                        BaseTools.getInstance().showToast(activity, backdata.message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                BaseTools.getInstance().showToast(activity, "数据解析错误");
            }
        }

        @Override
        public void onLoading(long arg0, long arg1, boolean arg2) {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onWaiting() {
            // Shows a blocking progress dialog while the request waits.
            BaseTools.getInstance().openProgressDialog(activity, null, "正在获取数据，请稍后...");
        }

    }
}
