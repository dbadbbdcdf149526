/*
 * First registration step: the user types a phone number, which is checked locally and then sent
 * to the captcha endpoint. onClick validates the input and calls getCaptcha. getCaptcha reads
 * stored user row 1 for its session id, builds a sorted parameter map and posts the request built
 * by EncryptUtils.getMD5. The inner callBack parses the reply and opens the code-entry screen on
 * success or on either limit code. A number already registered through another app opens a
 * separate screen for a result, and a RESULT_OK reply closes this one.
 */
package com.teltavia.nanan.activity.firstpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.teltavia.nanan.util.EncryptUtils;
import com.teltavia.nanan.util.TimeFormateUtils;

import java.security.NoSuchAlgorithmException;
import java.util.TreeMap;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.ProgressCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 描述：注册第一步
 */
public class RegisterActivity extends BaseActivity implements OnClickListener {
	private Activity activity;//上下文
	private TextView tv_title,tv_commit;//标题、发送验证码

	private EditText et_phone;//手机号
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so once stored row 1 holds a non-empty token this
		// step closes itself.
		UserClass userinfo=new UserDao(mContext).queryForId(1);
		if(userinfo!=null &&!TextUtils.isEmpty(userinfo.token)){
			finish();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.register_phone_act);
		initView();
	}

	private void initView() {
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard before finishing, then leaves with left-in and right-out
				// slide animations.
				BaseTools.getInstance().closeKeyBoard(et_phone);
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		tv_title=(TextView)findViewById(R.id.tv_top_title);
		tv_title.setText("注册");
		
		tv_commit=(TextView)findViewById(R.id.tv_commit);
		tv_commit.setOnClickListener(this);
		et_phone=(EditText)findViewById(R.id.et_phone);
		
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_commit:
			// Input is trimmed, so a value of only spaces counts as empty and shows the prompt
			// instead of reaching the phone-number check.
			String phoneNum = et_phone.getText().toString().trim();
			if (phoneNum.equals("")) {
				Toast.makeText(activity, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else {
				if (BaseTools.getInstance().isPhoneNumber(phoneNum)) {
					getCaptcha();
				} else {
					Toast.makeText(activity, "无效的手机号码", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}

	}
	
	/**
	 * Shows a toast for empty or invalid input; it has no return value.
	 */
	private void checkMessage() {
		String phoneNum = et_phone.getText().toString().trim();
		if (phoneNum.equals("")) {
			Toast.makeText(activity, "请输入手机号码", Toast.LENGTH_SHORT).show();
		} else if (!BaseTools.getInstance().isPhoneNumber(phoneNum)) {
			Toast.makeText(activity, "无效的手机号码", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 发送验证码
	 */
	private void getCaptcha() {
		checkMessage();
		UserClass userinfo = new UserDao(activity).queryForId(1);
		// Without a stored user row there is no session id to send, so no request is made and the
		// no-network message is shown.
		if (userinfo == null) {
			showToast(Configs.NOTE_NONETWORK_MSG);
		} else {
			// TreeMap keeps keys in sorted order (appId, phone, sessionId, time, type), which is
			// the order EncryptUtils receives them in.
			TreeMap<String, Object> treeMap = new TreeMap<String, Object>();
			treeMap.put("appId", Configs.appId);
			treeMap.put("sessionId", userinfo.getSessionId());
			treeMap.put("phone", et_phone.getText().toString().trim());
			treeMap.put("type", "0");
			treeMap.put("time", TimeFormateUtils.timestamp(System.currentTimeMillis()));
			try {
				RequestParams requestParams = EncryptUtils.getInstance().getMD5(treeMap, "https://api.newsapp.example/getCaptcha.html");
				x.http().post(requestParams, new callBack(1));
			} catch (NoSuchAlgorithmException e) {
				// A missing MD5 algorithm is only logged, so no request goes out and no toast is
				// shown.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 请求回调
	 */
	private class callBack implements ProgressCallback<String> {
		/**
		 * Selects which reply handling onSuccess runs; this screen only issues requests with flag
		 * 1.
		 */
		int flag = -1;

		public callBack(int flag) {
			this.flag = flag;
		}

		@Override
		public void onCancelled(CancelledException arg0) {
		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {
			BaseTools.getInstance().showToast(activity, Configs.INTENT_ERROR);
		}

		@Override
		public void onFinished() {
			// Runs after success, error or cancel, closing the progress dialog opened in
			// onWaiting.
			BaseTools.getInstance().closeProgressDialog();
		}

		@Override
		public void onSuccess(String arg0) {
			System.out.println("返回数据：" + arg0);
			try {
				if (flag == 1) {// 获取验证码
					Gson gson = new Gson();
					AllBackData backdata = gson.fromJson(arg0, AllBackData.class);
					// The login-required code is checked first and sends the user to login before
					// any other code is looked at.
					if (backdata != null && backdata.code == Configs.WANT_LOGIN_CODE) {
						Configs.gotoLogin(activity);
					} else if (backdata.code == 0 || backdata.code == -105000104 || backdata.code ==-105000105) {
						if(backdata.code == 0){
							BaseTools.getInstance().showToast(activity, "验证码已发送，请注意查收！");
						}else if(backdata.code == -105000104){
							BaseTools.getInstance().showToast(activity, "您拉取验证码太过频繁，请稍后再试！");
						}else if(backdata.code == -105000105){
							BaseTools.getInstance().showToast(activity, "已达到验证码发送上限，请明日再试！");
						}
						Intent intent = new Intent(mContext, RegisterActivity_VerificationCode.class);
						intent.putExtra("phoneNum", et_phone.getText().toString().trim());
						startActivity(intent);
					}else if (backdata != null && backdata.code == -102000103) {//用户已通过其他APP注册过
						if (!backdata.message.isEmpty()) {//区域APP
							Intent intent = new Intent(mContext, RegisteredInOtherAppActivity.class);
							intent.putExtra("message", backdata.message);
							intent.putExtra("phoneNum", et_phone.getText().toString().trim());
							startActivityForResult(intent, 10003);
						} else {
							BaseTools.getInstance().showToast(activity, "未获取到已注册的区县联盟APP信息");
						}
					}else {
						BaseTools.getInstance().showToast(activity, backdata.message);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception while parsing or handling the reply, such as malformed JSON, ends
				// with a parse-error toast.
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
			// Opens the progress dialog that onFinished closes.
			BaseTools.getInstance().openProgressDialog(mContext, null, "正在获取数据，请稍后...");
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This step ends only when the 10003 request returns RESULT_OK; any other result leaves
		// phone entry open.
		if (requestCode == 10003 && resultCode == RESULT_OK) {
			finish();
		}
	}
}
