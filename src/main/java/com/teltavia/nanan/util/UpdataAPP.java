/*
 * Compares the version in the locally stored app record with the installed version code and, when
 * the stored one is higher, offers to download and install it. updateAPP reads the record on a
 * worker thread into info. It then signals a main-thread Handler, which either shows the upgrade
 * dialog or copies the version fields into the settings record and reports that the app is
 * current. Accepting the dialog downloads the file into app-private storage on another thread
 * while updating a progress dialog, then posts back to the main thread to open the installer.
 */
package com.teltavia.nanan.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.teltavia.nanan.dao.SettingDao;
import com.teltavia.nanan.dataclass.AppClass;
import com.teltavia.nanan.dataclass.SettingClass;
import com.teltavia.nanan.db.DatabaseHelper;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 检查版本并下载安装新版本APP
 */
public class UpdataAPP {

	private Context activity;
	/**
	 * Filled by the background read in updateAPP and read by the handler, the dialog and the
	 * download, so updateAPP must run before any of them.
	 */
	private UpdateInfo info;
	private AlertDialog.Builder builder;
	private ProgressDialog pBar;

	public UpdataAPP(Context activity) {
		this.activity = activity;
	}

	public void updateAPP() {
		new Thread() {
			public void run() {
				info = new UpdateInfo();
				try {
					AppClass appinfo = DatabaseHelper.getHelper(activity).getDao(AppClass.class).queryForId(1);
					// 没有版本信息时当作已是最新版本
					if (appinfo != null) {
						info.setVersion(appinfo.vesionNo);
						info.setUrl(appinfo.url);
						info.setDescription(appinfo.updateContext);
						info.setViewVersion(appinfo.viewVersion);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The handler is bound to the main looper, so the dialog or toast that follows
				// runs on the UI thread even though this code runs on a worker thread.
				handler1.sendEmptyMessage(0);
			}

		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler1 = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if (isNeedUpdate()) {
				showUpdateDialog();
			} else {
				// When no update is needed, the stored version number and display version are
				// copied into setting record 1. Any exception here, such as a missing record, is
				// only printed, and the toast still shows.
				try {
					AppClass appinfo = DatabaseHelper.getHelper(activity).getDao(AppClass.class).queryForId(1);
					SettingClass sc = new SettingDao(activity).queryForId(1);
					sc.vesionNo = appinfo.vesionNo;// 版本号
					sc.viewVersion = appinfo.viewVersion;// 显示版本号
					new SettingDao(activity).update(sc);
				} catch (Exception e) {
					e.printStackTrace();
				}

				BaseTools.getInstance().showToast(activity, "当前版本已是最新版本");
			}
		}
	};

	private void showUpdateDialog() {
		if (builder == null) {
			builder = new AlertDialog.Builder(activity);
		}
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("请升级APP至版本" + info.getViewVersion());
		builder.setMessage(info.getDescription());
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The download starts only when external storage reports that it is mounted;
				// otherwise a toast asks for an SD card.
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
		int remoteVersion = info.getVersion();
		Log.i("update", remoteVersion + "");
		// getVersion returns -1 when the package cannot be found, and in that case any stored
		// version of 0 or more counts as newer.
		if (remoteVersion > getVersion()) {
			return true;
		}
		return false;
	}

	private int getVersion() {
		int versionCode = -1;
		try {
			PackageManager manager = activity.getPackageManager();
			PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;

	}

	void downFile(final String url) {
		pBar = new ProgressDialog(activity);
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pBar.setTitle("正在下载");
		pBar.setMessage("请稍候...");
		pBar.setProgress(0);
		pBar.show();
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// The progress maximum is the reported content length in bytes and the
					// progress is the running byte count: a 3000-byte file read in 1024-byte
					// chunks shows 1024, then 2048, then 3000.
					int length = (int) entity.getContentLength();
					pBar.setMax(length);
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {

						File file = new File(
								activity.getFilesDir(),
								"jiulongpo.apk");

						fileOutputStream = new FileOutputStream(file);
						file.setReadable(true, false);// 应用自己的目录：别的应用（安装器）能读，不能改

						byte[] buf = new byte[1024];
						int ch = -1;
						int process = 0;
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
					// down goes back to the main thread through handler1 before it closes the
					// progress dialog and starts the installer.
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
		handler1.post(new Runnable() {
			public void run() {
				pBar.cancel();
				update();
			}
		});
	}

	void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opens the same file the download wrote, with the package archive MIME type, so the
		// system offers to install it.
		intent.setDataAndType(
				Uri.fromFile(new File(activity
						.getFilesDir(), "jiulongpo.apk")),
				"application/vnd.android.package-archive");
		activity.startActivity(intent);
	}
}
