/*
 * Runs the settings screen and saves each change straight to the stored settings record and user
 * record, both read and written by id 1. onCreate binds the views, then initUserData fills the
 * switches, font-size label, version text and cache size from those records. onResume fills them
 * again, so edits made on screens opened from here show on return. Each toggle and font-size
 * choice reloads the settings record, changes one field and updates it. Logout posts the session
 * to the server and, on code 0, blanks the stored token and opens login. An update path reads the
 * stored app record off the main thread, compares its version with the installed one in handler1,
 * and can download an APK to external storage and open it for installing.
 */
package com.teltavia.nanan.activity.firstpage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BaseActivity;
import com.teltavia.nanan.activity.webview.WebUrlActivity;
import com.teltavia.nanan.application.XinhualongApplication;
import com.teltavia.nanan.bean.response.AllBackData;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.dao.SettingDao;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.AppClass;
import com.teltavia.nanan.dataclass.SettingClass;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.db.DatabaseHelper;
import com.teltavia.nanan.util.BaseTools;
import com.teltavia.nanan.util.DataCleanManager;
import com.teltavia.nanan.util.UpdataAPP;
import com.teltavia.nanan.util.UpdateInfo;
import com.teltavia.nanan.view.BottomDiaogThreeButton;
import com.teltavia.nanan.view.SlideSwitch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SettingActivity extends BaseActivity implements OnClickListener{
	private TextView tv_title,tv_version,tv_logout,tv_changePhoneNum,tv_cache,tv_fontSize;
	/**
	 * Only the night-mode switch uses this, and it checks for null first because initView does not
	 * look this view up.
	 */
	@ID("lldaynighmode")
	private LinearLayout mLinearLayout;
	private LinearLayout liner_changePwd,liner_version,liner_xieyi,liner_changePhoneNum,liner_cache,liner_fontSize;
	private SlideSwitch  switch_night,switch_noPic,switch_push;
	/**
	 * Filled by updateAPP on a worker thread and then read on the main thread by isNeedUpdate and
	 * showUpdateDialog, so it must be set before handler1 gets its message.
	 */
	private UpdateInfo info;
	/**
	 * Built once and reused, so each update dialog overwrites the title, message and buttons of
	 * the previous one.
	 */
	private AlertDialog.Builder builder; 
	/**
	 * Made anew for each download, advanced from the download thread and cancelled by down() once
	 * the file is written.
	 */
	private ProgressDialog pBar;
	/**
	 * Holds this activity so the anonymous listeners and callbacks can pass it as a Context.
	 */
	private FragmentActivity activity;
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Returning false leaves a fling unhandled, so a swipe does nothing on this screen.
			return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before initView and initUserData, because the listeners and DAOs they create
		// use it.
		activity = this;
		setContentView(R.layout.setting_activity);
		// Views are bound first because initUserData writes straight into them.
		initView();
		initUserData();
	}

	@Override
	protected void onResume() {
		// Refreshes on every return, for example after the phone-number screen, which is opened
		// without finishing this one.
		initUserData();
		super.onResume();
	}
	
	/**
	 * Three separate try blocks let a failure in one, such as a missing record, leave the others
	 * to run; every exception is only printed.
	 */
	private void initUserData(){
		UserClass userTable = new UserDao(activity).queryForId(1);
		try {
			// A null or empty token both count as logged out and hide the rows that need an
			// account.
			if(userTable==null||userTable.getToken()==null||userTable.getToken().equals("")){
				tv_logout.setVisibility(View.GONE);
				liner_changePwd.setVisibility(View.GONE);
				liner_changePhoneNum.setVisibility(View.GONE);
			}
			// The number is shown only when non-empty; otherwise the layout's own text stays.
			if(userTable.getTelephone()!=null&&!userTable.getTelephone().equals("")){
				tv_changePhoneNum.setText(userTable.getTelephone());
			}
			// Any nonzero type hides both rows even when a token exists; type 0 keeps them only if
			// the token check above has not already hidden them.
			if(!(userTable.login_type==0)){ //第三方登录
				liner_changePwd.setVisibility(View.GONE);
				liner_changePhoneNum.setVisibility(View.GONE);
			}
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		SettingClass setting = new SettingDao(activity).queryForId(1);
		try {
			// Flags are stored as ints and any nonzero value counts as on.
			if (setting.isPush!= 0) {
				switch_push.setState(true);
			} else {
				switch_push.setState(false);
			}
			
			if (setting.isNightStyle!= 0) {
				switch_night.setState(true);
			} else {
				switch_night.setState(false);
			}
			if (setting.isNoPic!= 0) {
				switch_noPic.setState(true);
			} else {
				switch_noPic.setState(false);
			}
			// 1, 2 and 3 map to small, medium and large, the same mapping the font-size dialog
			// saves; any other value leaves the label as it is.
			if(setting.fontsize==1){
				tv_fontSize.setText("小");
			}else if(setting.fontsize==2){
				tv_fontSize.setText("中");
			}else if(setting.fontsize==3){
				tv_fontSize.setText("大");
			}
			tv_version.setText( XinhualongApplication.getInstance().os);
		} catch (Exception e) {
			e.printStackTrace();
		}
		

		try {
			String size = DataCleanManager.getAllCacheSize(activity);
			tv_cache.setText(size+"");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	private void initView() {
		// The back arrow plays the reverse slide of the one used when opening screens from here.
		findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_top_title);
		tv_title.setText("设置");
		liner_changePhoneNum=(LinearLayout)findViewById(R.id.liner_changePhoneNum);
		liner_changePhoneNum.setOnClickListener(this);
		liner_changePwd=(LinearLayout)findViewById(R.id.liner_changePwd);
		liner_changePwd.setOnClickListener(this);
		tv_logout=(TextView)findViewById(R.id.tv_logout);
		tv_logout.setOnClickListener(this);
		tv_version=(TextView)findViewById(R.id.tv_version);
		liner_version=(LinearLayout)findViewById(R.id.liner_version);
		liner_version.setOnClickListener(this);
		liner_xieyi=(LinearLayout)findViewById(R.id.liner_xieyi);
		liner_xieyi.setOnClickListener(this);
		tv_changePhoneNum=(TextView)findViewById(R.id.tv_changePhoneNum);
		liner_cache=(LinearLayout)findViewById(R.id.liner_cache);
		liner_cache.setOnClickListener(this);
		tv_cache=(TextView)findViewById(R.id.tv_cache);
		liner_fontSize=(LinearLayout)findViewById(R.id.liner_fontSize);
		liner_fontSize.setOnClickListener(this);
		tv_fontSize=(TextView)findViewById(R.id.tv_fontSize);
		
		switch_push=(SlideSwitch)findViewById(R.id.switch_push);
		// Every toggle rereads record 1, changes one field and writes it back, so the other fields
		// keep whatever was stored.
		switch_push.setSlideListener(new SlideSwitch.SlideListener() {
			
			@Override
			public void open() {
				SettingClass setPushOpen = new SettingDao(activity).queryForId(1);
				// Forcing the id to 1 makes update write to the same row that was just read.
				setPushOpen.setId(1);
				setPushOpen.setIsPush(1);
				// Push delivery is resumed or stopped before the flag is saved.
				JPushInterface.resumePush(mContext);
				new SettingDao(activity).update(setPushOpen);
			}
			
			@Override
			public void close() {
				SettingClass setPushClose = new SettingDao(activity).queryForId(1);
				setPushClose.setId(1);
				setPushClose.setIsPush(0);
				JPushInterface.stopPush(mContext);
				new SettingDao(activity).update(setPushClose);
			}
		});
		switch_night=(SlideSwitch)findViewById(R.id.switch_night);
		switch_night.setSlideListener(new SlideSwitch.SlideListener() {
			
			@Override
			public void open() {
				SettingClass setNightOpen = new SettingDao(activity).queryForId(1);
				setNightOpen.setId(1);
				setNightOpen.setIsNightStyle(1);
				new SettingDao(activity).update(setNightOpen);
				// On sets a translucent black overlay; off sets it fully transparent.
				if(mLinearLayout!=null){
					mLinearLayout.setBackgroundColor(Color.parseColor("#99000000"));
				}
			}
			
			@Override
			public void close() {
				SettingClass setNightClose = new SettingDao(activity).queryForId(1);
				setNightClose.setId(1);
				setNightClose.setIsNightStyle(0);
				new SettingDao(activity).update(setNightClose);
				if(mLinearLayout!=null){
					mLinearLayout.setBackgroundColor(Color.parseColor("#00000000"));			
				}
				
			}
		});
		switch_noPic=(SlideSwitch)findViewById(R.id.switch_noPic);
		switch_noPic.setSlideListener(new SlideSwitch.SlideListener() {
			
			@Override
			public void open() {
				// Only the stored flag changes here; nothing in this screen changes image loading
				// directly.
				SettingClass setNoPicOpen = new SettingDao(activity).queryForId(1);
				setNoPicOpen.setId(1);
				setNoPicOpen.setIsNoPic(1);
				new SettingDao(activity).update(setNoPicOpen);
			}
			
			@Override
			public void close() {
				SettingClass setNoPicClose = new SettingDao(activity).queryForId(1);
				setNoPicClose.setId(1);
				setNoPicClose.setIsNoPic(0);
				new SettingDao(activity).update(setNoPicClose);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.liner_fontSize:
			// Buttons run large, medium, small from top to bottom, so button 1 stores 3 and button
			// 3 stores 1, matching the labels initUserData shows.
			BottomDiaogThreeButton dialog = new BottomDiaogThreeButton(this);
			Button button1 = (Button) dialog.getButton1();
			Button button2 = (Button) dialog.getButton2();
			Button button3 = (Button) dialog.getButton3();
			button1.setText("大");
			button2.setText("中");
			button3.setText("小");

				dialog.btn_1_Listener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each choice rereads the record and sets the label at once instead of
						// rerunning initUserData.
						SettingClass setting = new SettingDao(activity).queryForId(1);
						setting.fontsize = 3;
						new SettingDao(activity).update(setting);
						tv_fontSize.setText("大");
						dialog.dismiss();
					}
				});
				dialog.btn_2_Listener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						SettingClass setting = new SettingDao(activity).queryForId(1);
						setting.fontsize = 2;
						new SettingDao(activity).update(setting);
						tv_fontSize.setText("中");
						dialog.dismiss();
					}
				});
				dialog.btn_3_Listener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						SettingClass setting = new SettingDao(activity).queryForId(1);
						setting.fontsize = 1;
						new SettingDao(activity).update(setting);
						tv_fontSize.setText("小");
						dialog.dismiss();
					}
				});
				dialog.btn_cancel_Listener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			break;
		case R.id.liner_xieyi:
			Intent intent = new Intent(SettingActivity.this,
					WebUrlActivity.class);
			// Loads a page bundled in the app's assets, so no network is needed.
			intent.putExtra("intentUrl", "file:///android_asset/user_agreement.html");
			intent.putExtra("title", "用户协议");
			startActivity(intent);
			break;
		case R.id.liner_version:
			new UpdataAPP(activity).updateAPP();
			break;
			
		case R.id.liner_cache:
			
			// Clears data under the package's data directory before measuring the size again.
			DataCleanManager.cleanAllAppData(activity,"" + new File("/data/data/" + activity.getPackageName()));
			try {
				String size = DataCleanManager.getAllCacheSize(activity);
				// A result of exactly "0.0" is shown as is; any other result is shown as "0MB", so
				// the label reads as empty either way.
				if("0.0".equals(size)){
					tv_cache.setText(size+"");
				}else{
					tv_cache.setText("0MB");
				}
				BaseTools.getInstance().showToast(activity, "缓存已清除");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// The image loader's disk and memory caches are cleared after the toast is shown.
			ImageLoader.getInstance().clearDiskCache();  
			ImageLoader.getInstance().clearMemoryCache();
			break;
		case R.id.liner_changePwd:
			Intent intentChangePwd = new Intent(SettingActivity.this, ChangPassWordActivity.class);
			startActivity(intentChangePwd);
			// This screen closes when changing the password, unlike the phone-number row, which
			// keeps it open.
			finish();
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.liner_changePhoneNum:
			Intent intentChangePhoneNum = new Intent(SettingActivity.this, ChangPhoneNumActivity.class);
			startActivity(intentChangePhoneNum);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.tv_logout:
			logOut();
			break;
		default:
			break;
		}
	}

	/**
	 * The flag chooses how a reply is handled; only flag 1, the logout request, is acted on in
	 * onSuccess.
	 */
	private class callBack implements Callback.ProgressCallback<String> {

		int flag = -1;

		public callBack(int flag) {
			super();
			this.flag = flag;
		}



		@Override

		public void onSuccess(String result) {

			System.out.println("返回数据：" + result);

			try {

				if (flag == 1) {

					Gson gson = new Gson();

					AllBackData backdata = gson.fromJson(result,
							AllBackData.class);

					// A reply with the want-login code sends the user to login; code 0 means the
					// logout succeeded.
					if (backdata != null
							&& backdata.code == Configs.WANT_LOGIN_CODE) {

						Configs.gotoLogin(activity);

					} else if (backdata != null && backdata.code == 0) {

						BaseTools.getInstance().showToast(activity, "已注销");
						// Clears the token, login state and avatar URL in user record 1; an empty
						// token is what initUserData treats as logged out.
						UserClass userinfo = new UserDao(activity).queryForId(1);
						userinfo.setId(1);
						userinfo.setToken("");
						userinfo.setIs_login(0);
						userinfo.setImg_url("");
						new UserDao(activity).update(userinfo);
						
						startActivity(new Intent(SettingActivity.this, LoginActivity.class));
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						// Finishing after starting login keeps back from returning to this screen.
						finish();

					} else {

						// Any other code shows the server's own message.
						BaseTools.getInstance().showToast(activity,
								backdata.message);

					}

				}

			} catch (Exception e) {

				// A parse or database failure anywhere above ends here and shows a generic
				// parse-error toast.
				e.printStackTrace();

				BaseTools.getInstance().showToast(activity, "数据解析错误");

			}

		}

		@Override

		public void onError(Throwable ex, boolean isOnCallback) {

			// A failed request shows the shared network-error text.
			BaseTools.getInstance().showToast(SettingActivity.this,
					Configs.INTENT_ERROR);

		}

		@Override

		public void onFinished() {

			// Runs after both success and error, closing the dialog that onWaiting opened.
			BaseTools.getInstance().closeProgressDialog();

		}

		@Override

		public void onWaiting() {

			BaseTools.getInstance()
					.openProgressDialog(SettingActivity.this, null, "正在退出登录，请稍后...");

		}

		@Override

		public void onStarted() {

		}

		@Override

		public void onLoading(long total, long current, boolean isDownloading) {

		}

		@Override

		public void onCancelled(CancelledException cex) {

		}

	}

	/**

	 * 注销用户登录

	 */

	private void logOut() {

		// Sends the app id with the session id and token from user record 1; the reply is handled
		// by callBack with flag 1.
		RequestParams rep = new RequestParams("https://api.newsapp.example/logout.html");

		rep.addBodyParameter("appId", Configs.appId);

		UserClass userinfo = new UserDao(activity).queryForId(1);
		rep.addBodyParameter("sessionId", userinfo.getSessionId());

		rep.addBodyParameter("token", userinfo.getToken());

		x.http().post(rep, new callBack(1));

	}
	
	/**
	 * Reads the stored app record on a worker thread, copies it into info and signals handler1
	 * with message 0; if the read throws, no message is sent and no dialog appears.
	 */
	private void updateAPP(){
		new Thread(){
			public void run() {
				info = new UpdateInfo();
				try {
					AppClass appinfo = DatabaseHelper.getHelper(activity).getDao(AppClass.class).queryForId(1);
					info.setVersion(appinfo.vesionNo);
					info.setUrl(appinfo.url);
					info.setDescription(appinfo.updateContext);
					info.setViewVersion(appinfo.viewVersion);
					handler1.sendEmptyMessage(0);
				} catch (SQLException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
		}.start();
	}
	@SuppressLint("HandlerLeak")
	private Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			// If no update is needed, the stored version numbers are copied into the settings
			// record before the up-to-date toast.
			if (isNeedUpdate()) {
				showUpdateDialog();
			} else {
				try {
					AppClass appinfo = DatabaseHelper.getHelper(activity).getDao(AppClass.class).queryForId(1);
					SettingClass sc = new SettingDao(activity).queryForId(1);
					sc.vesionNo=appinfo.vesionNo;//版本号
					sc.viewVersion=appinfo.viewVersion;//显示版本号
					new SettingDao(activity).update(sc);
				} catch (SQLException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				BaseTools.getInstance().showToast(activity, "当前版本已是最新版本");
			}
		}
	};
	private void showUpdateDialog() {
		if (builder == null) {
			builder = new AlertDialog.Builder(this);
		}
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("请升级APP至版本" + info.getViewVersion());
		builder.setMessage(info.getDescription());
		// The dialog cannot be dismissed by back or by tapping outside; cancel just closes it.
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The APK is written to external storage, so the download starts only when that
				// storage is mounted.
				if (android.os.Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {
					downFile(info.getUrl());
				} else {
					Toast.makeText(activity, "SD卡不可用，请插入SD卡", Toast.LENGTH_SHORT).show();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}
	private boolean isNeedUpdate() {
		// For example, remote 12 against installed 11 returns true, and equal codes return false;
		// a lookup failure makes getVersion return -1, so any remote code of 0 or more then counts
		// as newer.
		int remoteVersion = info.getVersion();
		Log.i("update", remoteVersion+"");
		if (remoteVersion > getVersion() ) {
			return true;
		}
		return false;
	}

	private int getVersion() {
		// Stays -1 when the package lookup fails.
		int versionCode = -1;
		try {
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;

	}

	void downFile(final String url) {
		// The dialog is created and shown on the main thread before the worker starts.
		pBar = new ProgressDialog(activity);
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pBar.setTitle("正在下载");
		pBar.setMessage("请稍候...");
		pBar.setProgress(0);
		pBar.show();
		new Thread(){
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// The content length becomes the bar's maximum, so counting bytes fills the
					// bar exactly; a 2048-byte body read in two 1024-byte chunks sets progress to
					// 1024, then 2048.
					int length = (int) entity.getContentLength();
					pBar.setMax(length);
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {

						// A fixed file name means each download overwrites the last one, and
						// update() opens the same name.
						File file = new File(
								Environment.getExternalStorageDirectory(),
								"jiulongpo.apk");

						fileOutputStream = new FileOutputStream(file);

						byte[] buf = new byte[1024];
						int ch = -1;
						int process = 0;
						// Each read fills at most 1024 bytes; ch holds the count actually read, so
						// only that many bytes are written and added to the progress.
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							process += ch;
							pBar.setProgress(process);
						}

					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					// Called only after the stream is flushed and closed, so the installer sees
					// the complete file.
					down();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	void down() {
		// Posted through handler1 because the dialog and the new activity must be handled on the
		// UI thread.
		handler1.post(new Runnable() {
			public void run() {
				pBar.cancel();
				update();
			}
		});
	}

	void update() {
		// ACTION_VIEW with the package-archive MIME type hands the downloaded file to the system
		// installer.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), "jiulongpo.apk")),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
}
