/*
 * Shows the signed-in user's saved favorites in a pull-to-refresh list and lets the user delete
 * selected entries. getData posts a paged request keyed by the last favoriteId, and the shared
 * callBack parses each reply: flag 1 fills or extends mListArticleListInfo, and flag 2 confirms a
 * deletion and then reloads the first page. Management mode is kept both in isDelete and in the
 * stored "isdeleteitem" preference, and setInitData resets both. On each resume the list is
 * reloaded and any stored reply or praise counts are written into the matching item, after which
 * those preference keys are cleared.
 */
package com.teltavia.nanan.activity.firstpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BaseActivity;
import com.teltavia.nanan.adapter.NewsListAdapter;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.NewListItemDataClass;
import com.teltavia.nanan.dataclass.NewListItemDataClass.NewListInfo;
import com.teltavia.nanan.dataclass.RremoveFavoritesDataClass;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.util.BaseTools;
import com.teltavia.nanan.util.Options;
import com.teltavia.nanan.util.SPreferencesmyy;
import com.teltavia.nanan.view.XListView;
import com.teltavia.nanan.view.XListView.IXListViewListener;

import java.util.ArrayList;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.ProgressCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyCollectionActivity extends BaseActivity {
	private FragmentActivity		activity;
	private XListView				xlistview;
	private TextView						tv_title;
	private TextView						tv_right;
	private ImageLoader					imageLoader;
	private DisplayImageOptions			options;
	/**
	 * Replaced by the adapter's selected id list each time the delete bar is tapped.
	 */
	private ArrayList<String>			mFavoriteIdList;
	private NewsListAdapter				mNewsListAdapter;
	private ArrayList<NewListInfo>		mListArticleListInfo;
	private LinearLayout				linear_delete;
	/**
	 * True while management mode is on; the title-bar button toggles it and setInitData sets it
	 * back to false.
	 */
	private Boolean						isDelete			= false;
	/**
	 * Request code checked in onActivityResult (0x123 is 291).
	 */
	public static final int				BACKSUCCEED			= 0x123;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.my_collection_act);
		mListArticleListInfo = new ArrayList<NewListInfo>();
		// The adapter holds the same list object, so in-place edits to mListArticleListInfo appear
		// after notifyDataSetChanged.
		mNewsListAdapter = new NewsListAdapter(mContext, mListArticleListInfo, "MyCollection", "", "");
		mFavoriteIdList = new ArrayList<String>();
		initView();
		// An empty lastId asks for the first page, and false makes the reply replace the list
		// instead of appending.
		getData("", false);// 开始加载数据
	} 
	private void refreshData(){
		getData("",false);
	}
	@Override
	protected void onResume() {
		super.onResume();
			// Runs on every resume, including the one right after onCreate, so two first-page
			// requests are sent at launch.
			refreshData();	
			setInitData();			
			if (mNewsListAdapter != null) {
				// The stored index is used only if it is not -1 and below the list size; for
				// example, index 3 with 3 items is skipped.
				if ((Boolean) SPreferencesmyy.getData(mContext, "ischangereplycount",false)&& mListArticleListInfo != null
						&& mListArticleListInfo.size() > 0) {
					// 改变回复数量------------------------------
					if (!TextUtils.isEmpty(SPreferencesmyy.getData(mContext, "listdatatypecount","").toString()) && (Integer)SPreferencesmyy.getData(mContext, "listdatatypeindex",-1) != -1
							&&   (Integer)SPreferencesmyy.getData(mContext, "listdatatypeindex",-1)< mListArticleListInfo.size()) {
						mListArticleListInfo.get((Integer) SPreferencesmyy.getData(mContext,"listdatatypeindex", -1)).setReplyCount(
								SPreferencesmyy.getData(mContext, "listdatatypecount","").toString());
					}
					// 改变点赞数量-----------------------------------------------
					if (!TextUtils.isEmpty(SPreferencesmyy.getData(mContext, "isPraisedSuccess","").toString())&&  (Integer)SPreferencesmyy.getData(mContext, "listdatatypeindex",-1) != -1
							&&  (Integer) SPreferencesmyy.getData(mContext, "listdatatypeindex",-1)< mListArticleListInfo.size()) {
						mListArticleListInfo.get((Integer) SPreferencesmyy.getData(mContext,"listdatatypeindex", -1)).setIsPraised(
								SPreferencesmyy.getData(mContext, "isPraisedSuccess","0").toString());
						mListArticleListInfo.get((Integer) SPreferencesmyy.getData(mContext,"listdatatypeindex", -1)).setPriseCount(
								SPreferencesmyy.getData(mContext, "isPraisedCount","0").toString());
					}

				}
				// These keys are reset whenever the adapter exists, whether or not they were
				// applied, so old values are not reapplied on a later resume.
				SPreferencesmyy.setData(mContext, "isPraisedCount", "0");
				SPreferencesmyy.setData(mContext, "isPraisedSuccess", "");
				SPreferencesmyy.setData(mContext, "ischangereplycount",false);
				SPreferencesmyy.setData(mContext,"listdatatypecount", "");
				SPreferencesmyy.setData(mContext, "listdatatypeindex",-1);
				mNewsListAdapter.notifyDataSetChanged();
				// 停止刷新
				xlistview.stopRefresh();
				// The load-more indicator and footer are stopped here because the reload started
				// above reports back only later.
				xlistview.stopLoadMore();
				xlistview.mFooterView.hide();
			}
	
	}

	private void initView() {	
		imageLoader = ImageLoader.getInstance(); // 初始化图片加载对象
		options = Options.getListOptions(); // 获取配置参数对象
		findViewById(R.id.subject_title_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MyCollectionActivity.this.finish();
				MyCollectionActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		linear_delete = (LinearLayout) findViewById(R.id.linear_delete);
		linear_delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Joins the selected ids with commas and no trailing comma; for example,
				// ["5","8","9"] becomes "5,8,9".
				String ids = "";
				mFavoriteIdList = mNewsListAdapter.getIdsList();
				// With no selection, only a toast is shown and no removal request is sent.
				if (mFavoriteIdList != null && mFavoriteIdList.size() > 0) {
					for (int i = 0; i < mFavoriteIdList.size(); i++) {
						if (i == mFavoriteIdList.size() - 1) {
							ids = ids + mFavoriteIdList.get(i);
						} else {
							ids = ids + mFavoriteIdList.get(i) + ",";
						}
					}
					deleteData(ids);
				}else{
					showToast("请选择删除内容");
				}
			}
		});

		tv_title = (TextView) findViewById(R.id.subject_title_tv_name);
		tv_title.setText("我的收藏");
		tv_right = (TextView) findViewById(R.id.subject_title_tv_issue);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("管理");
		tv_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 添加编辑操作
				if (mListArticleListInfo != null && mListArticleListInfo.size() == 0) {
					showToast("暂无可删除的数据");
				} else {
					isDelete = !isDelete;
					if (isDelete) {
						linear_delete.setVisibility(View.VISIBLE);
						SPreferencesmyy.setData(mContext, "isdeleteitem", "1");
						tv_right.setText("取消");
						// Shifts the list content 20 pixels horizontally while selecting; leaving
						// the mode scrolls back to 0.
						xlistview.scrollTo(20, 0);
						mNewsListAdapter.notifyDataSetChanged();
						// Pull refresh and load-more stay disabled while selecting, so a reload
						// cannot replace the rows during selection.
						xlistview.setPullRefreshEnable(false);
						xlistview.setPullLoadEnable(false);
					} else {
						SPreferencesmyy.setData(mContext, "isdeleteitem", "0");
						xlistview.scrollTo(0, 0);
						linear_delete.setVisibility(View.GONE);
						tv_right.setText("管理");

						mNewsListAdapter.setIdsList();
						mNewsListAdapter.notifyDataSetChanged();
						xlistview.setPullRefreshEnable(true);
						xlistview.setPullLoadEnable(true);
					}
				}
			}
		});

		xlistview = (XListView) findViewById(R.id.xlistview);
		xlistview.stopLoadMore();
		xlistview.stopRefresh();
		xlistview.setPullLoadEnable(true);
		xlistview.setPullRefreshEnable(true);
		xlistview.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				// 重新请求数据
				getData("", false);
			}

			@Override
			public void onLoadMore() {
				// Uses the favoriteId of the last loaded item as the paging cursor; nothing is
				// requested when the list is empty.
				if (mListArticleListInfo != null && mListArticleListInfo.size() > 0) {
					getData(mListArticleListInfo.get(mListArticleListInfo.size() - 1).favoriteId, true);
				}
			}
		});
		xlistview.setAdapter(mNewsListAdapter);
		// 添加item的点击事件
		xlistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isDelete) {
				}
			}
		});
	}

	/**
	 * Builds the list request from the session and token of the stored user row with id 1; lastId
	 * "" means the first page, and isAdd decides whether the reply appends.
	 */
	private void getData(String lastId, boolean isAdd) {
		RequestParams params = new RequestParams("https://api.newsapp.example/favorites.html");
		params.addBodyParameter("appId", Configs.appId);
		UserDao userDao = new UserDao(activity);
		UserClass userinfo = userDao.queryForId(1);
		params.addBodyParameter("sessionId", userinfo.getSessionId());
		params.addBodyParameter("token", userinfo.getToken());
		params.addBodyParameter("lastFavoriteId", lastId);
		// Flag 1 sends the reply to the list-parsing branch of callBack.
		x.http().post(params, new callBack(1, isAdd, lastId));
	}
	private void deleteData(String ids){
		RequestParams params = new RequestParams("https://api.newsapp.example/my/removeFavorites.html");
		params.addBodyParameter("appId", Configs.appId);
		UserDao userDao = new UserDao(activity);
		UserClass userinfo = userDao.queryForId(1);
		params.addBodyParameter("sessionId", userinfo.getSessionId());
		params.addBodyParameter("token", userinfo.getToken());
		params.addBodyParameter("ids", ids);
		// Flag 2 selects the removal branch, which does not read isAdd or lastId.
		x.http().post(params, new callBack(2, true,""));
	}
	
	/** 回调接口 **/
	private class callBack implements ProgressCallback<String> {

		/**
		 * Selects how onSuccess parses the reply: 1 for a favorites page, 2 for a removal result.
		 */
		int		flag	= -1;
		boolean	isAdd;
		String	lastId;

		public callBack(int flag, boolean isAdd, String lastId) {
			this.flag = flag;
			this.isAdd = isAdd;
			this.lastId = lastId;
		}

		@Override
		public void onStarted() {

		}

		@Override
		public void onSuccess(String result) {
			// 请求成功；
			System.out.println("返回数据：" + result);
			try {
				if (flag == 1) {
					NewListItemDataClass dc = new NewListItemDataClass();
					dc.getDataClassFromStr(result);
					// Code "999992" redirects to login, and code "0" is success; any other code
					// shows the server message.
					if (dc != null && !TextUtils.isEmpty(dc.code) && dc.code.equals("999992")) {
						Configs.gotoLogin(activity);
					} else if (dc != null && !TextUtils.isEmpty(dc.code) && dc.code.equals("0")) {
						// A first page with no entries clears the list and shows the no-data
						// notice. An empty later page keeps the list and shows the no-more-data
						// notice.
						if (lastId.equals("") && dc.data.dataList.size() == 0) {
							xlistview.setSelection(0);
							xlistview.stopRefresh();
							xlistview.mFooterView.hide();
							mListArticleListInfo.clear();
							mNewsListAdapter.notifyDataSetChanged();
							BaseTools.getInstance().showToast(activity, Configs.noDataInterface);
						} else if (!lastId.equals("") && dc.data.dataList.size() == 0) {
							BaseTools.getInstance().showToast(activity, Configs.noMoreDataInterface);
						} else {
							// A refresh clears the list before adding; for example, 10 loaded
							// items plus a refresh returning 10 leaves 10, while load-more of 10
							// more gives 20.
							if (!isAdd) {
								xlistview.setSelection(0);
								mListArticleListInfo.clear();
							}
							mListArticleListInfo.addAll(dc.data.dataList);
							xlistview.stopRefresh();
							xlistview.mFooterView.hide();
							mNewsListAdapter.notifyDataSetChanged();
						}
					} else {
						BaseTools.getInstance().showToast(activity, dc.msg);
					}
				} else if (flag == 2) {
					com.teltavia.nanan.dataclass.RremoveFavoritesDataClass dc = new RremoveFavoritesDataClass();
					dc.getDataClassFromStr(result);
					if (dc != null && !TextUtils.isEmpty(dc.code) && dc.code.equals("0")) {
						showToast("删除收藏成功");
						// After a successful delete, management mode is left and the first page is
						// reloaded so the removed entries disappear.
						setInitData();
						getData("",false);
					}else{
						if (dc != null && !TextUtils.isEmpty(dc.msg)) {
							showToast(dc.msg);
						}
					}
				}

			}  catch (Exception e) {
				e.printStackTrace();
				BaseTools.getInstance().showToast(activity, "数据解析错误");
			} 
		}

		@Override
		public void onError(Throwable throwable, boolean arg1) {
			// 失败
			BaseTools.getInstance().showToast(MyCollectionActivity.this, Configs.INTENT_ERROR);
		}

		@Override
		public void onCancelled(CancelledException arg0) {

		}

		@Override
		public void onFinished() {
			// Stops both list indicators and hides the footer once a request finishes, whether it
			// succeeded or failed.
			xlistview.stopRefresh();
			xlistview.stopLoadMore();
			xlistview.mFooterView.hide();
		}

		@Override
		public void onWaiting() {

		}

		@Override
		public void onLoading(long total, long current, boolean isDownloading) {

		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Reports the fling as not handled.
		return false;
	}
	/**
	 * Restores normal browsing: management mode off, pull gestures back on, scroll reset, delete
	 * bar hidden, and adapter selection list reset. It is called on resume and after a delete.
	 */
	private void setInitData(){
		isDelete = false;
		xlistview.setPullRefreshEnable(true);
		SPreferencesmyy.setData(mContext, "isdeleteitem", "0");
		xlistview.setPullLoadEnable(true);
		xlistview.scrollTo(0, 0);
		tv_right.setText("管理");
		mNewsListAdapter.setIdsList();
		linear_delete.setVisibility(View.GONE);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code is checked, so any result for BACKSUCCEED reloads the first page;
		// the resultCode is ignored.
		if (requestCode == BACKSUCCEED) {
			getData("",false);
			mNewsListAdapter.notifyDataSetChanged();
		}
	}
}
