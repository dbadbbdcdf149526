/*
 * Shows a paged list of activities under a drop-down menu with two filters, time range and
 * activity type. onCreateView builds the view once and fills the time filter locally. It then
 * posts one list request and one type request, and both replies reach ActCallback, whose flag
 * tells list data (1) from types (2). Filter taps, pull-to-refresh and load-more all call
 * getDataActList with the shared rangeType and showType fields; load-more also sends the last
 * item's id, sortNo and startTime as the paging cursor. refreshList reloads the type filter and
 * calls the menu's switchMenuTemp when that request finishes.
 */
package com.teltavia.nanan.fragement;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BaseActivity;
import com.teltavia.nanan.activity.BaseFragement;
import com.teltavia.nanan.activity.NewDetailActivity;
import com.teltavia.nanan.activity.firstpage.PersonalCenterActivity;
import com.teltavia.nanan.adapter.DropDownAdapter_huodong;
import com.teltavia.nanan.bean.response.ActListItem;
import com.teltavia.nanan.bean.response.ActListResponseBean;
import com.teltavia.nanan.bean.response.ActListType;
import com.teltavia.nanan.bean.response.NameCode;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.dao.SettingDao;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.NewListItemDataClass.NewListInfo;
import com.teltavia.nanan.dataclass.SettingClass;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.util.BaseTools;
import com.teltavia.nanan.util.BaseTools.GetSessionRequestNetInterFace;
import com.teltavia.nanan.util.DownMenuUtils.DropDownMenu_huodong;
import com.teltavia.nanan.util.Options;
import com.teltavia.nanan.util.ScreenUtils;
import com.teltavia.nanan.view.XListView;
import com.teltavia.nanan.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.ProgressCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 活动
 * 
 * 
 */
public class ActivityFragement extends BaseFragement implements OnClickListener{

	/**
	 * Set to the fragment whose view was first built in onCreateView; stays null until then.
	 */
	public static ActivityFragement instance = null;

	private DropDownMenu_huodong mDropDownMenu;
	/**
	 * Cached root view; because the instance is retained, the null check in onCreateView makes the
	 * whole setup run once per fragment object.
	 */
	private View mViewSecond = null;

	private XListView xlistview;
	private TextView tv_title;
	private ImageView tv_main_search;
	private MyAdapter adapter;
	/**
	 * Rows shown by MyAdapter; a list reply replaces them on refresh or filter change and appends
	 * to them on load-more.
	 */
	private ArrayList<ActListItem> data = new ArrayList<ActListItem>();

	/**
	 * Id of the last row after the latest successful list reply, kept as a string; it stays empty
	 * until a reply brings at least one row and keeps its old value when a page comes back empty.
	 */
	private String lastId = "";
	/**
	 * Refreshed from the stored user on every list request; onRefresh re-requests a session while
	 * this is empty.
	 */
	private String sessionId = "";
	private String token = "";
	

	// 第二次请求Sessionid使用
	private GetSessionRequestNetInterFace mInterface;

    /**下拉菜单**/
	private String headers[] = {"全部活动", "全部类型"};
	/**
	 * Popup lists added in the same order as headers: index 0 is the time list, index 1 the type
	 * list.
	 */
	private List<View> popupViews = new ArrayList<View>();
	private DropDownAdapter_huodong timeAdapter;
	private DropDownAdapter_huodong typeAdapter;
	/**
	 * Filled by initData with codes "" (all), "0" (expired) and "1" (not expired); the chosen code
	 * is sent as rangeType.
	 */
	public ArrayList<NameCode> timeData = new ArrayList<NameCode>();
	/**
	 * Always starts with an "" entry for all types, followed by one entry per type from the
	 * server.
	 */
	public ArrayList<NameCode> typeData = new ArrayList<NameCode>();
	/**
	 * Null until a time entry is tapped; both filters are sent exactly as they are, null included.
	 */
	private String rangeType;
	private String showType;
	// 控制是否显示下拉菜单
	private boolean isShowFlag;//手动控制下拉
	
	/**
	 * Used in getView to size each picture's height to 3/7 of the screen width.
	 */
	private int screenWidth;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps the cached view, the rows and the filters across activity
		// recreation.
		setRetainInstance(true);// 保持不变
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mViewSecond == null) {
			mViewSecond = inflater.inflate(R.layout.act_activity, container, false);
			mViewSecond.setClickable(true);
			instance = this;
			mDropDownMenu = (DropDownMenu_huodong) mViewSecond.findViewById(R.id.dropDownMenu);
			// Runs after a fresh session is obtained and reloads the first page, replacing the
			// rows.
			mInterface = new GetSessionRequestNetInterFace() {

				@Override
				public void doMyWork() {
					getDataActList(false, "",rangeType,showType,"","");
				}
			};
			initData();
			initView();
			// First page with an empty cursor; isAdd is true, but the rows are still empty here,
			// so appending gives the same result as replacing.
			getDataActList(true,"",rangeType,showType,"","");
			// A null textView makes onFinished skip the clickable restore.
			getActTypes(null);
			
		}
		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) mViewSecond.getParent();
		// The cached view can still be attached to the previous container, and adding a view that
		// already has a parent throws IllegalStateException.
		if (parent != null) {
			parent.removeView(mViewSecond);
		}
		return mViewSecond;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	private void initData() {
		// noNetNote returns true when the network is available, so the time list is only filled
		// while online and is left as it was otherwise.
		if (noNetNote()) {
			// Clearing first keeps repeat calls from refreshList from adding the three entries
			// twice.
			timeData.clear();
			NameCode nameCode = new NameCode();
			nameCode.code="";
			nameCode.name="全部活动";
			timeData.add(nameCode);
			NameCode nameCode1 = new NameCode();
			nameCode1.code="0";
			nameCode1.name="已过期";
			timeData.add(nameCode1);
			NameCode nameCode2 = new NameCode();
			nameCode2.code="1";
			nameCode2.name="未过期";
			timeData.add(nameCode2);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initView() {
		screenWidth = ScreenUtils.getScreenWidth(getActivity());
		mViewSecond.findViewById(R.id.iv_back).setVisibility(View.INVISIBLE);
		tv_title = (TextView) mViewSecond.findViewById(R.id.tv_top_title);
		tv_title.setText("");
		// setBackground needs API 16, which the TargetApi annotation on this method covers.
		tv_title.setBackground(getResources().getDrawable(R.drawable.icon_top_act));
		tv_main_search = (ImageView) mViewSecond.findViewById(R.id.tv_main_search);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_head);
		tv_main_search.setImageBitmap(bitmap);
		tv_main_search.setVisibility(View.INVISIBLE);
		ListView mListTimeView = new ListView(getActivity());
		timeAdapter = new DropDownAdapter_huodong(getActivity(), timeData);
		mListTimeView.setDividerHeight(0);
		mListTimeView.setAdapter(timeAdapter);
		ListView typeView = new ListView(getActivity());
		typeAdapter = new DropDownAdapter_huodong(getActivity(), typeData);
		typeView.setDividerHeight(0);
		typeView.setAdapter(typeAdapter);
		// The order must match headers, so tab 0 opens the time list and tab 1 the type list.
		popupViews.add(mListTimeView);
		popupViews.add(typeView);

		mListTimeView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				timeAdapter.setCheckItem(position);
				mDropDownMenu.setTabText(timeData.get(position).name);
				mDropDownMenu.closeMenu();
				// A new time filter reloads from the first page (replace, empty cursor) and keeps
				// the current showType.
				rangeType=timeData.get(position).getCode();
				getDataActList(false, "",rangeType,showType,"","");
			}
		});
		
		
		typeView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				typeAdapter.setCheckItem(position);
				mDropDownMenu.setTabText(typeData.get(position).name);
				mDropDownMenu.closeMenu();
				// A new type filter reloads from the first page and keeps the current rangeType.
				showType=typeData.get(position).getCode();
				getDataActList(false, "",rangeType,showType,"","");
			}
		});
		

		xlistview = new XListView(getActivity());
	    // List height is the screen height minus 172dp; on a 1920px screen where 172dp maps to
	    // 516px, the list gets 1404px.
	    int h = ScreenUtils.getScreenHeight(mContext)- BaseTools.getInstance().dip2px(mContext, 172);
		xlistview.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(mContext),h));
		xlistview.setDivider(null);
		adapter = new MyAdapter(getActivity());
		// initRefresh needs xlistview to exist, so it runs only after the XListView is created.
		initRefresh();
		xlistview.setAdapter(adapter);

		// The XListView becomes the content area below the two filter tabs.
		mDropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, xlistview);
	}

	

	/**
	 * 下拉刷新控制
	 * 
	 */
	private void initRefresh() {
		xlistview.stopLoadMore();
		xlistview.stopRefresh();
		xlistview.setPullLoadEnable(true);
		xlistview.setPullRefreshEnable(true);
		xlistview.setXListViewListener(new IXListViewListener() {
			// 下拉刷新
			@Override
			public void onRefresh() {
				// Without a session it first fetches one, and mInterface then reloads; with a
				// session it reloads directly.
				if (TextUtils.isEmpty(sessionId)) {// 没有则重新去请求，有则刷新这一次
					BaseTools.getInstance().getSessionRequestNet(mContext, mInterface);
				} else {
					getDataActList(false, "",rangeType,showType,"","");
				}
			}

			// 加载更多
			@Override
			public void onLoadMore() {
				// Pages from the last loaded row; with no rows it sends no request and only stops
				// the indicators.
				if (data != null && data.size() > 0) {
					getDataActList(true, lastId,rangeType,showType,""+data.get(data.size()-1).sortNo,data.get(data.size()-1).startTime);
				} else {
					stopLoadAndRefresh();
				}

			}
		});
	}

	/**
	 * Reads the fragment's data list directly, so every change to data must be followed by
	 * notifyDataSetChanged.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
			layoutInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parentGroup) {
			ViewHolder viewHolder = null;
			// A recycled row reuses the holder stored in its tag and skips inflating and
			// findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.act_list_item, null);
				viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
				viewHolder.iv_act_end = (ImageView) convertView.findViewById(R.id.iv_act_end);
				viewHolder.tv_item_title = (TextView) convertView.findViewById(R.id.tv_item_title);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.tv_label = (TextView) convertView.findViewById(R.id.tv_label);
				viewHolder.iv_act_recommend = (ImageView) convertView.findViewById(R.id.iv_act_recommend);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			FrameLayout.LayoutParams picParam = (FrameLayout.LayoutParams) viewHolder.iv_pic.getLayoutParams();
			// Integer arithmetic: a 1080px width gives 3240 / 7 = 462px.
			picParam.height=screenWidth*3/7;
			viewHolder.iv_pic.setLayoutParams(picParam);

			final ActListItem item = data.get(position);
			
			// 查询数据库，设置当前是使用无图还是有图模式
			SettingClass settingClass = new SettingDao(ActivityFragement.this.getActivity()).queryForId(1);
			if (settingClass == null || settingClass.isNoPic == 1 || TextUtils.isEmpty(item.getImageUrl())) {
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.no_pic_big, viewHolder.iv_pic);
			} else {
				ImageLoader.getInstance().displayImage(item.getImageUrl(), viewHolder.iv_pic, Options.getListOptions());
			}

			// The end badge shows only for overdue items, and the recommend badge only when a
			// recommend image URL is present.
			if(!item.overdue){
				viewHolder.iv_act_end.setVisibility(View.GONE);
			}else{
				viewHolder.iv_act_end.setVisibility(View.VISIBLE);
			}
			
			if(TextUtils.isEmpty(item.getRecommendImageUrl())){
				viewHolder.iv_act_recommend.setVisibility(View.GONE);
			}else{
				viewHolder.iv_act_recommend.setVisibility(View.VISIBLE);
			}
			
			viewHolder.tv_item_title.setText(item.getTitle());
			// Start time is shown as given; only the end time has its '-' characters replaced by
			// '.'.
			viewHolder.tv_time.setText("活动时间: " + item.getStartTime() + "-" +item.getEndTime().replace("-", "."));
			
			if(!TextUtils.isEmpty(item.getShowTypeStr())){
				viewHolder.tv_label.setText(item.showTypeStr);
				viewHolder.tv_label.setVisibility(View.VISIBLE);
			}else{
				viewHolder.tv_label.setVisibility(View.GONE);
			}
			
			
			// The listener is set again on every bind because recycled rows change position; the
			// row is read from data at click time.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, NewDetailActivity.class);
					intent.putExtra("fromactivity", "活动");
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("newscontent", getNewsInfo(data.get(position)));
					intent.putExtras(mBundle);
					mContext.startActivity(intent);
				}
			});

			return convertView;
		}

		public class ViewHolder {
			public ImageView iv_pic;
			public ImageView iv_act_end;
			public TextView tv_item_title;
			public TextView tv_time;
			public TextView tv_label;
			public ImageView iv_act_recommend;
		}
	}

	/**
	 * Handles both requests: flag 1 parses activity rows and flag 2 parses activity types. isAdd
	 * chooses append over replace, and textView is made clickable again in onFinished.
	 */
	private class ActCallback implements ProgressCallback<String> {

		int flag = -1;
		boolean isAdd;
		private TextView textView;
        
		public ActCallback(int flag, boolean isAdd, TextView textView) {
			this.flag = flag;
			this.isAdd = isAdd;
			this.textView = textView;
		}

		@Override
		public void onSuccess(String result) {
			System.out.println("返回数据：" + result);

			try {
				
				if (flag == 1) {
					//------------------活动列表数据---------------
					Gson gson = new Gson();
					ActListResponseBean backdata = gson.fromJson(result, ActListResponseBean.class);
					// Login code sends the user to login and code 0 is success; any other code, or
					// a null parse, falls to the message toast, and a null there raises an
					// exception that the catch turns into the parse-error toast.
					if (backdata != null && backdata.code == Configs.WANT_LOGIN_CODE) {
						Configs.gotoLogin(getActivity());
					} else if (backdata != null && backdata.code == 0) {
						if (!isAdd) {
							data.clear();
						}
						if (backdata.data != null && backdata.data.dataList != null) {
							data.addAll(backdata.data.dataList);
						}

						// 获取最后一条数据
						if (data != null && data.size() > 0) {
							// Records the paging cursor that the next onLoadMore reads.
							lastId = data.get(data.size() - 1).getId() + "";
							
						} 
						 // When the reply carries a list, an empty page toasts "no data" if no row
						 // was ever loaded and "no more data" otherwise; a reply without data
						 // toasts "no more data".
						 if(backdata.data!=null && (backdata.data == null || backdata.data.dataList != null)){
							 if (lastId.equals("") && backdata != null && backdata.data.dataList != null && backdata.data.dataList.size() == 0) {
									BaseTools.getInstance().showToast(mContext, Configs.noDataInterface);
							 } else if (!lastId.equals("") && backdata != null && backdata.data.dataList != null && backdata.data.dataList.size() == 0) {
									BaseTools.getInstance().showToast(mContext, Configs.noMoreDataInterface);
							 }
						}else{
							showToast(Configs.noMoreDataInterface);
						}
						 

						// The adapter and indicators are only updated on the code 0 path; on other
						// paths onFinished still stops the pull-refresh.
						adapter.notifyDataSetChanged();
						stopLoadAndRefresh();
					} else {
						BaseTools.getInstance().showToast(mContext, backdata.message);
					}
				} else if (flag == 2) {
					//-----------------活动类型-----------------
					System.out.println("活动类型----"+result);
					Gson gson = new Gson();
					ActListType backdata = gson.fromJson(result, ActListType.class);
					if (backdata != null && backdata.code == Configs.WANT_LOGIN_CODE) {
						Configs.gotoLogin(getActivity());
					}else if (backdata != null && backdata.code == 0) {
						// The choice of empty-reply toast rests on the list's lastId, and on an
						// empty reply typeData keeps its previous entries.
						if (lastId.equals("") && backdata.data.dataList.size() == 0) {
							BaseTools.getInstance().showToast(mContext, Configs.noDataInterface);
						} else if (!lastId.equals("") && backdata.data.dataList.size() == 0) {
							BaseTools.getInstance().showToast(mContext, Configs.noMoreDataInterface);
						}else{
							typeData.clear();
							NameCode nameCode = new NameCode();
							nameCode.code="";
							nameCode.name="全部类型";
							typeData.add(nameCode);
							for (int i = 0; i < backdata.data.dataList.size(); i++) {
								NameCode n = new NameCode();
								// Each type arrives as a one-entry map, key as code and value as
								// name; {"5":"X"} becomes code "5", name "X".
								n.setCode(backdata.data.dataList.get(i).keySet().iterator().next());
								n.setName(backdata.data.dataList.get(i).get(n.getCode()));
								typeData.add(n);
							}
							typeAdapter.notifyDataSetChanged();
						}
					} else {
						BaseTools.getInstance().showToast(mContext, backdata.message);
					}

				}
				

			} catch (Exception e) {
				// Any parsing failure or null access in either branch ends here with a generic
				// toast.
				e.printStackTrace();
				BaseTools.getInstance().showToast(mContext, "数据解析错误");
			}
			
		}

		/**
		 * 当网络请求之前回调
		 */
		@Override
		public void onWaiting() {

		}

		/**
		 * 当网络请求开始的时候回调
		 */
		@Override
		public void onStarted() {

		}

		/**
		 * 当网络请求出现错误时的回调
		 */
		@Override
		public void onError(Throwable arg0, boolean arg1) {
			// Only a toast; the pull-refresh indicator and footer are reset in onFinished.
			BaseTools.getInstance().showToast(mContext, Configs.INTENT_ERROR);
		}

		/**
		 * 当取消网络请求的时候回调
		 */
		@Override
		public void onCancelled(CancelledException arg0) {

		}

		@Override
		public void onFinished() {
			// Only for a type request started by refreshList with the flag set: it makes the view
			// clickable again, clears the flag so it fires once, and calls switchMenuTemp.
			if(flag==2){
				if(isShowFlag){
					if(textView!=null){
						textView.setClickable(true);
					}
					isShowFlag=false;
					mDropDownMenu.switchMenuTemp();
				}
			}
			// Runs for both request kinds; load-more is only stopped by stopLoadAndRefresh on a
			// successful list reply.
			xlistview.stopRefresh();
			xlistview.mFooterView.hide();
		}

		@Override
		public void onLoading(long arg0, long arg1, boolean arg2) {
		}

	}

	/**
	 * Posts appId only; the reply is handled with flag 2 and never appends.
	 */
	private void getActTypes(TextView textView){
		RequestParams params = new RequestParams("https://api.news-app.example/actTypes.html");
		params.addBodyParameter("appId", Configs.appId);
		x.http().post(params, new ActCallback(2, false, textView));
	}
	
	/**
	 * 请求活动列表数据
	 * 
	 * @param isAdd
	 *            是否添加
	 */
	private void getDataActList(Boolean isAdd, String lastId,String rangeType,String showType, String lastSortNo, String lastStartTimestamp) {
		// Empty lastId, lastSortNo and lastStartTimestamp ask for the first page.
		RequestParams params = new RequestParams("https://api.news-app.example/actList.html");
		params.addBodyParameter("appId", Configs.appId);
		// Session and token come from stored user 1; without that user the previous field values
		// are sent again.
		UserClass userinfo = new UserDao(mContext).queryForId(1);
		if (userinfo != null) {
			sessionId = userinfo.getSessionId() == null ? "" : userinfo.getSessionId();
			token = userinfo.getToken() == null ? "" : userinfo.getToken();
		}
		params.addBodyParameter("sessionId", sessionId);
		params.addBodyParameter("token", token);
		params.addBodyParameter("rangeType", rangeType);
		params.addBodyParameter("showType", showType);
		params.addBodyParameter("lastId", lastId);
		params.addBodyParameter("lastSortNo", lastSortNo);
		params.addBodyParameter("lastStartTimestamp", lastStartTimestamp);
		x.http().post(params, new ActCallback(1, isAdd, null));
	}

	/**
	 * 传值给下一个界面
	 */
	private NewListInfo getNewsInfo(ActListItem actListItem) {
		// The activity id fills both id and informationId, and numeric fields become strings
		// through concatenation.
		NewListInfo newsinfo = new NewListInfo();
		newsinfo.id = actListItem.id + "";
		newsinfo.informationId = actListItem.id + "";
		newsinfo.images = actListItem.imageUrl;
		newsinfo.url = actListItem.url;
		newsinfo.sourceType = actListItem.sourceType + "";
		newsinfo.shareUrl = actListItem.shareUrl;
		newsinfo.synopsis = actListItem.synopsis;
		newsinfo.title = actListItem.title;
		newsinfo.detailViewType = actListItem.detailViewType+"";
		return newsinfo;

	}

	/**
	 * 隐藏上拉下拉
	 * 
	 */
	private void stopLoadAndRefresh() {
		// Stops both pull directions and hides the footer, so no loading indicator stays visible.
		xlistview.stopLoadMore();
		xlistview.stopRefresh();
		xlistview.mFooterView.hide();
	}

	@Override
	public void onClick(View v) {
		// Only the personal-center id is handled; any other click does nothing.
		switch (v.getId()) {
		case R.id.tv_main_search:// 个人中心
			
			Intent intent1 = new Intent(getActivity(),PersonalCenterActivity.class);
			startActivity(intent1);
			break;
		default:
			break;
		}

	}
	
	/**
	 * 网络状态
	 * @return
	 */
	private boolean noNetNote() {
		// Returns true when the network is available and false otherwise.
		boolean status = false;
		if (!(BaseActivity.isNetworkAvailable(mContext))) {
			status = false;
		} else {
			status = true;
		}
		return status;
	}
	
	
	/**
	 * 手动控制刷新下拉菜单
	 */
	public void refreshList(boolean isShowFlag, TextView textView){
		// Sets the flag that onFinished consumes, refills the time list when online, then requests
		// the types again.
		this.isShowFlag=isShowFlag;
		initData();
		getActTypes(textView);
	}
	
}
