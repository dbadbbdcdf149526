/*
 * First step of changing the phone number: the user re-enters the current number and the login
 * password, onClick validates them locally, and sendData posts them with the appId and the
 * sessionId and token of local user record 1, with the password as an MD5 digest. callBack parses
 * the JSON reply: code 0 opens ChangPhoneNumCodeActivity and closes this screen, the re-login code
 * goes to login through Configs, and other codes show the server's message.
 */
package com.teltavia.nanan.activity.firstpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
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

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.ProgressCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 更换手机号 (验证原手机号)
 *
 */
public class ChangPhoneNumActivity extends BaseActivity implements
		OnClickListener {

	private TextView tv_title;
	private TextView btn_next;
	private FragmentActivity activity;

	/**
	 * Sent as the loginName parameter of the verify request.
	 */
	private EditText et_phoneNum_old; // 原始手机号
	private EditText et_pwd; // 登录密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.change_phonenum_act);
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

		btn_next = (TextView) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);

		et_phoneNum_old = (EditText) findViewById(R.id.et_phoneNum_old);
		// Focus starts on the phone field, so typing begins with the number.
		et_phoneNum_old.requestFocus();
		et_pwd = (EditText) findViewById(R.id.et_pwd);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// The phone number is compared untrimmed while the password is trimmed, so a phone
			// field of only spaces passes here and is judged by isPhoneNumber after trimming.
			if (et_phoneNum_old.getText().toString().equals("")
					|| et_pwd.getText().toString().trim().equals("")) {
				BaseTools.getInstance().showToast(activity, "信息输入不完整");
				break;
			}
			if (!BaseTools.getInstance().isPhoneNumber(
					et_phoneNum_old.getText().toString().trim())) {
				// Uses a plain Toast rather than BaseTools.showToast, unlike the other messages on
				// this screen.
				Toast.makeText(activity, "无效的手机号码", Toast.LENGTH_SHORT).show();
				break;
			}
			sendData();
			break;
		}
	}

	// 发送验证原手机号请求
	private void sendData() {
		RequestParams requestParams = new RequestParams(
				"https://api.service.example//changePhone1.html");
		requestParams.addBodyParameter("appId", Configs.appId);
		UserClass userinfo = new UserDao(activity).queryForId(1);
		requestParams.addBodyParameter("sessionId", userinfo.getSessionId());
		requestParams.addBodyParameter("token", userinfo.getToken());
		requestParams.addBodyParameter("loginName", et_phoneNum_old.getText()
				.toString().trim());
		// Digest of the trimmed login password, sent as pwd.
		String pwdMD5_new = BaseTools.getInstance().getMD5(
				et_pwd.getText().toString().trim());
		requestParams.addBodyParameter("pwd", pwdMD5_new);
		x.http().post(requestParams, new callBack(1));
	}

	/**
	 * 异步请求数据回调
	 *
	 */
	private class callBack implements ProgressCallback<String> {
		/**
		 * Only 1 is handled in onSuccess; sendData is the only caller and passes 1.
		 */
		int flag = -1;

		public callBack(int flag) {
			this.flag = flag;
		}

		@Override
		public void onWaiting() {
			BaseTools.getInstance().openProgressDialog(
					ChangPhoneNumActivity.this, null, "正在获取数据，请稍后...");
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
						// Calling finish after starting the next step keeps this screen off the
						// back stack, so going back from the code screen does not return here.
						startActivity(new Intent(ChangPhoneNumActivity.this,
								ChangPhoneNumCodeActivity.class));
						finish();
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					} else {
						// Reached for any non-zero code other than the re-login code, and for a
						// null parse result, where reading message throws and the catch shows the
						// parse-error toast.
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
			BaseTools.getInstance().showToast(ChangPhoneNumActivity.this,
					Configs.INTENT_ERROR);
		}

		@Override
		public void onCancelled(CancelledException cex) {

		}

		@Override
		public void onFinished() {
			// Closes the dialog from onWaiting whether the request succeeded, failed or was
			// cancelled.
			BaseTools.getInstance().closeProgressDialog();
		}
	}
}
