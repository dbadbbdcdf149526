/*
 * Runs phone registration in three network steps: request a captcha, post the registration, then
 * log in automatically with the same phone and password. All three requests are answered by one
 * callBack class, which uses a flag to pick how to parse the reply and what to do next. The login
 * step runs only after registration succeeds. The user row with id 1 is shared state: each request
 * reads its sessionId, and the login reply writes the profile into it. A shared counter, num,
 * drives the resend countdown and blocks new captcha requests while it runs.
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
import com.teltavia.nanan.bean.response.AllBackData;
import com.teltavia.nanan.bean.response.LoginResponseBean;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.util.BaseTools;
import com.teltavia.nanan.util.EncryptUtils;
import com.teltavia.nanan.util.SPreferencesmyy;
import com.teltavia.nanan.util.TimeFormateUtils;

import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RegisterActivity_old extends BaseActivity implements
		View.OnClickListener {

	private Activity activity;
	private TextView tv_title, tv_commit, btn_sendCode;
	private EditText et_phone, et_code, et_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.register_activity);

		initView();
	}

	private void initView() {
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BaseTools.getInstance().closeKeyBoard(et_code);
						BaseTools.getInstance().closeKeyBoard(et_phone);
						BaseTools.getInstance().closeKeyBoard(et_pwd);
						finish();
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);
					}
				});

		tv_title = (TextView) findViewById(R.id.tv_top_title);
		tv_title.setText("注册");
		tv_commit = (TextView) findViewById(R.id.tv_commit);
		tv_commit.setOnClickListener(this);

		btn_sendCode = (TextView) findViewById(R.id.btn_sendCode);
		btn_sendCode.setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		et_pwd = (EditText) findViewById(R.id.et_pwd);

	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_commit:
			checkMessage();
			break;

		case R.id.btn_sendCode:

			String phoneN = et_phone.getText().toString().trim();
			if (phoneN.equals(""))
				Toast.makeText(activity, "请输入手机号", Toast.LENGTH_SHORT).show();
			else if (!BaseTools.getInstance().isPhoneNumber(phoneN))
				Toast.makeText(activity, "无效的手机号码", Toast.LENGTH_SHORT).show();
			else {
				// num is 60 only while no countdown runs, so taps during a countdown send nothing.
				if (num == 60)
					getCaptcha();
			}
			break;

		default:
			break;
		}
	}

	// 校验注册信息，完整则提交注册
	private void checkMessage() {
		String phoneNum = et_phone.getText().toString().trim();
		String codeNum = et_code.getText().toString().trim();
		String password = et_pwd.getText().toString().trim();

		if (phoneNum.equals(""))
			Toast.makeText(activity, "请输入手机号码", Toast.LENGTH_SHORT).show();
		else if (!BaseTools.getInstance().isPhoneNumber(phoneNum))
			Toast.makeText(activity, "无效的手机号码", Toast.LENGTH_SHORT).show();
		else if (codeNum.equals(""))
			Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show();
		else if (password.equals("") || codeNum.equals("")
				|| phoneNum.equals(""))
			Toast.makeText(activity, "请把注册信息输入完整！", Toast.LENGTH_SHORT)
					.show();
		else {
			sendRegisterData();
		}

	}

	// 60秒定时器
	private TimerTask task;
	private Timer timer;
	/**
	 * Seconds left before a resend is allowed. 60 means idle. It is decremented on the timer
	 * thread and reset on the UI thread.
	 */
	private int num = 60;

	/**
	 * Ticks every 1000 ms after a 100 ms delay. Ticks 1 to 58 show "59秒后重发" down to "2秒后重发". Tick
	 * 59 brings num to 1, cancels the timer and restores the button, so the button comes back
	 * about 58.1 s after the start.
	 */
	private void timeAction() {
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				num--;
				if (num == 1) {
					System.out.println("--定时取消");
					timer.cancel();
					task.cancel();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							btn_sendCode.setClickable(true);
							btn_sendCode.setText("发送验证码");
							btn_sendCode.setBackgroundResource(R.drawable.bg_yuanjiao_blue);
							// The reset runs only after cancel, so the gates in onClick and
							// onSuccess reopen only once the old timer is dead.
							num = 60;
						}
					});
				} else {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							btn_sendCode.setText(num + "秒后重发");
							btn_sendCode
									.setBackgroundResource(R.drawable.bg_yuanjiao_gray);
						}
					});
				}
			}
		};
		timer.schedule(task, 100, 1000);
	}

	/**
	 * flag 1 is the captcha reply, 2 is registration and 3 is login. Each parses its JSON and
	 * branches on code: WANT_LOGIN_CODE redirects to login, 0 means success, and anything else
	 * shows the server message.
	 */
	private class callBack implements Callback.ProgressCallback<String> {

		int flag = -1;

		public callBack(int flag) {
			this.flag = flag;
		}

		@Override
		public void onCancelled(Callback.CancelledException arg0) {

		}

		@Override
		public void onError(Throwable e, boolean isOnCallback) {
			BaseTools.getInstance().showToast(activity, Configs.INTENT_ERROR);
		}

		@Override
		public void onFinished() {
			BaseTools.getInstance().closeProgressDialog();
		}

		@Override
		public void onSuccess(String result) {
			System.out.println("返回数据：" + result);
			try {

				if (flag == 1) {
					Gson gson = new Gson();
					AllBackData backdata = gson.fromJson(result,
							AllBackData.class);
					if (backdata != null
							&& backdata.code == Configs.WANT_LOGIN_CODE) {
						Configs.gotoLogin(activity);
					} else if (backdata != null && backdata.code == 0) {
						BaseTools.getInstance().showToast(activity,
								"验证码已发送，请注意查收！");
						// The guard stops a second success during a countdown from starting a
						// second timer.
						if (num == 60)
							timeAction();
					} else {
						// A null parse result also reaches this branch and throws here; the catch
						// below turns that into the parse-error toast.
						BaseTools.getInstance().showToast(activity,
								backdata.message);
					}
				}

				else if (flag == 2) {
					Gson gson = new Gson();
					AllBackData backdata = gson.fromJson(result,
							AllBackData.class);
					if (backdata != null
							&& backdata.code == Configs.WANT_LOGIN_CODE) {
						Configs.gotoLogin(activity);
					} else if (backdata != null && backdata.code == 0) {

						BaseTools.getInstance().showToast(activity, "用户注册成功");
						UserClass userinfo = new UserDao(activity)
								.queryForId(1);
						userinfo.setId(1);
						userinfo.setTelephone(et_phone.getText().toString()
								.trim());

						// The phone is saved before the auto-login, so the local record matches
						// the new account even if login fails.
						new UserDao(activity).update(userinfo);
						// 注册成功自动登陆
						sendLogin();

					} else {
						BaseTools.getInstance().showToast(activity,
								backdata.message);
					}
				}

				else if (flag == 3) {
					Gson gson = new Gson();
					LoginResponseBean backdata = gson.fromJson(result,
							LoginResponseBean.class);
					if (backdata != null
							&& backdata.code == Configs.WANT_LOGIN_CODE) {
						Configs.gotoLogin(activity);
					} else if (backdata != null && backdata.code == 0) {
						BaseTools.getInstance().closeKeyBoard(et_code);
						BaseTools.getInstance().closeKeyBoard(et_phone);
						BaseTools.getInstance().closeKeyBoard(et_pwd);

						UserClass user = new UserDao(activity)
								.queryForId(1);
						user.setId(1);
						user.setToken(backdata.data.token);
						user.setNickname(backdata.data.nickName);
						user.setImg_url(backdata.data.imgUrl);
						user.setTelephone(et_phone.getText().toString().trim());
						user.setIs_login(1);
						user.setLogin_type(0);
						// 0, 1 and 2 map to private, male and female. Any other value leaves the
						// stored sex unchanged.
						if (backdata.data.gender == 0) {
							user.setSex("保密");
						} else if (backdata.data.gender == 1) {
							user.setSex("男");
						} else if (backdata.data.gender == 2) {
							user.setSex("女");
						}
						// The authentication state is kept in shared preferences as a label
						// string, not in the user row.
						if (backdata.data.isAuthenticated == true){
							SPreferencesmyy.setData(mContext, "isAuthenticed",
									"已认证");
						}else{
							SPreferencesmyy.setData(mContext, "isAuthenticed",
									"未认证");
						}
						user.setEmail(backdata.data.email);

						new UserDao(activity).update(user);

						Intent intent = new Intent();
						// RESULT_OK tells the launching screen that registration and login both
						// completed.
						setResult(Activity.RESULT_OK, intent);
						finish();

					} else {
						BaseTools.getInstance().showToast(activity,
								backdata.message);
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
			// onFinished closes this dialog once the request ends, whether it succeeded or failed.
			BaseTools.getInstance().openProgressDialog(mContext, null,
					"正在获取数据，请稍后...");
		}
	}

	/**
	 * 获取注册验证码
	 */
	private void getCaptcha() {

		// The stored user row is needed for its sessionId. Without it, the no-network message is
		// shown and nothing is sent.
		UserClass userinfo = new UserDao(activity).queryForId(1);
		if (userinfo == null) {
			showToast(Configs.NOTE_NONETWORK_MSG);
		} else {
			// TreeMap keeps the keys sorted (appId, phone, sessionId, time, type) when they are
			// handed to EncryptUtils.getMD5, which returns the RequestParams for the captcha URL.
			TreeMap<String, Object> tree = new TreeMap<String, Object>();
			tree.put("appId", Configs.appId);
			tree.put("sessionId", userinfo.getSessionId());
			tree.put("phone", et_phone.getText().toString().trim());
			tree.put("type", "0");
			tree.put("time", TimeFormateUtils.timestamp(System
					.currentTimeMillis()));

			try {
				RequestParams params = EncryptUtils.getInstance().getMD5(tree,
						"https://api.news-app.example/getCaptcha.html");
				x.http().post(params, new callBack(1));
			} catch (NoSuchAlgorithmException e) {
				// On this exception the request is never sent, so no dialog or toast appears.
				e.printStackTrace();
			}
		}

	}

	/***
	 * 注册
	 */
	private void sendRegisterData() {

		// Checks the network before reading the user row. The password is sent as BaseTools' MD5
		// of the trimmed text, never as typed.
		if (!BaseTools.getInstance().isNetworkOK(activity)) {
			showToast(Configs.NOTE_NONETWORK_MSG);
		} else {

			UserClass userinfo = new UserDao(activity)
					.queryForId(1);
			if (userinfo == null) {
				showToast(Configs.COMMENT_FAIL);
			} else {

				RequestParams params = new RequestParams(
						"https://api.news-app.example//register.html");

				params.addBodyParameter("appId", Configs.appId);
				params.addBodyParameter("sessionId", userinfo.getSessionId());
				params.addBodyParameter("loginName", et_phone.getText()
						.toString().trim());

				String pwdMD5 = BaseTools.getInstance().getMD5(
						et_pwd.getText().toString().trim());
				params.addBodyParameter("pwd", pwdMD5);
				params.addBodyParameter("captcha", et_code.getText().toString()
						.trim());

				x.http().post(params, new callBack(2));
			}
		}
	}

	/**
	 * 注册成功 自动登录
	 */
	private void sendLogin() {

		if (!BaseTools.getInstance().isNetworkOK(activity)) {
			showToast(Configs.NOTE_NONETWORK_MSG);
		} else {

			UserClass userinfo = new UserDao(activity)
					.queryForId(1);
			if (userinfo == null) {
				showToast(Configs.COMMENT_FAIL);
			} else {
				RequestParams params = new RequestParams(
						"https://api.news-app.example//login.html");

				params.addBodyParameter("appId", Configs.appId);
				params.addBodyParameter("sessionId", userinfo == null ? ""
						: userinfo.getSessionId());
				params.addBodyParameter("loginName", et_phone.getText()
						.toString().trim());
				// Emptiness is tested on the untrimmed text, so a password of only spaces takes
				// the hashing branch with an empty trimmed string.
				if (!TextUtils.isEmpty(et_pwd.getText().toString())) {
					String pwdMD5 = BaseTools.getInstance().getMD5(
							et_pwd.getText().toString().trim());

					params.addBodyParameter("pwd", pwdMD5);
				} else {
					params.addBodyParameter("pwd", "");
				}
				// The location fields come from Configs' static values, not from the device at
				// request time.
				params.addBodyParameter("place", Configs.place);
				params.addBodyParameter("lng", Configs.lng);
				params.addBodyParameter("lat", Configs.lat);

				x.http().post(params, new callBack(3));
			}
		}

	}
}
