/*
 * Changes the account password: onClick checks the three entered fields locally, sendData posts
 * the old and new passwords as MD5 digests with the appId and the token of local user record 1,
 * and callBack handles the JSON reply. On success the stored record is marked logged out and
 * LoginActivity replaces this screen; a re-login code goes to login through Configs, and other
 * codes show the server's message.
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

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.ProgressCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 修改密码
 *
 */
public class ChangPassWordActivity extends BaseActivity implements
		OnClickListener {

	private TextView tv_title;
	private TextView tv_commit; // 确定修改
	/**
	 * Set in onCreate before initView, so it is non-null by the time any click arrives; used for
	 * toasts, the DAO and the login helper.
	 */
	private FragmentActivity activity;

	private EditText et_password_old; // 旧密码
	private EditText et_password_new; // 新密码
	private EditText et_password_new2; // 确定新密码


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password_act);
		activity = this;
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
		tv_title.setText("修改密码");

		tv_commit = (TextView) findViewById(R.id.tv_commit);
		tv_commit.setOnClickListener(this);

		et_password_old = (EditText) findViewById(R.id.et_password_old);
		et_password_new = (EditText) findViewById(R.id.et_password_new);
		et_password_new2 = (EditText) findViewById(R.id.et_password_new2);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_commit:
			String pwdOld = et_password_old.getText().toString().trim();
			String pwdNew = et_password_new.getText().toString().trim();
			String pwdNew2 = et_password_new2.getText().toString().trim();
			// The fields are trimmed first, so input of only spaces counts as empty. Each failed
			// check shows a toast and breaks out of the switch, so no request is sent.
			if (pwdOld.equals("") || pwdNew.equals("") || pwdNew2.equals("")) {
				BaseTools.getInstance().showToast(activity, "信息输入不完整");
				break;
			}
			if (!pwdNew.equals(pwdNew2)) {
				BaseTools.getInstance().showToast(activity, "新密码输入不一致");
				break;
			}
			// Checked last: old "abc" with new and confirm "abc" passes both checks above and is
			// stopped here.
			if (pwdOld.equals(pwdNew)) {
				BaseTools.getInstance().showToast(activity, "旧密码与新密码不能一致");
				break;
			}

			sendData();
			break;
		}
	}

	// 发送修改密码请求
	private void sendData() {
		RequestParams requestParams = new RequestParams(
				"https://api.service.example//updatePwd.html");
		requestParams.addBodyParameter("appId", Configs.appId);
		String token = new UserDao(activity).queryForId(1).getToken();
		requestParams.addBodyParameter("token", token);
		// The passwords are re-read and trimmed the same way onClick did, then hashed with
		// BaseTools.getMD5, so the server receives digests rather than the typed text.
		String pwdMD5_old = BaseTools.getInstance().getMD5(
				et_password_old.getText().toString().trim());
		requestParams.addBodyParameter("pwd", pwdMD5_old);
		String pwdMD5_new = BaseTools.getInstance().getMD5(
				et_password_new.getText().toString().trim());
		requestParams.addBodyParameter("newPwd", pwdMD5_new);
		// flag 1 routes the reply to the password-change branch in onSuccess.
		x.http().post(requestParams, new callBack(1));
	}

	/**
	 * 异步请求数据回调
	 *
	 */
	private class callBack implements ProgressCallback<String> {
		/**
		 * Selects the branch of onSuccess that parses the reply; only 1 is handled, and any other
		 * value makes onSuccess ignore the result.
		 */
		int flag = -1;

		public callBack(int flag) {
			this.flag = flag;
		}

		@Override
		public void onWaiting() {
			BaseTools.getInstance().openProgressDialog(
					ChangPassWordActivity.this, null, "正在获取数据，请稍后...");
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
					// A null parse result skips both checks and reaches the else branch, where
					// reading backdata.message throws; the catch below then shows the parse-error
					// toast.
					if (backdata != null
							&& backdata.code == Configs.WANT_LOGIN_CODE) { // 需要重新登录
						Configs.gotoLogin(activity);
					} else if (backdata != null && backdata.code == 0) {
						BaseTools.getInstance().showToast(activity, "密码修改成功,请重新登录");
						// Record 1 is kept but reset to logged out with its image, nickname and
						// username emptied, so later reads of it see a signed-out user.
						UserClass user = new UserDao(activity).queryForId(1);
						user.setId(1);
						user.setIs_login(0);
						user.setImg_url("");
						user.setNickname("");
						user.setUsername("");
						new UserDao(activity).update(user);
						startActivity(new Intent(ChangPassWordActivity.this,
								LoginActivity.class));
						finish();
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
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
			BaseTools.getInstance().showToast(ChangPassWordActivity.this,
					Configs.INTENT_ERROR);
		}

		@Override
		public void onCancelled(CancelledException cex) {

		}

		@Override
		public void onFinished() {
			// Closes the dialog opened in onWaiting; xUtils calls this after success, error or
			// cancellation.
			BaseTools.getInstance().closeProgressDialog();
		}
	}
}
