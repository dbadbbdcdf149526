/*
 * Shows a list of entries fetched from the jokeInfo endpoint and reloads it each time the activity
 * resumes. onResume first refreshes sessionId and token from the stored user, and then getJokeInfo
 * posts them along with the id, lastOnlineTime and lastId fields, which stay empty strings here.
 * The response arrives in CallBack, whose flag chooses the handling. With flag 8 it parses the
 * JSON into SatinDataClass and replaces the list it shares with the adapter.
 */
package com.teltavia.nanan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teltavia.nanan.R;
import com.teltavia.nanan.adapter.SatinListViewAdapter;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.SatinDataClass;
import com.teltavia.nanan.dataclass.UserClass;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class SatinActivity extends BaseActivity {

	private ListView listView;
	private SatinListViewAdapter adapter;
	/**
	 * Request fields; empty strings are sent for any field nothing has set.
	 */
	private String sessionId = "",token = "",lastId = "",id = "",lastOnlineTime = "";
	private String tokenParams;
	private UserClass user;
	/**
	 * Shared with the adapter, so it is cleared and refilled in place.
	 */
	private List<SatinDataClass.SatinInfo> list = new ArrayList<SatinDataClass.SatinInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_satin);
		initCtrol();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Credentials are read before the request, since getJokeInfo sends the fields as they
		// stand.
		getSessionIdAndToken();
		getJokeInfo();
	}

	/**
	 * 初始化数据
	 */
	private void initCtrol(){
		listView = (ListView) findViewById(R.id.fragment_satin_listview);
		adapter = new SatinListViewAdapter(this,list);
		listView.setAdapter(adapter);
	}

	/**
	 * 调用后台接口
	 */
	private void getJokeInfo(){
		RequestParams requestParamCom = new RequestParams("https://api.newsportal.example/jokeInfo.html");
		requestParamCom.addBodyParameter("appId", Configs.appId);
		requestParamCom.addBodyParameter("sessionId", sessionId);
		requestParamCom.addBodyParameter("token", token);
		requestParamCom.addBodyParameter("id",id);
		requestParamCom.addBodyParameter("lastOnlineTime", lastOnlineTime);
		requestParamCom.addBodyParameter("lastId", lastId);
		// Flag 8 selects the list-loading branch in onSuccess; the views are null because this
		// request updates no single item.
		x.http().post(requestParamCom, new SatinActivity.CallBack(8, null,null,null));
	}

	/**
	 * 获取sessionId,token
	 */
	private void getSessionIdAndToken() {
		try {
			// If queryForId returns null, the resulting NullPointerException is caught below and
			// the earlier sessionId and token stay in use.
			user = new UserDao(getApplicationContext()).queryForId(1);
			if(TextUtils.isEmpty(user.getSessionId())){
				sessionId = "";
			}else{
				sessionId = user.getSessionId();
			}
			if(TextUtils.isEmpty(user.getToken())){
				token = "";
			}else{
				token = user.getToken();
			}
			tokenParams =" '{\"sessionId\":\""+sessionId+"\",\"token\":\""+token+"\"}'";
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 调用后台接口获取数据回调
	 */
	private class CallBack implements org.xutils.common.Callback.ProgressCallback<String> {

		private ImageView imageView;
		private TextView textView;
		private LinearLayout linearLayout;
		/**
		 * Selects how callbacks react: 8 loads the list, and 2 re-enables linearLayout on error,
		 * cancel and finish.
		 */
		private int flag;
		public CallBack(int flag,ImageView imageView,TextView textView,LinearLayout linearLayout) {
			this.flag = flag;
			this.imageView = imageView;
			this.textView = textView;
			this.linearLayout = linearLayout;
		}

		@Override
		public void onWaiting() {

		}

		@Override
		public void onStarted() {

		}

		@Override
		public void onLoading(long total, long current, boolean isDownloading) {

		}

		@Override
		public void onSuccess(String result) {

			if (8 == flag) {
				//接口调用成功后返回的json字符串转换成对象
				SatinDataClass dc = new SatinDataClass();
				dc.getDataClassFromStr(result);
				// Nothing changes unless the response holds at least one entry; in that case the
				// list is cleared before being refilled.
				if (dc.data != null && dc.data.dataList.size() > 0) {
					list.clear();
					// Entries are shown only for code "0"; any other code shows the server's msg
					// if it is present.
					if (dc.code != null && dc.code.equals("0") && dc.data.dataList.size()>0) {
						list.addAll(dc.data.dataList);
						adapter.notifyDataSetChanged();
					} else if (!TextUtils.isEmpty(dc.msg)) {
						showToast(dc.msg);
					}
				}
			}

		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			if(2 == flag){
				if(linearLayout != null){
					linearLayout.setEnabled(true);
				}
			}
			// This toast is shown for every flag.
			showToast("获取数据失败1");
		}

		@Override
		public void onCancelled(CancelledException cex) {
			if(2 == flag){
				if(linearLayout != null){
					linearLayout.setEnabled(true);
				}
			}
		}

		@Override
		public void onFinished() {
			if(2 == flag){
				if(linearLayout != null){
					linearLayout.setEnabled(true);
				}
			}
		}
	}



}
