/*
 * Second step of changing the phone number: the user enters a new number, requests an SMS code,
 * then submits the number with that code. getCaptcha posts a request built by EncryptUtils from
 * sorted parameters, and sendChangePhone posts the number and code with the sessionId of local
 * user record 1. Both share callBack, whose flag picks the handler. A successful captcha reply
 * starts the countdown in timeAction, and new requests are blocked while num is not 60; a
 * successful change writes the new number into record 1 and returns RESULT_OK.
 */
package com.teltavia.nanan.activity.firstpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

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

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.ProgressCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 修改手机号 (新手机号)
 *
 */
public class ChangPhoneNumCodeActivity extends BaseActivity implements
		OnClickListener {

	private TextView tv_title;
	private TextView tv_commit; // 确定修改
	private FragmentActivity activity;
	private EditText et_phoneNum;
	private TextView btn_sendCode; // 发送验证码
	private EditText et_code;// 验证码
	/**
	 * Seconds left before another code can be requested; 60 means idle, and timeAction counts it
	 * down and puts it back to 60 when done.
	 */
	private int num = 60; // 倒计时
	private Timer timer; // 倒计时定时器
	private TimerTask task; // 定时任务

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.change_phonenum_code_activity);
		initView();
	}

	private void initView() {
		findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_top_title);
		tv_title.setText("更换手机号");

		tv_commit = (TextView) findViewById(R.id.tv_commit);
		tv_commit.setOnClickListener(this);

		et_phoneNum = (EditText) findViewById(R.id.et_phoneNum);
		et_code = (EditText) findViewById(R.id.et_code);
		btn_sendCode = (TextView) findViewById(R.id.btn_sendCode);
		btn_sendCode.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_commit: // 换绑定手机号
			sendChangePhone();
			break;
		case R.id.btn_sendCode: // 获取验证码
			String phone = et_phoneNum.getText().toString().trim();
			if (phone.equals("")) {
				BaseTools.getInstance().showToast(activity, "请输入手机号码");
				break;
			}
			if (!BaseTools.getInstance().isPhoneNumber(phone)) {
				BaseTools.getInstance().showToast(activity, "请输入正确的手机号码");
				break;
			}
			// num is below 60 only while a countdown runs, so taps during it do nothing; the
			// countdown itself begins only after the server confirms the code was sent.
			if (num == 60) {
				getCaptcha();
			}
			break;
		}
	}

	// 开始倒计时
	private void timeAction() {
		timer = new Timer();
		task = new TimerTask() {
			public void run() {
				// Runs on the timer thread, so UI changes are posted with runOnUiThread. The first
				// tick comes 100 ms after scheduling and then one per second: the label shows 59
				// down to 2, and at 1, about 58 seconds after the first tick, the timer stops and
				// the button is reset.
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
							btn_sendCode
									.setBackgroundResource(R.drawable.bg_yuanjiao_blue);
							// Reset inside the UI runnable, so num stays at 1 until it runs and
							// the guard in onClick keeps blocking requests in the meantime.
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

	// 获取验证码
	private void getCaptcha() {
		// Without a network connection it shows a toast and sends nothing, leaving num at 60 so
		// the button stays usable.
		if (!BaseTools.getInstance().isNetworkOK(activity)) {
			showToast(Configs.NOTE_NONETWORK_MSG);
			return;
		}
		UserClass userinfo = new UserDao(activity).queryForId(1);
		if (userinfo == null) {
			showToast(Configs.COMMENT_FAIL);
			return;
		}

		// TreeMap keeps its keys sorted, so EncryptUtils receives appId, phone, sessionId, time
		// and type in that order whatever the insertion order.
		TreeMap<String, Object> treeMap = new TreeMap<String, Object>();
		treeMap.put("appId", Configs.appId);
		treeMap.put("sessionId", userinfo.getSessionId());
		treeMap.put("phone", et_phoneNum.getText().toString().trim());
		treeMap.put("type", "4");
		treeMap.put("time", TimeFormateUtils.timestamp(System
				.currentTimeMillis()));
		try {
			RequestParams requestParams = EncryptUtils.getInstance().getMD5(
					treeMap, "https://api.service.example/getCaptcha.html");
			x.http().post(requestParams, new callBack(1));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	// 发送更换手机号请求
	private void sendChangePhone() {
		// Sends the fields as typed, without the local checks used for the captcha request; the
		// server reply decides the outcome.
		RequestParams requestParams = new RequestParams(
				"https://api.service.example//changePhone2.html");
		requestParams.addBodyParameter("appId", Configs.appId);
		UserClass userinfo = new UserDao(activity).queryForId(1);
		requestParams.addBodyParameter("sessionId", userinfo.getSessionId());
		requestParams.addBodyParameter("loginName", et_phoneNum.getText()
				.toString().trim());
		requestParams.addBodyParameter("captcha", et_code.getText().toString()
				.trim());
		// flag 2 routes the reply to the phone-change branch of onSuccess.
		x.http().post(requestParams, new callBack(2));
	}

	/**
	 * 异步请求数据回调
	 *
	 */
	private class callBack implements ProgressCallback<String> {
		int flag = -1;

		public callBack(int flag) {
			this.flag = flag;
		}

		@Override
		public void onWaiting() {
			BaseTools.getInstance().openProgressDialog(
					ChangPhoneNumCodeActivity.this, null, "正在获取数据，请稍后...");
		}

		@Override
		public void onStarted() {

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
					AllBackData backdata = gson.fromJson(result,
							AllBackData.class);
					if (backdata != null
							&& backdata.code == Configs.WANT_LOGIN_CODE) { // 需要重新登录
						Configs.gotoLogin(activity);
					} else if (backdata != null && backdata.code == 0) {
						// The countdown starts only on a code-0 reply, so a failed send leaves num
						// at 60 and allows an immediate retry.
						timeAction();
						BaseTools.getInstance().showToast(activity,
								"验证码已发送，请注意查收！");
					} else {
						BaseTools.getInstance().showToast(activity,
								backdata.message);
					}

				} else if (flag == 2) {
					Gson gson = new Gson();
					AllBackData backdata = gson.fromJson(result,
							AllBackData.class);
					if (backdata != null
							&& backdata.code == Configs.WANT_LOGIN_CODE) { // 需要重新登录
						Configs.gotoLogin(activity);
					} else if (backdata != null && backdata.code == 0) {
						BaseTools.getInstance().showToast(activity, "手机号已修改成功");
						UserClass userinfo = new UserDao(activity)
								.queryForId(1);
						// Stores the number read from the field at reply time, so an edit made
						// after submitting would be saved instead of the number that was sent.
						userinfo.setTelephone(et_phoneNum.getText().toString()
								.trim());
						new UserDao(activity).update(userinfo);
						Intent intent = new Intent();
						// Reports RESULT_OK with an empty Intent to any activity that started this
						// one for a result.
						setResult(RESULT_OK, intent);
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
		public void onError(Throwable ex, boolean isOnCallback) {
			BaseTools.getInstance().showToast(ChangPhoneNumCodeActivity.this,
					Configs.INTENT_ERROR);
		}

		@Override
		public void onCancelled(CancelledException cex) {

		}

		@Override
		public void onFinished() {
			BaseTools.getInstance().closeProgressDialog();
		}
	}
}
