/*
 * Second registration step: collects the verification code, a password and an optional invitation
 * code for the phone number passed in the intent, then registers and logs in. A Timer counts num
 * down once a second to show a resend countdown on btn_sendCode; num equal to 60 marks that no
 * countdown is running. Submitting calls sendRegisterData. A success reply (flag 2) stores the
 * phone on user row 1 and calls sendLogin. Its success reply (flag 3) fills that row with token
 * and profile data and opens RegisterSuccessActivity. All three requests share the inner callBack,
 * told apart by flag.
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
import com.teltavia.nanan.bean.response.LoginResponseBean;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.net.Net;
import com.teltavia.nanan.util.BaseTools;
import com.teltavia.nanan.util.EncryptUtils;
import com.teltavia.nanan.util.SPreferencesmyy;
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
 * 描述：注册验证码 
 */
public class RegisterActivity_VerificationCode extends BaseActivity implements OnClickListener {
	private Activity activity;//上下文
	private TextView tv_title,tv_commit,btn_sendCode;//标题、发送验证码

	private EditText et_code;//验证码
	private EditText mEdtextInvitationCode;//邀请码
	private EditText et_pwd;//登录密码
	
	private Timer timer;
	private TimerTask task;
	/**
	 * Seconds left in the resend countdown; 60 means idle, and it is the only value at which
	 * onClick allows a resend.
	 */
	private int num = 60;//验证码吕计数
	
	/**
	 * Replaced in onCreate by the "phoneNum" extra, which is null if the intent lacks that extra.
	 */
	private String phoneNum = "";//手机号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.register_activity);
		phoneNum=getIntent().getStringExtra("phoneNum");
		initView();
		// The countdown starts at once, because this screen is opened right after a code request
		// on the first step.
		timeAction();
	}
	
	private void initView() {
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the keyboard for all three fields before finishing, whichever one has
				// focus.
				BaseTools.getInstance().closeKeyBoard(et_code);
				BaseTools.getInstance().closeKeyBoard(et_pwd);
				BaseTools.getInstance().closeKeyBoard(mEdtextInvitationCode);
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		tv_title=(TextView)findViewById(R.id.tv_top_title);
		tv_title.setText("注册");
		
		tv_commit=(TextView)findViewById(R.id.tv_commit);
		tv_commit.setOnClickListener(this);
		
		btn_sendCode=(TextView)findViewById(R.id.btn_sendCode);
		btn_sendCode.setOnClickListener(this);
		
		et_code=(EditText)findViewById(R.id.et_code);
		et_pwd=(EditText)findViewById(R.id.et_pwd);
		mEdtextInvitationCode = (EditText)findViewById(R.id.edtext_invitation_code);
		
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_commit:
			checkMessage();
			break;
		case R.id.btn_sendCode://发送验证码
			// Taps during a countdown are ignored; for example, with num at 42 nothing is sent.
			if (num == 60) {
				getCaptcha();
			}
			break;
		default:
			break;
		}

	}
	
	private void checkMessage() {
		String codeNum = et_code.getText().toString().trim();
		String password = et_pwd.getText().toString().trim();
		if (codeNum.equals("")) {
			Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show();
		} else if(password.equals("") || codeNum.equals("") || phoneNum.equals("")) {
			Toast.makeText(activity, "请把注册信息输入完整！", Toast.LENGTH_SHORT).show();
		}else {
			sendRegisterData();
		}
	}

	/**
	 * 定时器
	 */
	private void timeAction() {
		// Each call makes a new Timer and task; the first tick comes after 100 ms, then one tick
		// each second.
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				// num is decremented on the timer thread but read and reset on the UI thread.
				num--;
				// Stops at 1 rather than 0. Starting from 60, the label shows 59 down to 2, and on
				// the 59th tick the timer is cancelled and the button restored.
				if (num == 1) {
					System.out.println("--定时取消");
					timer.cancel();
					task.cancel();
					// 更新UI
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							btn_sendCode.setClickable(true);
							btn_sendCode.setText("发送验证码");
							btn_sendCode.setBackgroundResource(R.drawable.bg_yuanjiao_blue);
							// Resetting to 60 marks the countdown idle, allowing the next resend
							// tap and a new timeAction.
							num = 60;
						}
					});
				} else {
					//更新UI
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// For example, at num 30 the button shows a 30-second resend label on
							// the gray background.
							btn_sendCode.setText(num + "秒后重发");
							btn_sendCode.setBackgroundResource(R.drawable.bg_yuanjiao_gray);
						}
					});
				}
			}
		};
		timer.schedule(task, 100, 1000);
	}

	/**
	 * 发送验证码
	 */
	private void getCaptcha() {
		// Resends to the phone number received from the first step, not to anything typed on this
		// screen.
		UserClass userinfo = new UserDao(activity).queryForId(1);
		if (userinfo == null) {
			showToast(Configs.NOTE_NONETWORK_MSG);
		} else {
			// Same sorted parameter set as the first step's code request, so both requests are
			// built identically.
			TreeMap<String, Object> treeMap = new TreeMap<String, Object>();
			treeMap.put("appId", Configs.appId);
			treeMap.put("sessionId", userinfo.getSessionId());
			treeMap.put("phone", phoneNum);
			treeMap.put("type", "0");
			treeMap.put("time", TimeFormateUtils.timestamp(System.currentTimeMillis()));
			try {
				RequestParams requestParams = EncryptUtils.getInstance().getMD5(treeMap, "https://api.newsapp.example/getCaptcha.html");
				x.http().post(requestParams, new callBack(1));
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 开始注册
	 */
	private void sendRegisterData() {
		// Without network only a toast is shown and nothing is posted.
		if (!BaseTools.getInstance().isNetworkOK(activity)) {
			showToast(Configs.NOTE_NONETWORK_MSG);
		} else {
			UserClass userinfo = new UserDao(activity).queryForId(1);
			if (userinfo == null) {
				showToast(Configs.COMMENT_FAIL);
			} else {
				// Unlike the code request, the body parameters are added directly rather than
				// built through EncryptUtils.
				RequestParams requestParams = new RequestParams("https://api.newsapp.example//register.html");
				requestParams.addBodyParameter("appId", Configs.appId);
				requestParams.addBodyParameter("sessionId", userinfo.getSessionId());
				requestParams.addBodyParameter("loginName", phoneNum);
				// The trimmed password is passed through BaseTools.getMD5; sendLogin applies the
				// same transformation, so both requests carry the same value.
				String pwdMD5 = BaseTools.getInstance().getMD5(et_pwd.getText().toString().trim());
				requestParams.addBodyParameter("pwd", pwdMD5);
				requestParams.addBodyParameter("captcha", et_code.getText().toString().trim());
				if (mEdtextInvitationCode.getText().toString().trim() != null) {
					requestParams.addBodyParameter("ic", mEdtextInvitationCode.getText().toString().trim());
				}
				x.http().post(requestParams, new callBack(2));
			}
		}
	}
	
	/**
	 * 自动登录
	 */
	private void sendLogin() {
		// Logs in automatically with the new phone and password, plus place and coordinates from
		// Configs; Net.login turns the map into the request.
		if (!BaseTools.getInstance().isNetworkOK(activity)) {
			showToast(Configs.NOTE_NONETWORK_MSG);
		} else {
			UserClass userinfo = new UserDao(activity).queryForId(1);
			if (userinfo == null) {
				showToast(Configs.COMMENT_FAIL);
			} else {
				TreeMap<String, Object> treeMap = new TreeMap<String, Object>();
				treeMap.put("appId", Configs.appId);
				treeMap.put("sessionId", userinfo == null ? "" : userinfo.getSessionId());
				treeMap.put("loginName", phoneNum);
				// An empty password field sends an empty pwd rather than a digest of empty text.
				if (!TextUtils.isEmpty(et_pwd.getText().toString())) {
					// pwd md5加密
					String pwdMD5 = BaseTools.getInstance().getMD5(et_pwd.getText().toString().trim());
					treeMap.put("pwd", pwdMD5);
				} else {
					treeMap.put("pwd", "");
				}
				treeMap.put("place", Configs.place);
				treeMap.put("lng", Configs.lng);
				treeMap.put("lat", Configs.lat);
				x.http().post(Net.login(treeMap), new callBack(3));
			}
		}
	}
	
	private class callBack implements ProgressCallback<String> {
		/**
		 * 1 is the code request, 2 registration and 3 automatic login.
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
			BaseTools.getInstance().closeProgressDialog();
		}

		@Override
		public void onSuccess(String arg0) {
			// 登录返回含token，不打印
			if (flag != 3) {
				System.out.println("返回数据：" + arg0);
			}
			try {
				if (flag == 1) {
					Gson gson = new Gson();
					AllBackData backdata = gson.fromJson(arg0, AllBackData.class);
					if (backdata != null && backdata.code == Configs.WANT_LOGIN_CODE) {
						Configs.gotoLogin(activity);
					} else if (backdata != null && backdata.code == 0) {
						BaseTools.getInstance().showToast(activity, "验证码已发送，请注意查收！");
						// A new countdown starts only if none is running, so a reply during a
						// countdown does not start a second timer.
						if (num == 60) {
							timeAction();
						}
					} else {
						BaseTools.getInstance().showToast(activity, backdata.message);
					}
				} else if (flag == 2) {
					Gson gson = new Gson();
					AllBackData backdata = gson.fromJson(arg0, AllBackData.class);
					if (backdata != null && backdata.code == Configs.WANT_LOGIN_CODE) {
						Configs.gotoLogin(activity);
					} else if (backdata != null && backdata.code == 0) {
						BaseTools.getInstance().showToast(activity, "用户注册成功");
						// Registration success records the phone on stored row 1 before login, so
						// the number is kept even if login then fails.
						UserClass userinfo = new UserDao(activity).queryForId(1);
						userinfo.setId(1);
						userinfo.setTelephone(phoneNum);
						new UserDao(activity).update(userinfo);
						// Login is chained only after a successful registration reply.
						sendLogin();
					} else {
						BaseTools.getInstance().showToast(activity, backdata.message);
					}
				} else if (flag == 3) {//自动登录
					Gson gson = new Gson();
					LoginResponseBean backdata = gson.fromJson(arg0, LoginResponseBean.class);
					if (backdata != null && backdata.code == Configs.WANT_LOGIN_CODE) {
						Configs.gotoLogin(activity);
					} else if (backdata != null && backdata.code == 0) {
						BaseTools.getInstance().closeKeyBoard(et_code);
						BaseTools.getInstance().closeKeyBoard(et_pwd);
						UserClass user = new UserDao(activity).queryForId(1);
						user.setId(1);
						// Storing a non-empty token here is what lets RegisterActivity close
						// itself in its onResume.
						user.setToken(backdata.data.token);
						user.setNickname(backdata.data.nickName);
						user.setImg_url(backdata.data.imgUrl);
						user.setTelephone(phoneNum);
						user.setIs_login(1);
						user.setLogin_type(0);
						// Gender 0, 1 and 2 map to the three sex labels; any other value leaves
						// the stored sex unchanged.
						if (backdata.data.gender==0) {
							user.setSex("保密");
						} else if (backdata.data.gender==1) {
							user.setSex("男");
						} else if (backdata.data.gender==2) {
							user.setSex("女");
						}
						
						// Authentication status is kept through SPreferencesmyy under the key
						// isAuthenticed, not on the user row.
						if (backdata.data.isAuthenticated) {
							SPreferencesmyy.setData(mContext, "isAuthenticed", "已认证");
						}else{
							SPreferencesmyy.setData(mContext, "isAuthenticed", "未认证");
						}
						
						user.setEmail(backdata.data.email);
						new UserDao(activity).update(user);
						
						Intent intent = new Intent(mContext, RegisterSuccessActivity.class);
						startActivity(intent);
						
						// Removes the code screen so Back does not return to it after registration
						// succeeds.
						finish();
					} else {
						BaseTools.getInstance().showToast(activity, backdata.message);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception in parsing or handling, including a reply without data, ends with
				// a parse-error toast.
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
			// Opens the progress dialog that onFinished closes after the request completes.
			BaseTools.getInstance().openProgressDialog(mContext, null, "正在获取数据，请稍后...");
		}

	}
	
}
