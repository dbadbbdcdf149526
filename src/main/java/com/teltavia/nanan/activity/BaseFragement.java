/*
 * Provides a shared base for the app's support fragments: a loading dialog whose shown state is
 * kept in a stored preference flag, one reused toast, helpers that run a request and turn its
 * result into an error string, view measurement and title helpers, a network check, and an in-app
 * update check. The update path reads the stored version row, compares it with the installed
 * version code, and either starts the update or first requests storage permission, continuing in
 * onRequestPermissionsResult. mIsDestroy, cleared in onCreateView and set in onDestroy, decides
 * whether a dismissal is posted at all.
 */
package com.teltavia.nanan.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.teltavia.nanan.R;
import com.teltavia.nanan.dataclass.AppClass;
import com.teltavia.nanan.dataclass.DataClass;
import com.teltavia.nanan.db.DatabaseHelper;
import com.teltavia.nanan.util.IjConnect;
import com.teltavia.nanan.util.RequestBuilder;
import com.teltavia.nanan.util.SPreferencesmyy;
import com.teltavia.nanan.util.UpdataAPP;
import com.teltavia.nanan.util.UpdateInfo;
import com.teltavia.nanan.view.LoadingDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class BaseFragement extends Fragment {
	/**
	 * Starts true and becomes false only in onCreateView or showProgressDialog(String), so
	 * dismissProgressDialog does nothing before the view exists or after onDestroy.
	 */
	private boolean mIsDestroy = true;
	protected Context mContext;
	public interface BaseThreadCallBack {
		public String sendData() throws Exception;

		public void handleSuccess(String result) throws Exception;

		public void handleError(String errorMsg);

		public void handleEmpty();
	}

	private LoadingDialog progressDialog = null;
	private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE=100;
	protected View loadView;

	protected Map<String, Object> params = new HashMap<String, Object>();

	/**
	 * Bound to the looper of the thread that constructs the fragment; dismissProgressDialog posts
	 * to it so the dialog is dismissed on that thread even when called from elsewhere.
	 */
	public Handler mHandler = new Handler();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext stays null until onCreate runs, so the helpers that use it must not be called
		// before then.
		mContext = getActivity();
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mIsDestroy = false;
		// A fresh dialog per view creation; showProgressDialog(String) also creates one lazily if
		// this has not run.
		progressDialog = new LoadingDialog();
		return super.onCreateView(inflater, container, savedInstanceState);
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		baseHandler = new Handler();
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mIsDestroy = true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void showProgressDialog() {
		// The flag is still true when showProgressDialog(String) re-checks it, so that call shows
		// the dialog and clears the flag itself.
		if((Boolean) SPreferencesmyy.getData(mContext, "isDisMissFlag",true)){
			// 进度条未显示时才显示
			showProgressDialog(null);
			SPreferencesmyy.setData(mContext, "isDisMissFlag",false);
		}

	}

	@SuppressLint("NewApi")
	public void showProgressDialog(String msgStr) {
		// isDisMissFlag true means no dialog is up; it is cleared here and set back to true only
		// by the runnable in dismissProgressDialog, so every show must be matched by a dismiss
		// while mIsDestroy is false, or later calls will show nothing.
		if((Boolean) SPreferencesmyy.getData(mContext, "isDisMissFlag",true)) {
			mIsDestroy = false;

			SPreferencesmyy.setData(mContext, "isDisMissFlag",false);
			if (progressDialog == null) {
				progressDialog = new LoadingDialog();
			}
			// Adds the dialog only when it is not attached, visible or leaving, since adding the
			// same fragment twice throws IllegalStateException.
			if (!progressDialog.isAdded() && !progressDialog.isVisible()
					&& !progressDialog.isRemoving()) {
				FragmentTransaction ft = getActivity().getFragmentManager()
						.beginTransaction();
				// The dialog is shown through the framework fragment manager, not the support one;
				// any earlier fragment tagged loading is removed in the same transaction so only
				// one exists.
				android.app.Fragment prev = getActivity().getFragmentManager()
						.findFragmentByTag("loading");
				if (prev != null) {
					ft.remove(prev);
				}
				ft.addToBackStack(null);
				progressDialog.show(ft, "loading");
			}
		}
	}

	@SuppressLint("NewApi")
	public void dismissProgressDialog() {
		if (!mIsDestroy && mHandler != null) {
			// Posted rather than run inline so the dialog is touched only on the handler's thread.
			mHandler.post(new Runnable() {
				@Override
				@SuppressLint("NewApi")
				public void run() {
					if (progressDialog != null) {
						if (!progressDialog.isHidden()) {
							try {
								progressDialog.isRemoving();
								progressDialog.dismiss();
								// The flag is reset only after dismiss succeeds; if dismiss
								// throws, the flag stays false and later show calls are
								// suppressed.
								SPreferencesmyy.setData(mContext, "isDisMissFlag", true);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
		}
	}


	/**
	 * <p>
	 * Description: requestDataAndGetErrorMsg(封装了一个connect方法 ,为了返回错误消息)
	 * </p>
	 *
	 */
	protected String requestDataAndGetErrorMsg(RequestBuilder.RequestObject reqObj,
											   DataClass dc) {
		// Returns an empty string when the reply code is "1", the server's msg (which may itself
		// be null) for any other code, and the generic load-error text when no code was parsed or
		// the request threw; IjConnect fills dc in place.
		String requestUrl = RequestBuilder.build(reqObj);
		String failStr = "";
		try {
			IjConnect.doRequest(requestUrl, dc);
			if (null == dc.code) {
				failStr = getResources().getString(R.string.loaddata_exception);
			} else if (!dc.code.equals("1")) {
				failStr = dc.msg;
			}
		} catch (Exception e) {
			failStr = getResources().getString(R.string.loaddata_exception);
			e.printStackTrace();
		}
		return failStr;
	}

	/**
	 * <p>
	 * Description: requestDataAndGetErrorMsgMyy(封装了一个connect方法 ,为了返回错误消息)
	 * </p>
	 */
	protected String requestDataAndGetErrorMsgMyy(RequestBuilder.RequestObject reqObj,
												  DataClass dc) {
		// Same contract as requestDataAndGetErrorMsg: an empty string means code "1".
		String requestUrl = RequestBuilder.build(reqObj);
		String failStr = "";
		try {
			IjConnect.doRequest(requestUrl, dc);
			if (null == dc.code) {
				failStr = getResources().getString(R.string.loaddata_exception);
			} else if (!dc.code.equals("1")) {
				failStr = dc.msg;
			}
		} catch (Exception e) {
			failStr = getResources().getString(R.string.loaddata_exception);
			e.printStackTrace();
		}
		return failStr;
	}


	/**
	 * Assigned in onActivityCreated, so it is null until the host activity has been created.
	 */
	protected Handler baseHandler;

	protected static final String SUCCESS = "200";
	protected static final String FAIL = "400";

	private Toast toast = null;

	protected void showToast(String message) {
		// One Toast is reused so a new message replaces the text of one still showing instead of
		// queueing behind it.
		if (toast == null) {
			toast = Toast.makeText(BaseFragement.this.getActivity(), message, Toast.LENGTH_SHORT);
		} else {
			toast.setText(message);
		}
		toast.show();
	}


	public  int getStatusBarHeight(){
		int result = 0;
		try {
			// Reads the hidden system dimension id by reflection; any failure, such as the class
			// or field being absent, leaves the result at 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			result = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public  int getActionBarHeight(){
		int result = 0;
		TypedValue tv = new TypedValue();
		// Returns 0 when the theme defines no actionBarSize; otherwise the dimension is converted
		// with the current display metrics, e.g. 56dp at density 3.0 gives 168 px.
		if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
		{
			result = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
		}
		return result;
	}
	public  void setTitleStr(View view, String title) {
		// Does nothing when title is null or the view has no tv_title, leaving the view's
		// visibility unchanged.
		if(null!=title){
			TextView tv = (TextView) view.findViewById(R.id.tv_title);
			if(null!=tv){
				tv.setText(title);
				tv.setVisibility(View.VISIBLE);
			}
		}
	}




	public static boolean isNetworkAvailable( Context activity) {

		// Returns true as soon as any reported network is CONNECTED, and false when the service is
		// missing or the list is null or empty.
		Context context = activity.getApplicationContext();
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		} else {
			// 获取NetworkInfo对象
			NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
			if (networkInfo != null && networkInfo.length > 0) {
				for (int i = 0; i < networkInfo.length; i++) {
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private UpdateInfo info;

	/**
	 * isUpdataApp decides whether to update; without write-storage permission a request is made
	 * with code 100, and the download continues in onRequestPermissionsResult once granted.
	 */
	public void UpDataAppMethod(){
		//如果需要更新则下载更新app
		if (isUpdataApp()) {
			//如果没有获取写入SDK权限
			if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				try {
					// we did not have permission to write to sdcard need to request permission
					requestPermissions(new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE},     WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
				}catch (Exception e){
					e.printStackTrace();
				}
			} else {
				// 已有写入权限，直接更新
				new UpdataAPP(getActivity()).updateAPP();
			}
		}
	}

	/**
	 * 载入版本信息
	 *
	 * @return 是否需要更新
	 */

	private boolean isUpdataApp() {

		boolean isShouldUpdate = false;
		// info is read by isMustUpdate and isNeedUpdate, so it must be filled here before they
		// run.
		info = new UpdateInfo();
		try {
			DatabaseHelper helper=DatabaseHelper.getHelper(mContext);
			Dao<AppClass, Integer> tagsDao = helper.getDao(AppClass.class);
			// Row 1 holds the stored server version data; a missing row makes the field reads
			// below throw, which is caught and yields false.
			AppClass appinfo=tagsDao.queryForId(1);

			// 获取服务器版本信息
			info.setVersion(appinfo.vesionNo);
			info.setUrl(appinfo.url);
			info.setDescription(appinfo.updateContext);
			info.setViewVersion(appinfo.viewVersion);
			info.setMinVersion(appinfo.getMinVersion());
			// 与当前版本比较
			if (isMustUpdate() || isNeedUpdate()) {
				isShouldUpdate = true;
			}
		} catch (Exception e) {
			isShouldUpdate = false;
			e.printStackTrace();
		}
		return isShouldUpdate;
	}

	private boolean isMustUpdate() {
		int minVerson = info.getMinVersion();

		return getVersion() < minVerson;
	}

	private boolean isNeedUpdate() {
		int versionNo = info.getVersion();
		Log.i("update", versionNo + "");
		return versionNo > getVersion();
	}

	private int getVersion() {
		// Stays -1 when the package lookup fails, so any minVersion or version of 0 or more then
		// triggers an update.
		int versionCode = -1;
		try {
			PackageManager packageManager = mContext.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case WRITE_EXTERNAL_STORAGE_REQUEST_CODE: {
				// Only the storage request from UpDataAppMethod is handled; an empty grantResults,
				// as when the request is interrupted, counts as denied.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showToast("授权成功");
					new UpdataAPP(getActivity()).updateAPP();
				} else showToast("授权失败");
			}
		}
	}
}
