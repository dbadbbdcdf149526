/*
 * Lets the user change the nickname of the locally stored user, the row with id 1. The screen
 * fills the field from that row and rejects a blank entry on submit. It then posts the trimmed
 * nickname with the app id and the row's session id and token. If the reply code is zero, it
 * writes the nickname back to the same row and returns RESULT_OK. The callback opens a progress
 * dialog while the request is waiting and closes it when the request finishes. A login-required
 * code goes to the login screen, and any other code shows the server's message.
 */
package com.teltavia.nanan.activity.firstpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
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
 * Clear and submit clicks both go through the onClick below; the back arrow gets its own listener.
 */
public class ChangeNameActivity extends BaseActivity implements OnClickListener{
	private FragmentActivity activity;
	private TextView tv_title,tv_commit;
	private EditText et_nickName;
	private ImageView iv_clear;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored so the inner callback can reach this screen as its context.
		activity = this;
		setContentView(R.layout.change_name_acivity);
		initView();
	}
	private void initView() {
		findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Placed after finish so the exit uses the slide-right animation.
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_top_title);
		tv_title.setText("修改昵称");
		tv_commit = (TextView) findViewById(R.id.tv_commit);
		tv_commit.setOnClickListener(this);
		
		et_nickName = (EditText) findViewById(R.id.et_nickName);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		iv_clear.setOnClickListener(this);
		UserDao userDao = new UserDao(activity);
		// Reads the user row with id 1, the same id used when sending and when saving.
		UserClass userClass = userDao.queryForId(1);
		et_nickName.setText(userClass.getNickname());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_clear:
			et_nickName.setText("");
			break;

		case R.id.tv_commit:
			// Only emptiness is checked after trimming; spaces alone count as empty, and any other
			// text is sent as it is.
			if(et_nickName.getText().toString().trim().equals("")){
				BaseTools.getInstance().showToast(this, "修改昵称不能为空");
			}else{
				sendData();
			}
			break;
		default:
			break;
		}
	}
	private void sendData() {
		RequestParams requestParams = new RequestParams("https://api.portal.example/my/modifyNickname.html");

		requestParams.addBodyParameter("appId", Configs.appId);
		UserDao dao = new UserDao(activity);
		UserClass userinfo = dao.queryForId(1);
        // Unlike the email request, this one sends the session id as well as the token, both taken
        // from the stored row.
        requestParams.addBodyParameter("sessionId", userinfo.getSessionId());
		requestParams.addBodyParameter("token", userinfo.getToken());
		requestParams.addBodyParameter("nickname",et_nickName.getText().toString().trim());
		// Flag 1 marks this request as the nickname change that onSuccess handles.
		x.http().post(requestParams, new callBack(1));

	}
	private class callBack implements ProgressCallback<String> {
		int flag = -1;

		public callBack(int flag) {
			this.flag = flag;
		}

		@Override
		public void onCancelled(CancelledException arg0) {
		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {
			BaseTools.getInstance().showToast(ChangeNameActivity.this,
					Configs.INTENT_ERROR);

		}

		@Override
		public void onFinished() {
			// Runs after onSuccess, onError or onCancelled, so the progress dialog from onWaiting
			// is dismissed whatever the outcome.
			BaseTools.getInstance().closeProgressDialog();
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
					AllBackData backdata = gson.fromJson(result, AllBackData.class);
					if (backdata != null && backdata.code==Configs.WANT_LOGIN_CODE){
						Configs.gotoLogin(activity);
					} else if (backdata != null && backdata.code == 0) {
					    BaseTools.getInstance().showToast(activity, "昵称修改成功");
					    UserDao userDao = new UserDao(activity);
					    UserClass user = userDao.queryForId(1);
					    // Id 1 is set again so the update writes to the row that was read.
					    user.setId(1);
					    user.setNickname(et_nickName.getText().toString().trim());
					    new UserDao(activity).update(user);
						Intent intent = new Intent();
						// Reports success to the calling screen with an empty intent, then closes
						// this screen.
						setResult(RESULT_OK, intent);
						finish();
					} else {
						BaseTools.getInstance().showToast(ChangeNameActivity.this.activity, backdata.message);
					}
					
				}
			} catch (Exception e) {
				// Exceptions from parsing the reply or from the local update are caught here and
				// shown as a parse-error toast.
				e.printStackTrace();
				BaseTools.getInstance().showToast(activity, "数据解析错误");
			}
		}

		@Override
		public void onWaiting() {
			BaseTools.getInstance().openProgressDialog(ChangeNameActivity.this,
					null, "正在获取数据，请稍后...");

		}

		@Override
		public void onStarted() {
		}

	}
}
