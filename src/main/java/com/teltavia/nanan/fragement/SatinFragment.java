/*
 * Shows a list of jokes fetched from the server, with pull-to-refresh and load-more paging. Each
 * onResume reloads the session id and token from the stored user and requests the first page.
 * Load-more sends the onlineTime and id of the last item shown so the server can continue after
 * it. CallBackJokeInfo either replaces or appends to mListSatin, which the adapter also reads, and
 * then notifies the adapter.
 */
package com.teltavia.nanan.fragement;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BaseFragement;
import com.teltavia.nanan.adapter.SatinListViewAdapter;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.SatinDataClass;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.view.XListView;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*
 * 段子
 */
public class SatinFragment extends BaseFragement{

	/**
	 * The root view is cached, so the list and its adapter are built once and reused when the view
	 * is re-created.
	 */
	private View mView; //根目录
	private XListView mXListViewSatin; // ListView
	private SatinListViewAdapter mAdapterSatin; //适配器
	private UserClass user;
	private String sessionId = ""; // 登录的sessionId
	private String token = "";
	private String id = "";
	
	/**
	 * The same list instance is given to the adapter, so it is cleared and filled in place rather
	 * than replaced.
	 */
	private ArrayList<SatinDataClass.SatinInfo> mListSatin = new ArrayList<SatinDataClass.SatinInfo>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_satin, container, false);
			initControl();
		}
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}
	
	private void initControl(){
		mXListViewSatin = (XListView) mView.findViewById(R.id.fragment_satin_listview);
		mAdapterSatin = new SatinListViewAdapter(getActivity(), mListSatin);
		mXListViewSatin.setAdapter(mAdapterSatin);
		mXListViewSatin.setPullRefreshEnable(true);
		mXListViewSatin.setPullLoadEnable(true);
		mXListViewSatin.setXListViewListener(new XListView.IXListViewListener(){

			@Override
			public void onRefresh() {
				getJokeInfo(false,"","");
			}

			@Override
			public void onLoadMore() {
        // Paging continues from the last item's onlineTime and id; with an empty list there is
        // nothing to continue from, so the footer spinner is just stopped.
        if(mListSatin != null && mListSatin.size() >0){
					getJokeInfo(true,mListSatin.get(mListSatin.size()-1).onlineTime,mListSatin.get(mListSatin.size()-1).id);
        }else{
					stopLoadAndRefresh();
        }
			}
		});
	}
	
	private void stopLoadAndRefresh() {
		mXListViewSatin.stopLoadMore();
		mXListViewSatin.stopRefresh();
		mXListViewSatin.mFooterView.hide();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getSessionIdAndToken();
		getJokeInfo(false, "","");
	}
	
	/**
	 * isAdd true appends the result to the list; false replaces the list, with empty
	 * lastOnlineTime and lastId asking for the first page.
	 */
	private void getJokeInfo(boolean isAdd,String lastOnlineTime,String lastId){
		RequestParams requestParamCom = new RequestParams("https://api.newsportal.example/jokeInfo.html");
		requestParamCom.addBodyParameter("appId", Configs.appId);
		requestParamCom.addBodyParameter("sessionId", sessionId);
		requestParamCom.addBodyParameter("token", token);
		requestParamCom.addBodyParameter("id", id);
		requestParamCom.addBodyParameter("lastOnlineTime", lastOnlineTime);
		requestParamCom.addBodyParameter("lastId", lastId);
		x.http().post(requestParamCom, new CallBackJokeInfo(isAdd));
	}
	
	/**
	 * If no stored user exists, the getter call throws. The exception is caught and sessionId and
	 * token keep their previous values, which start as empty strings.
	 */
	private void getSessionIdAndToken() {
		try {
			UserDao userDao = new UserDao(getActivity());
			user = userDao.queryForId(1);
			if (TextUtils.isEmpty(user.getSessionId())) {
				sessionId = "";
			} else {
				sessionId = user.getSessionId();
			}
			if (TextUtils.isEmpty(user.getToken())) {
				token = "";
			} else {
				token = user.getToken();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private class CallBackJokeInfo implements Callback.ProgressCallback<String>{
		private boolean isAdd;
		public CallBackJokeInfo(boolean isAdd) {
			super();
			this.isAdd = isAdd;
		}
		@Override
		public void onCancelled(Callback.CancelledException cex) {
		}
		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			showToast("网络不佳");
		}
		@Override
		public void onFinished() {
			dismissProgressDialog();
			stopLoadAndRefresh();
		}
		@Override
		public void onLoading(long total, long current, boolean isDownloading) {
		}
		@Override
		public void onStarted() {
			// The full-screen dialog appears only while the list is empty; refreshing a filled
			// list shows just the pull header.
			if(mListSatin!=null&&mListSatin.size()==0){
				showProgressDialog();
			}
		}
		@Override
		public void onSuccess(String result) {
			SatinDataClass dc = new SatinDataClass();
			dc.getDataClassFromStr(result);
			// A refresh clears the list before the response is checked. A refresh that returns no
			// items therefore leaves the list empty and shows the "no more data" toast.
			if(!isAdd){
				mListSatin.clear();
				mAdapterSatin.notifyDataSetChanged();
			}
			if(dc.data != null && dc.data.dataList != null && dc.data.dataList.size() >0){
				// Items are added only when code is "0"; otherwise the server's msg is shown if it
				// has one.
				if(dc.code.equals("0") && dc.data.dataList.size() >0){
					mListSatin.addAll(dc.data.dataList);
					mAdapterSatin.notifyDataSetChanged();
				}else if(!TextUtils.isEmpty(dc.msg)){
					showToast(dc.msg);
				}
			}else{
				showToast("没有更多数据了");
			}
		}
		@Override
		public void onWaiting() {
			
		}
	}
}
