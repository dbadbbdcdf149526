/*
 * Shows a topic feed screen made of a banner of featured topics, kind and sort drop-down menus, an
 * optional name search and a paged, pull-to-refresh list of topics. Three POST requests fetch the
 * banner, the kind menu and the list. Each reports through a CallBack tagged 1, 2 or 3, which
 * parses the JSON and sends a message to handler, where the banner, menus and adapter are updated.
 * The chosen kind and sort live in kindId and sortId. With the search text, filter turns them into
 * the type, order and name parameters of each list request. Taps on the banner or list open a
 * detail screen, and the ask button opens an issue screen after a login check.
 */
package com.teltavia.nanan.fragement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BaseActivity;
import com.teltavia.nanan.activity.BaseFragement;
import com.teltavia.nanan.activity.firstpage.LoginActivity;
import com.teltavia.nanan.activity.firstpage.PersonalCenterActivity;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.conversation.activity.SubjectDetailActivity;
import com.teltavia.nanan.conversation.activity.SubjectIssueActivity;
import com.teltavia.nanan.conversation.adapter.SubjectContentAdapter;
import com.teltavia.nanan.conversation.customview.DropMenu;
import com.teltavia.nanan.conversation.customview.DropMenuClickInterface;
import com.teltavia.nanan.conversation.utils.JsonUtil;
import com.teltavia.nanan.conversation.vo.SubjectContentVo;
import com.teltavia.nanan.conversation.vo.SubjectTopListVo;
import com.teltavia.nanan.dao.SettingDao;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.SettingClass;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.util.ScreenUtils;
import com.teltavia.nanan.view.ImageCycleView;
import com.teltavia.nanan.view.ImageCycleView.ImageCycleViewListener;
import com.teltavia.nanan.view.LoadingDialog;
import com.teltavia.nanan.view.XListView;
import com.teltavia.nanan.view.XListView.IXListViewListener;
import com.teltavia.nanan.view.XListView.OnXScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TopicFragement extends BaseFragement implements OnClickListener,
		DropMenuClickInterface {

	private View mTopicView;
	private Context context;
	private ImageCycleView icBannerSubjectPic;
	private ImageView ivIssue,mIvBack,mTvMainSearch;  // 提问
	private ImageView ivSearch;
	private EditText etSearch; // 话题 或 问题
	private TextView tvSearch, subject_title_tv_name;
	private LinearLayout llDropmenu, llSearch;
	private XListView xListView;
	private RelativeLayout icErrorView;
	private FrameLayout flSubjectView;
	private DropMenu dropMenuKind, dropMenuSort;
	private LoadingDialog progressDialog = null;
	private List<SubjectTopListVo> subjectTopListVos;
	private List<String> topUrlList, dropSortList, orderList, dropKindList;
	private List<SubjectContentVo> subjectContentVos, tempSubjectContentVos;
	SubjectContentAdapter subjectContentAdapter;
	private List<String> longList;
	/**
	 * Message codes for handler; the last two also serve as request codes for
	 * startActivityForResult. From 0x123 (291) they are 291, 292, 293 and 294, and since the last
	 * one adds two to HANDLE_XLISTVIEW_LIST, it is 295.
	 */
	private final int HANDLE_TOP_LIST = 0x123,
			HANDLE_DROP_LIST = HANDLE_TOP_LIST + 1,
			HANDLE_XLISTVIEW_LIST = HANDLE_DROP_LIST + 1,
			ISSUE_BACK_LIST_REFRESH = HANDLE_XLISTVIEW_LIST + 1,
			LOFIN_SCUESS_BACK = HANDLE_XLISTVIEW_LIST + 2;
	/**
	 * searchClickStatus records whether the search bar is open. isLoadfiniish becomes true after
	 * the first list result, so the list and ask button are revealed only once.
	 */
	private boolean searchClickStatus, isLoadfiniish;
	/**
	 * -1 means no kind filter and sends an empty type; any other value is an id parsed from
	 * longList.
	 */
	long kindId = -1;
	/**
	 * -1 means the default order c; 1 and 2 are positions in dropSortList and pick r or c from
	 * orderList.
	 */
	int sortId = -1;


	@Override
	public void onResume() {
		super.onResume();
		// Reloads the first page with the current filters and search text each time the fragment
		// resumes. etSearch is already set because init runs inside onCreateView, before onResume.
		filter(false, kindId, sortId, etSearch.getText().toString().trim(), "", "");
	};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, 
									ViewGroup container,
									Bundle savedInstanceState) {
		// The inflated view is kept across calls so widgets, listeners and loaded data survive;
		// set-up and the first requests run only the first time.
		if (mTopicView == null) {
			mTopicView = inflater.inflate(R.layout.subject_homepage_activity,
					container, false);
			// 动态控制界面
			flSubjectView = (FrameLayout) mTopicView.findViewById(R.id.flSubjectView);
			icErrorView = (RelativeLayout) mTopicView.findViewById(R.id.icErrorView);
			subject_title_tv_name = (TextView) mTopicView.findViewById(R.id.tv_top_title);
			xListView = (XListView) mTopicView.findViewById(R.id.subject_homepage_xlistivew);
			ivIssue = (ImageView) mTopicView.findViewById(R.id.subject_homepage_iv_addissue);
			ivIssue.setVisibility(View.GONE);
			ivIssue.setOnClickListener(this);
			// 返回
			mIvBack = (ImageView) mTopicView.findViewById(R.id.iv_back);
			mIvBack.setVisibility(View.GONE);
			// 跳转个人中心
			mTvMainSearch = (ImageView) mTopicView.findViewById(R.id.tv_main_search);
			mTvMainSearch.setOnClickListener(this);
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_top_life);
			mTvMainSearch.setImageBitmap(bitmap);
			mTvMainSearch.setVisibility(View.VISIBLE);

			// context is copied from mContext before init, which uses it to inflate the list
			// header and build the adapter.
			context = mContext;
			progressDialog = new LoadingDialog();

			icErrorView.setOnClickListener(this);
			// judge network state ,if not network ,show network unable view
			if (!BaseActivity.isNetworkAvailable(mContext)) {
				icErrorView.setVisibility(View.VISIBLE);
				flSubjectView.setVisibility(View.GONE);
				showToast("网络不可用");
			} else {
				icErrorView.setVisibility(View.GONE);
				flSubjectView.setVisibility(View.VISIBLE);
			}
			// progress Dialog
			showProgressDialog();
			// 数据请求
			init();
			requiredata();
			xlistviewEvent();
		}
		// A reused view may still be attached to the previous container, and Android lets a view
		// have only one parent, so it is detached before being returned.
		ViewGroup mViewGroup = (ViewGroup) mTopicView.getParent();
		if (mViewGroup != null) {
			mViewGroup.removeView(mTopicView);
		}
		return mTopicView;

	}


	/**
	 * Builds the list header holding the banner, the drop menus and the search bar, seeds the menu
	 * lists and wires the adapter. The list stays hidden until the first list result arrives.
	 */
	private void init() {
		subject_title_tv_name.setText("嘈堂");
		View view = LayoutInflater.from(context).inflate(R.layout.subject_xlistview_head, null);
		ivSearch = (ImageView) view.findViewById(R.id.subject_dropmenu_search);
		ivSearch.setOnClickListener(this);
		dropMenuKind = (DropMenu) view.findViewById(R.id.dropmenu_subject_kind);
		dropMenuKind.setDropMenuClickInterface(this);
		dropMenuSort = (DropMenu) view.findViewById(R.id.dropmenu_subject_sort);
		dropMenuSort.setDropMenuClickInterface(this);
		llDropmenu = (LinearLayout) view.findViewById(R.id.subject_dropmenu_ll);
		llDropmenu.setVisibility(View.GONE);
		llSearch = (LinearLayout) view.findViewById(R.id.subject_search_ll);
		etSearch = (EditText) view.findViewById(R.id.subject_search_ll_et);
		tvSearch = (TextView) view.findViewById(R.id.subject_search_ll_tv);
		tvSearch.setOnClickListener(this);

		// 顶部图片
		icBannerSubjectPic = (ImageCycleView) view.findViewById(R.id.icBannerSubjectPic);
		RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) icBannerSubjectPic.getLayoutParams();
		// Gives the banner a 16:9 shape from the screen width; integer division happens first, so
		// a 1080-pixel width gives 1080 / 16 = 67, times 9 = 603.
		mLayoutParams.height = ScreenUtils.getScreenWidth(context) / 16 * 9;
		icBannerSubjectPic.setLayoutParams(mLayoutParams);
		// One empty entry gives the banner a placeholder until HANDLE_TOP_LIST replaces both lists
		// with real images and titles.
		infos.add("");
		infostitle.add("");
		icBannerSubjectPic.setImageResources(infos, infostitle,
				mAdCycleViewListener);

		// Index 0 means no sort; indexes 1 and 2 become sortId and map to orderList entries 0 and
		// 1.
		dropSortList = new ArrayList<String>();
		dropSortList.add("全部");
		dropSortList.add("热门话题");
		dropSortList.add("最新话题");

		dropKindList = new ArrayList<String>();
		// Starts with only the all entry; the type 2 response later fills this list and longList
		// through JsonUtil.getDictionaryListObject.
		dropKindList.add("全部");

		// r is used for hot topics and c for newest; c is also the order sent when sortId is -1.
		orderList = new ArrayList<String>();
		orderList.add("r");
		orderList.add("c");

		longList = new ArrayList<String>();

		subjectContentVos = new ArrayList<SubjectContentVo>();
		topUrlList = new ArrayList<String>();
		// The adapter shares subjectContentVos, so CallBack edits that list in place and handler
		// only has to call notifyDataSetChanged.
		subjectContentAdapter = new SubjectContentAdapter(context, subjectContentVos, R.layout.hp_subject_xlistview_item);

		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		// The header takes list position 0, which shifts every topic row down by one position.
		xListView.addHeaderView(view);
		xListView.setAdapter(subjectContentAdapter);
		xListView.setVisibility(View.GONE);
	}


	private void xlistviewEvent() {

		xListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转到话题详情页面
				int i = (int) parent.getAdapter().getItemId(position);
				if (i < 0) return; // 列表头（轮播、菜单）不是话题
				Intent mSubjectIntent = new Intent(context, SubjectDetailActivity.class);
				Bundle mSubjectIBundle = new Bundle();
				mSubjectIBundle.putSerializable("subjectContentInfo",
						subjectContentVos.get(i));
				mSubjectIBundle.putInt("toporlist", 1);// toporlist 为顶部列表为0,下拉列表为1
				mSubjectIntent.putExtras(mSubjectIBundle);
				startActivity(mSubjectIntent);
			}

		});
		xListView.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				// Pull-down reloads the banner and the first page of the list with the current
				// filters; isAdd false makes CallBack clear the old rows first.
				requireTopData();
				String str = etSearch.getText().toString().trim();
				filter(false, kindId, sortId, str, "", "");
			}

			@Override
			public void onLoadMore() {
				// Paging needs the last loaded row, so with no rows the spinners are just stopped.
				if (subjectContentVos.isEmpty()) { stopLoadAndRefresh(); return; }
				String str = etSearch.getText().toString().trim();
				// The last row is the paging cursor. Hot order sends its reply count and id;
				// newest or default order sends its create time and id. For example, sortId 2 with
				// a last row of id 40 sends that row's create time as lastBusinessValue and "40"
				// as lastId.
				SubjectContentVo subjectContentVo = subjectContentVos
						.get(subjectContentVos.size() - 1);
				// 1:热门话题 r 按回复数分页  2:最新话题 c 按创建时间分页
				if (sortId == 1) {
					filter(true, kindId, sortId, str,
							subjectContentVo.getReplyCount(),
							String.valueOf(subjectContentVo.getId()));
				} else if (sortId == 2 || sortId == -1) {
					filter(true, kindId, sortId, str,
							subjectContentVo.getCreateTime(),
							String.valueOf(subjectContentVo.getId()));
				}
			}
		});

		xListView.setOnScrollListener(new OnXScrollListener() {
			@Override
			public void onXScrolling(View view) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A fling takes focus away from the search field so scrolling is not tied to the
				// text input.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					if (etSearch.hasFocus()) {
						etSearch.clearFocus();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}


	private void requiredata() {
		requireTopData();
		requireDropmenuData();
		// The first list page uses no kind, order c and no name, the same as filter with kindId
		// and sortId both -1.
		requireXlistviewData(false, "", "c", "", "", "");
	}


	private void requireTopData() {
		// The stored user row with id 1 supplies sessionId and token; without it both are sent
		// empty.
		UserClass userinfo = new UserDao(context).queryForId(1);
		RequestParams requestParams = new RequestParams("https://api.topics.example/topicInfoTop.html");
		requestParams.addBodyParameter("appId", Configs.appId);
		if (userinfo != null) {
			requestParams.addBodyParameter("sessionId", userinfo.getSessionId());
			requestParams.addBodyParameter("token", userinfo.getToken());
		}else {
			requestParams.addBodyParameter("sessionId", "");
			requestParams.addBodyParameter("token", "");
		}
		// Tag 1 routes the response to the banner branch of CallBack.onSuccess.
		x.http().post(requestParams, new CallBack(false,1));
	}


	private void requireDropmenuData() {
		RequestParams requestParams = new RequestParams(
				"https://api.topics.example/topicInfoTypes.html");
	 
		requestParams.addBodyParameter("appId", Configs.appId);
		// Only appId is sent; tag 2 routes the response to the kind menu branch.
		x.http().post(requestParams, new CallBack(false,2));
	}


	/**
	 * isAdd decides whether the result replaces (false) or extends (true) the rows.
	 * lastBusinessValue and lastId are empty for a first page and carry the last row's values when
	 * paging.
	 */
	private void requireXlistviewData(boolean isAdd, String type, String order, String name,
			String lastBusinessValue, String lastId) {
		UserClass userinfo = new UserDao(context).queryForId(1);
		RequestParams requestParamCom = new RequestParams(
				"https://api.topics.example/topicInfo.html");
		requestParamCom.addBodyParameter("appId", Configs.appId);
		if(userinfo!=null){
			requestParamCom.addBodyParameter("sessionId", userinfo.getSessionId());
			requestParamCom.addBodyParameter("token", userinfo.getToken());
		}else{
			requestParamCom.addBodyParameter("sessionId", "");
			requestParamCom.addBodyParameter("token", "");
		}
		requestParamCom.addBodyParameter("type",type);
		requestParamCom.addBodyParameter("order",order);
		requestParamCom.addBodyParameter("name", name);
		requestParamCom.addBodyParameter("lastBusinessValue", lastBusinessValue);
		requestParamCom.addBodyParameter("lastId", lastId);
		x.http().post(requestParamCom, new CallBack(isAdd,3));
	}

	/**
	 * One instance is made per request. type picks how the JSON is used (1 banner, 2 kinds, 3
	 * list), and isAdd only matters for type 3.
	 */
	public class CallBack implements Callback.ProgressCallback<String> {

		private int type;
		private boolean isAdd;

		public CallBack(boolean isAdd,int type) {
			this.type = type;
			this.isAdd = isAdd;
		}

		@Override
		public void onSuccess(String result) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (type == 1) {
					// Without a data key the previous banner list is kept, but the message is
					// still sent.
					if (jsonObject.has("data"))
						subjectTopListVos = JsonUtil.getListObject(SubjectTopListVo.class, jsonObject.getJSONObject("data"), "dataList");
					handler.sendEmptyMessage(HANDLE_TOP_LIST);
				} else if (type == 2) {
					// The kind menu is shown only when data is present.
					if (jsonObject.has("data")) {
						JsonUtil.getDictionaryListObject(longList,
								dropKindList,
								jsonObject.getJSONObject("data"),
								"dataList");
						handler.sendEmptyMessage(HANDLE_DROP_LIST);
					}
				} else if (type == 3) {
					// A list response shows the network works, so the error view is hidden here as
					// well.
					icErrorView.setVisibility(View.GONE);
					flSubjectView.setVisibility(View.VISIBLE);
					if(jsonObject.has("data")){
						// A first page or refresh replaces the rows; a load-more keeps them and
						// appends.
						if (isAdd == false && subjectContentVos != null && subjectContentVos.size() > 0) {
							subjectContentVos.clear();
						}
		
						tempSubjectContentVos = JsonUtil.getListObject(SubjectContentVo.class, jsonObject.getJSONObject("data"), "dataList");
						if (tempSubjectContentVos != null && tempSubjectContentVos.size() >= 1) {
							for (int i = 0; i < tempSubjectContentVos.size(); i++) {
								subjectContentVos.add(tempSubjectContentVos.get(i));
							}
						} else {
							// An empty or missing dataList adds nothing; on a first page the rows
							// were already cleared above.
							Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
						}
						handler.sendEmptyMessage(HANDLE_XLISTVIEW_LIST);
					}
	
					
				}
			} catch (Exception e) {
				// Parse failures are only logged, so no message is sent and the screen keeps its
				// current state.
				e.printStackTrace();
			}
		}


		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			showToast(Configs.INTENT_ERROR);
		}


		@Override
		public void onCancelled(CancelledException cex) {

		}


		@Override
		public void onFinished() {
			dismissProgressDialog();
			stopLoadAndRefresh();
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
	}



	private ArrayList<String> infos = new ArrayList<String>();
	private ArrayList<String> infostitle = new ArrayList<String>();
	private ImageCycleViewListener mAdCycleViewListener = new ImageCycleViewListener() {

		@Override
		public void onImageClick(String info, int postion, View imageView) {
			// Before any top data arrives the banner shows only the placeholder and the tap is
			// ignored. Otherwise the position indexes subjectTopListVos, and toporlist 0 marks the
			// banner as the source.
			if (subjectTopListVos != null && subjectTopListVos.size() > 0) {
				Intent mSubjectIntent = new Intent(context,
						SubjectDetailActivity.class);
				Bundle mSubjectIBundle = new Bundle();
				mSubjectIBundle.putSerializable("subjectTopInfo",
						subjectTopListVos.get(postion));
				mSubjectIBundle.putInt("toporlist", 0);
				mSubjectIntent.putExtras(mSubjectIBundle);
				startActivity(mSubjectIntent);
			}
		}

		/**
		 * 加载顶部图片，设置为无图模式时不加载
		 * 
		 * @param imageURL
		 * @param imageView
		 */
		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			try {
	            // The settings row with id 1 holds isNoPic. Images load only when that row exists
	            // and isNoPic is 0, so with no row nothing is shown.
	            SettingDao settingDao = new SettingDao(context);
	            SettingClass settingClass = settingDao.queryForId(1);
	            if (settingClass!=null && settingClass.isNoPic==0){
	                ImageLoader.getInstance().displayImage(imageURL, imageView);
	            }
	        } catch (Exception e) {  
	            e.printStackTrace();
	        }
		}
	};


	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLE_TOP_LIST:
				// Both banner lists are rebuilt together from subjectTopListVos, so image i and
				// title i belong to the same topic.
				if (subjectTopListVos != null && subjectTopListVos.size() > 0) {
					infos.clear();
					infostitle.clear();
					for (int i = 0; i < subjectTopListVos.size(); i++) {
						infos.add(subjectTopListVos.get(i).getTopImageUrl());
						infostitle.add(subjectTopListVos.get(i).getName());
					}
					if(infos!=null&&infos.size()>0&&infostitle!=null&&infostitle.size()>0)
						icBannerSubjectPic.setImageResources(infos, infostitle,
								mAdCycleViewListener);
				}
				break;

			case HANDLE_DROP_LIST:
				// The menus appear only once the kinds have loaded; the sort menu uses the fixed
				// list from init.
				llDropmenu.setVisibility(View.VISIBLE);
				dropMenuKind.setDataSouece(dropKindList);
				dropMenuSort.setDataSouece(dropSortList);
				break;

			case HANDLE_XLISTVIEW_LIST:
				subjectContentAdapter.notifyDataSetChanged();
				// The list and the ask button stay hidden until the first list result;
				// isLoadfiniish keeps this from running again.
				if (isLoadfiniish == false) {
					ivIssue.setVisibility(View.VISIBLE);
					xListView.setVisibility(View.VISIBLE);
					isLoadfiniish = true;
				}
				break;

			}

		}

	};


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icErrorView:
			// judge network state ,if not network ,show network unable view
			if (!BaseActivity.isNetworkAvailable(mContext)) {
				icErrorView.setVisibility(View.VISIBLE);
				flSubjectView.setVisibility(View.GONE);
				showToast("网络不可用");
			} else {
				icErrorView.setVisibility(View.GONE);
				flSubjectView.setVisibility(View.VISIBLE);
				// Once the network is back, all three requests are sent again.
				requiredata();
			}
			break;
		// 个人中心
		case  R.id.tv_main_search:
			Intent intent1 = new Intent(getActivity(),PersonalCenterActivity.class);
			startActivity(intent1);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.subject_homepage_iv_addissue: // 提出问题
			// check user login
			UserClass userinfo = new UserDao(context).queryForId(1);
			if (userinfo == null || TextUtils.isEmpty(userinfo.getToken())) {
				Intent intent = new Intent(context, LoginActivity.class);
				startActivityForResult(intent, LOFIN_SCUESS_BACK);
			} else {
				toSubjectIssueActivity();
			}

			break;
		case R.id.subject_dropmenu_search:
			// Opening the search bar only shows it. Closing it also clears the text, hides the
			// keyboard and reloads without a name filter.
			if (searchClickStatus == false) {

				llSearch.setVisibility(View.VISIBLE);
				searchClickStatus = true;
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.search_close);
				ivSearch.setImageBitmap(bitmap);
			} else {
				llSearch.setVisibility(View.GONE);
				searchClickStatus = false;
				etSearch.setText("");
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.icon_search);
				ivSearch.setImageBitmap(bitmap);
				InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
						.getSystemService(context.INPUT_METHOD_SERVICE);
				if (inputMethodManager.isActive()) {
					inputMethodManager.hideSoftInputFromWindow(
							v.getApplicationWindowToken(), 0);
				}
				filter(false, kindId, sortId, "", "", "");
			}

			break;

		case R.id.subject_search_ll_tv:
			String str = etSearch.getText().toString().trim();
			// An empty query is refused with a toast; otherwise the first page is reloaded with
			// the name and the keyboard is hidden.
			if (TextUtils.isEmpty(str)) {
				Toast.makeText(context, "请您输入数据", Toast.LENGTH_SHORT).show();
			} else {
				filter(false, kindId, sortId, str, "", "");
				InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
						.getSystemService(context.INPUT_METHOD_SERVICE);
				if (inputMethodManager.isActive()) {
					inputMethodManager.hideSoftInputFromWindow(
							v.getApplicationWindowToken(), 0);
				}
			}

			break;

		default:
			break;
		}
	}


	private void toSubjectIssueActivity() {
		// typeIds holds the kind ids, while typeIdContent is dropKindList with its leading all
		// entry, so each kind name sits one index after its id. The screen is started for a result
		// so a new topic can trigger a reload.
		List<String> typedsIdList = new ArrayList<String>();
		for (int i = 0; i < longList.size(); i++) {
			typedsIdList.add(String.valueOf(longList.get(i)));
		}

		Intent intent = new Intent(context, SubjectIssueActivity.class);

		intent.putStringArrayListExtra("typeIds", (ArrayList<String>) typedsIdList);
		intent.putStringArrayListExtra("typeIdContent",(ArrayList<String>) dropKindList);
		startActivityForResult(intent, ISSUE_BACK_LIST_REFRESH);
	}


	/**
	 * Turns the menu state into request parameters. kindId -1 becomes an empty type and sortId -1
	 * becomes order c; otherwise sortId 1 or 2 picks r or c. For example, kindId 7 and sortId 1
	 * send type "7" and order r.
	 */
	private void filter(boolean isAdd, long kindId, int sortId, String strName,// 话题或问题
			String lastBusinessValue,
			String lastId) {
		if (kindId == -1 && sortId == -1) {
			requireXlistviewData(isAdd, "","c", strName, lastBusinessValue, lastId);
		} else if (kindId == -1 && sortId != -1) {
			requireXlistviewData(isAdd, "", orderList.get(sortId - 1), strName, lastBusinessValue, lastId);
		} else if (kindId != -1 && sortId == -1) {
			requireXlistviewData(isAdd, String.valueOf(kindId), "c", strName, lastBusinessValue, lastId);
		} else {
			requireXlistviewData(isAdd, String.valueOf(kindId), orderList.get(sortId - 1), strName, lastBusinessValue, lastId);
		}
	}


	@Override
	public void dropMenuItemClick(int position, int controlId) {
		// controlId tells which menu was tapped. Each choice updates kindId or sortId, then the
		// first page is reloaded with the current search text.
		if (controlId == dropMenuKind.getId()) {
			dropMenuKind.setIndex(position);
			// Choosing the all entry resets the menu title and clears that filter.
			if (dropKindList.get(position).equals("全部")) {
				dropMenuKind.setTitleText("话题分类");
				kindId = -1;
			} else {
				try {
					// dropKindList has the all entry at 0, so menu position 3 reads the id at
					// longList index 2. An id that is not a number is logged and the old kindId is
					// kept.
					kindId = Long.parseLong(longList.get(position - 1));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		} else if (controlId == dropMenuSort.getId()) {
			dropMenuSort.setIndex(position);
			if (dropSortList.get(position).equals("全部")) {
				dropMenuSort.setTitleText("话题排序");
				sortId = -1;
			} else {
				// Position 1 is hot and 2 is newest, matching the sortId values filter expects.
				sortId = position;
			}
		}
		String str = etSearch.getText().toString().trim();
		filter(false, kindId, sortId, str, "", "");
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK acts: a finished issue reloads the list, and a finished login goes on to
		// the issue screen.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == ISSUE_BACK_LIST_REFRESH) {
				filter(false, kindId, sortId, etSearch.getText().toString().trim(), "", "");
			} else if (requestCode == LOFIN_SCUESS_BACK) {
				toSubjectIssueActivity();
			}
		}
	}


	private void stopLoadAndRefresh() {
		xListView.stopLoadMore();
		xListView.stopRefresh();
		// The footer is hidden as well, after both spinners are stopped.
		xListView.mFooterView.hide();
	}
}
