/*
 * Shows one column of a news app inside a view pager and picks its list layout from the column's
 * template code: plain news, video, sub-column tabs, shoot posts, a multimedia link grid or the
 * index page. onCreateView builds the header and adapter once, and refresh, load-more and
 * visibility changes then send xUtils POST requests. The callbacks parse the JSON into shared
 * lists (articles, videos, banners, shoot posts) that the adapters read directly, and they cache
 * the results in an ORMLite table. When a request fails, the error callbacks page the same lists
 * from that table instead. The selected sub-column index, its template type, the session id and
 * the token are fields that the refresh, load-more and visibility paths all read, so the order in
 * which they are updated matters.
 */
package com.teltavia.nanan.fragement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BaseActivity;
import com.teltavia.nanan.activity.BaseFragement;
import com.teltavia.nanan.activity.BigPicActivity;
import com.teltavia.nanan.activity.ChainWebView;
import com.teltavia.nanan.activity.NewDetailActivity;
import com.teltavia.nanan.activity.NewDetailZhuanTiActivity;
import com.teltavia.nanan.activity.ReleaseMessageActivity;
import com.teltavia.nanan.activity.firstpage.F1_firstf;
import com.teltavia.nanan.activity.firstpage.LoginActivity;
import com.teltavia.nanan.activity.main.MainActicityBottomMenu;
import com.teltavia.nanan.activity.webview.BottomLifeWebView;
import com.teltavia.nanan.adapter.NewsListAdapter;
import com.teltavia.nanan.adapter.NewsListAdapterTwoItem;
import com.teltavia.nanan.adapter.ReadilyShootAdapter;
import com.teltavia.nanan.adapter.VideoAdapter;
import com.teltavia.nanan.bean.response.VideoBean;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.dao.SettingDao;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.GetColumnRequestDataClass;
import com.teltavia.nanan.dataclass.NewListItemDataClass;
import com.teltavia.nanan.dataclass.NewListItemDataClass.NewListInfo;
import com.teltavia.nanan.dataclass.SettingClass;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.db.DatabaseHelper;
import com.teltavia.nanan.util.BaseTools;
import com.teltavia.nanan.util.MediaHelp;
import com.teltavia.nanan.util.SPreferencesmyy;
import com.teltavia.nanan.util.ScreenUtils;
import com.teltavia.nanan.view.ImageCycleView;
import com.teltavia.nanan.view.MyViewPagerScrollble;
import com.teltavia.nanan.view.XListView;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Lint's ValidFragment check is suppressed because the working constructor takes arguments. The
 * fragment doubles as the click listener for header buttons and for the write and empty-state
 * buttons, all routed through onClick by view id.
 */
@SuppressLint({"ValidFragment", "WrongViewCast"})
public class NewListFragement extends BaseFragement implements View.OnClickListener, Serializable {
	
	// Request code for ReleaseMessageActivity. A RESULT_OK reply with this code makes
	// onActivityResult reload the credentials and the first page of the shoot list.
	public static final int RELEASECODE = 1000;

	private static final long serialVersionUID = 1L;
	private Context context;
	private ImageCycleView mAdView;
	private BaseAdapter mBaseAdapter;

	// Underline views of the NEWS_CHILD_PLF tab strip. They share indexes with
	// mListColumnsAllThress and with the children of ll_activity_item, so the click handler can
	// show the one at the tapped index and hide the rest.
	private List<View> mListViewLine;
	// Underline views of the strip built by addThreeView, aligned by index with
	// mListColumnsVideoThress and the children of ll_activity_itemVideo.
	private List<View> mListViewVideoLine;

	// Tab icons from addThreeView, aligned by index with mListColumnsVideoThress. The click
	// handler reloads each one with the selected or unselected image suffix.
	private ArrayList<ImageView> mListThreeImageView;
	/**
	 * 下拉刷新ListView
	 */
	private XListView xlvinformationitem;
	/**
	 * 新闻列表Adapter
	 */

	private NewsListAdapter mNewsListAdapter;

	/**
	 * 新闻列表AdapterTwoItem
	 */
	private NewsListAdapterTwoItem mNewsListAdapterTwoItem;

	/**
	 * 即拍列表的Adapter
	 */
	private ReadilyShootAdapter mReadilyShootAdapter;

	// Video adapter, created lazily by getAdapterVideo over mListVideo, mListDefaultImg and
	// mListArticleListInfo. Those three lists are filled together item by item, so they stay the
	// same length.
	public VideoAdapter mAdapterVideo;
	private View view;

	// Parallel lists of banner image URLs and titles handed to mAdView. When there is no carousel
	// data they hold one placeholder entry, so the carousel still has a page to show.
	private ArrayList<String> infos = new ArrayList<String>();
	private ArrayList<String> infostitle = new ArrayList<String>();

	private View viewHead = null;
	private View viewVideoHead = null;
	private View viewItemLayout = null;
	private View viewItemVideoLayout = null;

	// Scratch lists for the offline fallback in CallBackNewsList.onError: cached rows marked as
	// banners go to mNewListInfo and the rest to mNewListInfoData. Both are cleared before each
	// fallback query.
	private List<NewListInfo> mNewListInfoData = new ArrayList<NewListInfo>();
	private List<NewListInfo> mNewListInfo = new ArrayList<NewListInfo>();
	// The column this fragment shows. getType maps its templetCode to a layout, and its id and
	// name are sent with most requests and used as cache keys.
	private GetColumnRequestDataClass.ColumnsInfo columnsInfo;

	// Outer pager. Its swiping is switched off while a finger is on a horizontal tab strip and
	// switched back on when the finger lifts, so the strip can scroll sideways without turning the
	// page.
	private MyViewPagerScrollble myViewPagerScrollble;
	// Self reference passed to ReadilyShootAdapter when it is built.
	private NewListFragement mNewListFragement;
	// Child columns of a NEWS_CHILD_PLF column, read from the ColumnsInfo table where parentCode
	// equals this column's "parentCode.id" key. Each becomes one tab in ll_activity_item.
	private List<GetColumnRequestDataClass.ColumnsInfo> mListColumnsAllThress = new ArrayList<GetColumnRequestDataClass.ColumnsInfo>();
	// Child columns behind the addThreeView strip, looked up by the same "parentCode.id" key.
	private List<GetColumnRequestDataClass.ColumnsInfo> mListColumnsVideoThress = new ArrayList<GetColumnRequestDataClass.ColumnsInfo>();
	// Filled only by the fallback template branch of onCreateView. When it is non-empty, refresh
	// and load-more treat this column as one with addThreeView tabs, whatever its own template
	// code is.
	List<GetColumnRequestDataClass.ColumnsInfo> mListColumnsVideoTemp = null;
	// Index of the selected tab in the addThreeView strip. It starts at 0, which matches the first
	// tab being selected on build, and refresh, load-more and visibility reloads read it.
	private int videoThreeIndex = 0;
	// Index of the selected tab in the NEWS_CHILD_PLF strip. The tab click handler also copies it
	// into selectorActivity, and some refresh branches read one while others read the other.
	private int videoMoreThreeIndex = 0;
	private int selectorActivity = 0;
	// Template of the selected sub-column. dealNewsListData uses it to decide whether incoming
	// items feed the news adapter (NEWS_NOMAR) or the video lists (anything else).
	private String mColumnsVideoThressType;
	private String mColumnsMoreThressType;

	/** 即拍数据 */
	private ArrayList<NewListInfo> mListReadilyShootData;

	private ArrayList<NewListInfo> mListArticleListInfo;// 新闻列表的资讯list
	// Left and right lists for the two-column adapter. Load-more takes its paging cursor from the
	// last item of the longer list, or from the right list on a tie.
	private ArrayList<NewListInfo> mListArticleListInfoleft;// 新闻列表的资讯list
	private ArrayList<NewListInfo> mListArticleListInforight;// 新闻列表的资讯list
	private ArrayList<NewListInfo> mListBannerListInfo;// banner的资讯list

	private LinearLayout llIndexPlx;

	// HorizontalScrollView
	private HorizontalScrollView hs_activity_item;
	private HorizontalScrollView hs_activity_itemVideo;
	private View viewheaddivisionVideo;

	private View viewheaddivision;

	private LinearLayout ll_activity_item;
	private LinearLayout ll_activity_itemVideo;

	private LinearLayout ll_item_viewVideo;

	private LinearLayout ll_item_view;

	// Shoot list type sent to the shoot endpoint. It starts as "1" and refreshShootList replaces
	// it; the getShootInfoList doc marks "2" as the user's own posts.
	private String shootType = "1";

	// Paging cursor for the offline fallback. A failed first page resets it to 0, each fallback
	// page selects up to 10 rows with index greater than it, and it then moves to the last row's
	// index.
	private int queryCurrentId = 0;
	private boolean isRefresh = false;

	// 没有我的即拍时显示的布局
	private View viewNoMyShootView;
	private LinearLayout llhomeview;
	private LinearLayout llclick_send_my_shoot;// 发布我的即拍

	private ImageView ivwrite_shoot;

	// Credentials from user row 1, kept as empty strings until a row is read. They are posted with
	// every request, and an empty token sends the write buttons to the login screen.
	private String sessionId = "";
	private String token = "";
	private UserClass user;
	// Type last passed to refreshShootList. onResume reloads the shoot list when this is "2" and
	// the column is FORUM_PLF.
	private String typeForumPlf;

	// Stores the context, column and pager. It measures the screen width, which sets the banner
	// height, and loads the credentials through initControl before any view exists.
	public NewListFragement(Context context, GetColumnRequestDataClass.ColumnsInfo info,
			MyViewPagerScrollble myViewPagerScrollble) {
		this.context = context;
		columnsInfo = info;
		this.myViewPagerScrollble = myViewPagerScrollble;

		mNewListFragement = this;

		screenWidth = ScreenUtils.getScreenWidth(context);
		initControl(context);
	}

	// No-argument constructor, which leaves every field at its declared default.
	public NewListFragement() {
	}

	@Override
	public void setInitialSavedState(Fragment.SavedState state) {
		super.setInitialSavedState(state); 
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across configuration changes, so the cached view, lists and adapters
		// survive and onCreateView takes its reuse path.
		setRetainInstance(true);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Applies only to video templates. Playback resumes only when neither the "videopause" nor
		// the "screenOffStopVideo" preference is set; otherwise the shared player is paused and
		// the screen-off flag is cleared.
		if (columnsInfo != null && !TextUtils.isEmpty(columnsInfo.templetCode)) {
			if (columnsInfo.templetCode.equals("NEWS_VIDEO_PLF") || columnsInfo.templetCode.equals("NEWS_CHILD_NOTOP_PLF")) {
				if (!(boolean) SPreferencesmyy.getData(mContext, "videopause", false)
						&& !(boolean) SPreferencesmyy.getData(mContext, "screenOffStopVideo", false)) {
					if (!(boolean) SPreferencesmyy.getData(mContext, "videopause", false)) {
						VideoAdapter.setVideoPlay();
					}
				} else {
					VideoAdapter.setVideoPause();
					SPreferencesmyy.getData(mContext, "videopause", true);
					SPreferencesmyy.setData(mContext, "screenOffStopVideo", false);
				}
			}

		}
		// Clears the deleted-item marker and reloads the credentials, so a login or logout made on
		// another screen applies to the next request.
		SPreferencesmyy.setData(mContext, "isdeleteitem", "");
		initControl(context);
		// Copies changes made on a detail screen back into the static list through preference
		// keys. For example, ischangereplycount true, listdatatypeindex 3, listdatatypecount "12"
		// and a list of 10 items set item 3's reply count to "12". An index of -1 or one at or
		// past the list size is skipped, and praise state and count are copied the same way.
		if (mBaseAdapter != null) {
			if ((boolean) SPreferencesmyy.getData(mContext, "ischangereplycount", false)) {
				if (mListArticleListInfoTemp != null && mListArticleListInfoTemp.size() > 0) {
					if (!TextUtils.isEmpty(SPreferencesmyy.getData(mContext, "listdatatypecount", "").toString())
							&& (int) SPreferencesmyy.getData(mContext, "listdatatypeindex", -1) != -1) {
						if ((int) SPreferencesmyy.getData(mContext, "listdatatypeindex", -1) < mListArticleListInfoTemp
								.size()) {
							mListArticleListInfoTemp.get((int) SPreferencesmyy.getData(mContext, "listdatatypeindex", -1))
									.setReplyCount(SPreferencesmyy.getData(mContext, "listdatatypecount", "").toString());
						}
					}
					if (!TextUtils.isEmpty(SPreferencesmyy.getData(mContext, "isPraisedSuccess", "").toString())
							&& (int) SPreferencesmyy.getData(mContext, "listdatatypeindex", -1) != -1) {
						if ((int) SPreferencesmyy.getData(mContext, "listdatatypeindex", -1) < mListArticleListInfoTemp
								.size()) {
							mListArticleListInfoTemp.get((int) SPreferencesmyy.getData(mContext, "listdatatypeindex", -1))
									.setIsPraised(
											SPreferencesmyy.getData(mContext, "isPraisedSuccess", "0").toString());
							mListArticleListInfoTemp.get((int) SPreferencesmyy.getData(mContext, "listdatatypeindex", -1))
									.setPriseCount(SPreferencesmyy.getData(mContext, "isPraisedCount", "0").toString());
						}
					}
				}
			}
			// Resets every hand-off key after use, so the same change is not applied again on the
			// next resume, then redraws the active adapter.
			SPreferencesmyy.setData(mContext, "isPraisedCount", "0");
			SPreferencesmyy.setData(mContext, "isPraisedSuccess", "");
			SPreferencesmyy.setData(mContext, "ischangereplycount", false);
			SPreferencesmyy.setData(mContext, "listdatatypecount", "");
			SPreferencesmyy.setData(mContext, "listdatatypeindex", -1);
			mBaseAdapter.notifyDataSetChanged();
		}

		// Reloads the user's own shoot posts when this forum column was last switched to type "2".
		if (columnsInfo != null && !TextUtils.isEmpty(columnsInfo.templetCode) && !TextUtils.isEmpty(typeForumPlf)
				&& (columnsInfo.templetCode.equals("FORUM_PLF") && typeForumPlf.equals("2"))) {
			refreshShootList(typeForumPlf, null);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Closes any progress dialog left open by a request when the fragment is hidden.
		dismissProgressDialog();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses the shared media player when the fragment leaves the foreground; onDestroy
		// releases it.
		MediaHelp.pause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MediaHelp.release();
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// All setup runs only while view is null, that is once per retained instance. Later calls
		// skip straight to detaching the cached view from its old parent and returning it.
		if (view == null) {
			try {
				view = LayoutInflater.from(getActivity()).inflate(R.layout.new_fragment, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			xlvinformationitem = (XListView) view.findViewById(R.id.xlvinformationitem);
			xlvinformationitem.setPullRefreshEnable(true);
			xlvinformationitem.setPullLoadEnable(true);
			// The footer stays hidden until a load-more starts.
			xlvinformationitem.mFooterView.hide();
			ivwrite_shoot = (ImageView) view.findViewById(R.id.ivwrite_shoot);

			llhomeview = (LinearLayout) view.findViewById(R.id.llhomeview);
			// These lists are created before any adapter because the adapters keep references to
			// them. Later code only clears and refills them, since replacing a list would leave an
			// adapter reading the old one.
			mListArticleListInfo = new ArrayList<NewListInfo>();
			mListBannerListInfo = new ArrayList<NewListInfo>();
			mListArticleListInfoleft = new ArrayList<NewListInfo>();
			mListArticleListInforight = new ArrayList<NewListInfo>();
			mListReadilyShootData = new ArrayList<NewListInfo>();
			mListVideo = new ArrayList<VideoBean>();
			mListDefaultImg = new ArrayList<String>();
			initControl(context);
			// 加载新闻列表的Adapter
			try {
				// Builds the cached news adapter early; getNewsListAdapter returns this same
				// instance in the branches below.
				mNewsListAdapter = getNewsListAdapter();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// The empty "my posts" header is inflated once, and its send button goes through
			// onClick.
			if (viewNoMyShootView == null) {
				viewNoMyShootView = LayoutInflater.from(getActivity()).inflate(R.layout.item_no_my_readily_shoot, null);
				llclick_send_my_shoot = (LinearLayout) viewNoMyShootView.findViewById(R.id.llclick_send_my_shoot);
				llclick_send_my_shoot.setOnClickListener(this);
			}
			// The floating write button is shown only for FORUM_PLF columns.
			if (columnsInfo != null && !TextUtils.isEmpty(columnsInfo.templetCode)
					&& columnsInfo.templetCode.equals("FORUM_PLF")) {
				ivwrite_shoot.setVisibility(View.VISIBLE);
				ivwrite_shoot.setOnClickListener(this);
			} else {
				ivwrite_shoot.setVisibility(View.GONE);
			}
			// Chooses the header, adapter and first requests from the normalized template type.
			if (getType().equals("NEWS_VIDEO_PLF")) {
				mAdapterVideo = getAdapterVideo();
				mBaseAdapter = mAdapterVideo;
				xlvinformationitem.setAdapter(mAdapterVideo);
				xlvinformationitem.setOnKeyListener(backlistener);
				// Stops the playing video once its row scrolls out of view. Playback stops when
				// the playing index falls below the first visible position minus one or above the
				// last visible position minus one; for example, first visible 6 with index 4
				// playing stops it.
				xlvinformationitem.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						if (mAdapterVideo != null) {
							if (((mAdapterVideo.getindexPostion() < xlvinformationitem.getFirstVisiblePosition() - 1))
									|| (mAdapterVideo.getindexPostion() > xlvinformationitem.getLastVisiblePosition()
											- 1)) {
								if (mAdapterVideo.getisPlaying()) {
									mAdapterVideo.setindexPostion(-1);
									mAdapterVideo.setisPlaying(false);
									mAdapterVideo.notifyDataSetChanged();
									MediaHelp.release();
								}
							}
						}
					}
				});
			} else if (getType().equals("NEWS_CHILD_NOTOP_PLF")) {
				// Children of a column store "parentCode.id" as their parentCode; a column with
				// parentCode "A" and id 7 gives the key "A.7".
				String parentCodeAndid = columnsInfo.parentCode + "." + columnsInfo.id;
				addThreeView(parentCodeAndid);

			} else if (getType().equals("NEWS_NORMAL_TOP_PLF") || getType().equals("INDEX_PLF")) {
				try {
					// Top news and the index page share a carousel header. Only INDEX_PLF shows
					// and wires the four shortcut buttons, and the tab strip stays hidden for
					// both.
					viewHead = LayoutInflater.from(getActivity()).inflate(R.layout.item_carouselfigure, null);
					llIndexPlx = (LinearLayout) viewHead.findViewById(R.id.llIndexPlx);
					if (getType().equals("INDEX_PLF")) {
						viewHead.findViewById(R.id.llNetworkpolitics).setOnClickListener(this);
						viewHead.findViewById(R.id.llRegister).setOnClickListener(this);
						viewHead.findViewById(R.id.llIllegalquery).setOnClickListener(this);
						viewHead.findViewById(R.id.llMobilephonecalls).setOnClickListener(this);
						llIndexPlx.setVisibility(View.VISIBLE);
					} else {
						llIndexPlx.setVisibility(View.GONE);
					}
					hs_activity_item = (HorizontalScrollView) viewHead.findViewById(R.id.hs_activity_item);
					viewheaddivision = viewHead.findViewById(R.id.viewheaddivision);

					ll_item_view = (LinearLayout) viewHead.findViewById(R.id.ll_item_view);
					ll_item_view.setVisibility(View.GONE);
					hs_activity_item.setVisibility(View.GONE);
					viewheaddivision.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// A single empty placeholder gives the carousel one page until banner data
				// arrives.
				infos.add("");
				infostitle.add("");

				mAdView = (ImageCycleView) viewHead.findViewById(R.id.ad_view);

				LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) mAdView.getLayoutParams();
				// The banner height is half the screen width, so a 1080 px wide screen gets a 540
				// px banner.
				mLayoutParams.height = screenWidth / 2 * 1;
				mAdView.setLayoutParams(mLayoutParams);
				mAdView.setImageResources(infos, infostitle, mAdCycleViewListener);

				// 添加轮播图头标
				xlvinformationitem.addHeaderView(viewHead);
				// 设置新闻列表的Adpater
				mBaseAdapter = getNewsListAdapter();
				xlvinformationitem.setAdapter(mNewsListAdapter);
				// Requests the first news page and, separately, the banner list for this column,
				// both with isCarousel "true" and isAdd false so the lists are replaced.
				getNewsList(Configs.appId, sessionId, token, "true", columnsInfo.id, "", "", 0, false, false, "", "", "",
						columnsInfo.name, columnsInfo.templetCode);
				// 请求Banner图数据
				getNewsBannerList(Configs.appId, sessionId, token, "true", columnsInfo.id, "", "", 0, false, true, "",
						"", "", columnsInfo);
			} else if (getType().equals("NEWS_CHILD_PLF")) {
				// NEWS_CHILD_PLF builds a tab strip from the child columns under the carousel. The
				// first tab starts selected, and each tab loads its own child column into the
				// shared list.
				String parentCodeAndid = columnsInfo.parentCode + "." + columnsInfo.id;
				mAdapterVideo = getAdapterVideo();
				try {
					mListColumnsAllThress = DatabaseHelper.getHelper(getActivity())
							.getDao(GetColumnRequestDataClass.ColumnsInfo.class).queryBuilder().where()
							.eq("parentCode", parentCodeAndid).query();
					mListViewLine = new ArrayList<View>();
					viewHead = LayoutInflater.from(getActivity()).inflate(R.layout.item_carouselfigure, null);
					viewItemLayout = LayoutInflater.from(getActivity()).inflate(R.layout.item_activity_layout, null);
					hs_activity_item = (HorizontalScrollView) viewHead.findViewById(R.id.hs_activity_item);
					viewheaddivision = viewHead.findViewById(R.id.viewheaddivision);

					ll_activity_item = (LinearLayout) viewItemLayout.findViewById(R.id.ll_activity_item);
					ll_item_view = (LinearLayout) viewHead.findViewById(R.id.ll_item_view);

					ll_item_view.setVisibility(View.GONE);
					hs_activity_item.setVisibility(View.VISIBLE);
					viewheaddivision.setVisibility(View.VISIBLE);

					// Swiping of the outer pager is turned off on down and move and back on on up.
					// Returning false lets the scroll view still handle the gesture.
					hs_activity_item.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								myViewPagerScrollble.setScanScroll(false);
							} else if (MotionEvent.ACTION_MOVE == event.getAction()) {
								// 下滑的时候
								myViewPagerScrollble.setScanScroll(false);
							} else if (MotionEvent.ACTION_UP == event.getAction()) {
								// 抬起的时候
								myViewPagerScrollble.setScanScroll(true);
							}
							return false;
						}
					});
					if (mListColumnsAllThress != null && mListColumnsAllThress.size() > 0) {
						// One tab per child column. Each tab's underline view is added to
						// mListViewLine at the same index the tab gets in ll_activity_item.
						for (int i = 0; i < mListColumnsAllThress.size(); i++) {
							final View avtivity_item = LayoutInflater.from(getActivity())
									.inflate(R.layout.item_activity, null);
							View viewindexline = avtivity_item.findViewById(R.id.viewindexline);
							mListViewLine.add(viewindexline);
							ImageView ivactivity = (ImageView) avtivity_item.findViewById(R.id.ivactivity);
							TextView tvactivity = (TextView) avtivity_item.findViewById(R.id.tvactivity);
							tvactivity.setText(mListColumnsAllThress.get(i).name);
							// The icon URL is the column's imageUrl with "2.png" appended.
							ImageLoader.getInstance().displayImage(mListColumnsAllThress.get(i).imageUrl + "2.png",
									ivactivity);
							if (i == 0) {
								avtivity_item.setSelected(true);
								viewindexline.setVisibility(View.VISIBLE);
							}
							// Finds the tapped tab by walking the strip's children, selects it and
							// deselects the others. It then switches the adapter by the child's
							// template and requests that child's first page. The size check keeps
							// the get(i) calls within the column list.
							avtivity_item.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									String templetCode = "";
									if (ll_activity_item != null && ll_activity_item.getChildCount() > 0
											&& mListColumnsAllThress != null
											&& mListColumnsAllThress.size() >= ll_activity_item.getChildCount()) {
										for (int i = 0; i < ll_activity_item.getChildCount(); i++) {
											if (ll_activity_item.getChildAt(i).equals(avtivity_item)) {
												mListViewLine.get(i).setVisibility(View.VISIBLE);
												ll_activity_item.getChildAt(i).setSelected(true);
												selectorActivity = i;
												if (!TextUtils.isEmpty(mListColumnsAllThress.get(i).templetCode)
														&& mListColumnsAllThress.get(i).templetCode.equals("NEWS_NOMAR")) {
													mColumnsMoreThressType = "NEWS_NOMAR";
													templetCode = "NEWS_NOMAR";
													mBaseAdapter = getNewsListAdapter();
													xlvinformationitem.setAdapter(mNewsListAdapter);
												} else if (!TextUtils.isEmpty(mListColumnsAllThress.get(i).templetCode)
														&& mListColumnsAllThress.get(i).templetCode
																.equals("NEWS_VIDEO_PLF")) {
													templetCode = "NEWS_VIDEO_PLF";
													mColumnsMoreThressType = "NEWS_VIDEO_PLF";
													mBaseAdapter = mAdapterVideo;
													xlvinformationitem.setAdapter(mAdapterVideo);
												}
												// Remembers the tapped child so refresh and
												// load-more reload the same tab.
												videoMoreThreeIndex = i;
												getNewsList(Configs.appId, sessionId, token, "true",
														mListColumnsAllThress.get(i).id, "", "", 0, false, false, "",
														"", "", mListColumnsAllThress.get(i).name, templetCode);
											} else {
												mListViewLine.get(i).setVisibility(View.GONE);
												ll_activity_item.getChildAt(i).setSelected(false);
											}
										}
									}
								}
							});
							ll_activity_item.addView(avtivity_item);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The strip row is moved into the horizontal scroll view, which accepts only one
				// direct child, so any existing child is removed first.
				try {
					hs_activity_item.removeAllViews();
					hs_activity_item.addView(ll_activity_item);
				} catch (Exception e) {
					e.printStackTrace();
				}

				infos.add("");
				infostitle.add("");

				mAdView = (ImageCycleView) viewHead.findViewById(R.id.ad_view);

				LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) mAdView.getLayoutParams();
				mLayoutParams.height = screenWidth / 2 * 1;
				mAdView.setLayoutParams(mLayoutParams);
				mAdView.setImageResources(infos, infostitle, mAdCycleViewListener);

				// 添加轮播图头标
				xlvinformationitem.addHeaderView(viewHead);
				// The starting adapter follows the first child's template. The first page comes
				// from the first child and the banner from the parent column.
				if (mListColumnsAllThress != null && mListColumnsAllThress.size() > 0) {
					if (!TextUtils.isEmpty(mListColumnsAllThress.get(0).templetCode)
							&& mListColumnsAllThress.get(0).templetCode.equals("NEWS_NOMAR")) {
						mColumnsMoreThressType = "NEWS_NOMAR";
						mBaseAdapter = getNewsListAdapter();
						xlvinformationitem.setAdapter(mNewsListAdapter);
					} else if (!TextUtils.isEmpty(mListColumnsAllThress.get(0).templetCode)
							&& mListColumnsAllThress.get(0).templetCode.equals("NEWS_VIDEO_PLF")) {
						mColumnsMoreThressType = "NEWS_VIDEO_PLF";
						mBaseAdapter = mAdapterVideo;
						xlvinformationitem.setAdapter(mAdapterVideo);
					}
					if (mListColumnsAllThress.size() > 0) {
						getNewsList(Configs.appId, sessionId, token, "true", mListColumnsAllThress.get(0).id, "", "", 0,
								false, false, "", "", "", columnsInfo.name, mColumnsMoreThressType);
						getNewsBannerList(Configs.appId, sessionId, token, "true", columnsInfo.id, "", "", 0, false,
								true, "", "", "", columnsInfo);
					}
				}
			} else if (getType().equals("FORUM_PLF")) {
				// The forum adapter reads mListReadilyShootData. Its data is requested from
				// setUserVisibleHint, refresh and refreshShootList, not here.
				mReadilyShootAdapter = getReadilyShootAdapter();
				mBaseAdapter = mReadilyShootAdapter;
				xlvinformationitem.setAdapter(mReadilyShootAdapter);
				xlvinformationitem.setOnKeyListener(backlistener);
			} else if (getType().equals("JJ_DUOMEITI")) {
				// JJ_DUOMEITI shows only a header with the banner and six link tiles. There is no
				// list adapter and no paging, and only the banner list is requested.
				viewHead = LayoutInflater.from(getActivity()).inflate(R.layout.item_allmedia, null);
				infos.add("");
				infostitle.add("");

				mAdView = (ImageCycleView) viewHead.findViewById(R.id.ad_viewallmedia);

				LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) mAdView.getLayoutParams();
				mLayoutParams.height = screenWidth / 2 * 1;
				mAdView.setLayoutParams(mLayoutParams);
				mAdView.setImageResources(infos, infostitle, mAdCycleViewListener);

				// 添加轮播图头标
				xlvinformationitem.addHeaderView(viewHead);
				xlvinformationitem.setAdapter(null);

				viewHead.findViewById(R.id.f1_1).setOnClickListener(this);
				viewHead.findViewById(R.id.f1_2).setOnClickListener(this);
				viewHead.findViewById(R.id.f1_3).setOnClickListener(this);
				viewHead.findViewById(R.id.f1_4).setOnClickListener(this);
				viewHead.findViewById(R.id.f1_5).setOnClickListener(this);
				viewHead.findViewById(R.id.f1_6).setOnClickListener(this);

				// 取消Foot，和下拉刷新
				xlvinformationitem.setPullLoadEnable(false);
				xlvinformationitem.setPullRefreshEnable(false);

				// 请求Banner图数据
				getNewsBannerList(Configs.appId, sessionId, token, "true", columnsInfo.id, "", "", 0, false, true, "",
						"", "", columnsInfo);

			} else {
				String parentCodeAndid = columnsInfo.parentCode + "." + columnsInfo.id;
				try {
					mListColumnsVideoTemp = DatabaseHelper.getHelper(getActivity())
							.getDao(GetColumnRequestDataClass.ColumnsInfo.class).queryBuilder().where()
							.eq("parentCode", parentCodeAndid).query();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				if (mListColumnsVideoTemp != null && mListColumnsVideoTemp.size() > 0) {
					addThreeView(parentCodeAndid);
				} else {
					mBaseAdapter = getNewsListAdapter();
					xlvinformationitem.setAdapter(mNewsListAdapter);
				}

			}
			// Runs after the branch above and sets paging again. JJ_DUOMEITI ends with refresh on
			// and load-more off, and every other template has both on.
			if (columnsInfo != null && columnsInfo.templetCode.equals("JJ_DUOMEITI")) {
				xlvinformationitem.setPullLoadEnable(false);
				xlvinformationitem.setPullRefreshEnable(true);
			} else {
				xlvinformationitem.setPullLoadEnable(true);
				xlvinformationitem.setPullRefreshEnable(true);
			}
			xlvinformationitem.setXListViewListener(new XListView.IXListViewListener() {

				@Override
				public void onRefresh() {
					// Without network the user sees a toast and the spinners stop, and no request
					// is sent.
					if (!BaseActivity.isNetworkAvailable(mContext)) {
						Toast toast = Toast.makeText(mContext, "网络不可用", Toast.LENGTH_LONG);
						toast.show();
						stopLoadAndRefresh();
						return;
					}
					// Paired with openPullLoadAndRefresh in the callbacks' onFinished.
					BaseTools.getInstance().stopPullLoadAndRefresh(xlvinformationitem);
					isRefresh = true;
					// Because && binds tighter than ||, this branch runs for NEWS_CHILD_NOTOP_PLF
					// with a valid selected index, or for any column whose mListColumnsVideoTemp
					// is non-empty. It resets the adapter by the selected sub-column's template
					// and requests its first page.
					if (getType().equals("NEWS_CHILD_NOTOP_PLF") && mListColumnsVideoThress != null
							&& mListColumnsVideoThress.size() > videoThreeIndex
							|| (mListColumnsVideoTemp != null && mListColumnsVideoTemp.size() > 0)) {
						String templetCode = "";
						if (!TextUtils.isEmpty(mListColumnsVideoThress.get(videoThreeIndex).templetCode)
								&& mListColumnsVideoThress.get(videoThreeIndex).templetCode.equals("NEWS_NOMAR")) {
							mBaseAdapter = getNewsListAdapter();
							xlvinformationitem.setAdapter(mNewsListAdapter);
							mColumnsVideoThressType = "NEWS_NOMAR";
							templetCode = "NEWS_NOMAR";
						} else if (!TextUtils.isEmpty(mListColumnsVideoThress.get(videoThreeIndex).templetCode)
								&& mListColumnsVideoThress.get(videoThreeIndex).templetCode.equals("NEWS_VIDEO_PLF")) {
							// The playing row is stopped and the player released before the video
							// lists are replaced.
							pauseVideo();
							MediaHelp.release();
							templetCode = "NEWS_VIDEO_PLF";
							mBaseAdapter = mAdapterVideo;
							xlvinformationitem.setAdapter(mAdapterVideo);
							mColumnsVideoThressType = "NEWS_VIDEO_PLF";
						} else if (!TextUtils.isEmpty(mListColumnsVideoThress.get(videoThreeIndex).templetCode)
								&& mListColumnsVideoThress.get(videoThreeIndex).templetCode
										.equals("NEWS_NORMAL_NOTOP_PLF")) {
							mNewsListAdapter = new NewsListAdapter(getActivity(), mListArticleListInfo,
									columnsInfo.name, columnsInfo.id, "NEWS_NORMAL_NOTOP_PLF");
							mBaseAdapter = mNewsListAdapter;
							xlvinformationitem.setAdapter(mNewsListAdapter);
							mColumnsVideoThressType = "NEWS_NORMAL_NOTOP_PLF";
						} else {
							mBaseAdapter = getNewsListAdapter();
							xlvinformationitem.setAdapter(mNewsListAdapter);
							mColumnsVideoThressType = "NEWS_NOMAR";
							templetCode = "NEWS_NOMAR";
						}

						getNewsList(Configs.appId, sessionId, token, "true",
								mListColumnsVideoThress.get(videoThreeIndex).id, "", "", 0, false, false, "", "", "",
								mListColumnsVideoThress.get(videoThreeIndex).name, templetCode);
					} else if (getType().equals("FORUM_PLF")) {
						// Without a session, a session is fetched first and mInterface then
						// reloads the credentials and the shoot list. Otherwise the first page of
						// the current shoot type is requested.
						if (TextUtils.isEmpty(sessionId)) {
							BaseTools.getInstance().getSessionRequestNet(mContext, mInterface);
						} else {
							getShootInfoList(false, Configs.appId, token, "", shootType, "", columnsInfo, null);
						}
					} else if (getType().equals("NEWS_VIDEO_PLF")) {
						// Stops playback before the first page of a plain video column replaces
						// the lists.
						pauseVideo();
						getNewsList(Configs.appId, sessionId, token, "true", columnsInfo.id, "", "", 0, false, true, "",
								"", "", columnsInfo.name, columnsInfo.templetCode);
					} else if (getType().equals("NEWS_CHILD_PLF") && mListColumnsAllThress != null
							&& mListColumnsAllThress.size() > videoMoreThreeIndex
							&& !TextUtils.isEmpty(mListColumnsAllThress.get(videoThreeIndex).templetCode)) {
						// Chooses the adapter by the selected child's template, then reloads that
						// child's first page and the parent column's banners. A selected index out
						// of range just stops the spinners.
						if (!TextUtils.isEmpty(mListColumnsAllThress.get(videoMoreThreeIndex).templetCode)
								&& mListColumnsAllThress.get(videoMoreThreeIndex).templetCode.equals("NEWS_NOMAR")) {
							mBaseAdapter = getNewsListAdapter();
							xlvinformationitem.setAdapter(mNewsListAdapter);
							mColumnsMoreThressType = "NEWS_NOMAR";
						} else if (!TextUtils.isEmpty(mListColumnsAllThress.get(videoMoreThreeIndex).templetCode)
								&& mListColumnsAllThress.get(videoMoreThreeIndex).templetCode
										.equals("NEWS_VIDEO_PLF")) {
							pauseVideo();
							MediaHelp.release();
							mBaseAdapter = mAdapterVideo;
							xlvinformationitem.setAdapter(mAdapterVideo);
							mColumnsMoreThressType = "NEWS_VIDEO_PLF";
						}

						if (mListColumnsAllThress != null && mListColumnsAllThress.size() > videoMoreThreeIndex) {
							getNewsList(Configs.appId, sessionId, token, "true",
									mListColumnsAllThress.get(videoMoreThreeIndex).id, "", "", 0, false, false, "", "",
									"", mListColumnsAllThress.get(videoMoreThreeIndex).name, mColumnsMoreThressType);
							getNewsBannerList(Configs.appId, sessionId, token, "true", columnsInfo.id, "", "", 0, false,
									true, "", "", "", columnsInfo);
						} else {
							stopLoadAndRefresh();
						}
					} else if (getType().equals("NEWS_CHILD_PLF")) {
						// Reached by a NEWS_CHILD_PLF column that fails the checks above. It
						// reloads the tab at selectorActivity.
						if (mListColumnsAllThress.size() > 0) {
							getNewsList(Configs.appId, sessionId, token, "true",
									mListColumnsAllThress.get(selectorActivity).id, "", "", 0, false, true, "", "", "",
									columnsInfo.name, columnsInfo.templetCode);
							getNewsBannerList(Configs.appId, sessionId, token, "true", columnsInfo.id, "", "", 0, false,
									true, "", "", "", columnsInfo);
						} else {
							stopLoadAndRefresh();
						}
					} else if (getType().equals("JJ_DUOMEITI")) {
						getNewsBannerList(Configs.appId, sessionId, token, "true", columnsInfo.id, "", "", 0, false,
								true, "", "", "", columnsInfo);
					} else if (getType().equals("NEWS_NORMAL_TOP_PLF") || getType().equals("INDEX_PLF")) {
						getNewsList(Configs.appId, sessionId, token, "true", columnsInfo.id, "", "", 0, false, false,
								"", "", "", columnsInfo.name,
								columnsInfo.templetCode);
						getNewsBannerList(Configs.appId, sessionId, token, "true", columnsInfo.id, "", "", 0, false,
								true, "", "", "", columnsInfo);
					} else {
						// Any other template reloads this column's own first page.
						getNewsList(Configs.appId, sessionId, token, "true", columnsInfo.id, "", "", 0, false, true, "", "",
								"", columnsInfo.name, columnsInfo.templetCode);
					}
				}

				@Override
				public void onLoadMore() {
					if (!BaseActivity.isNetworkAvailable(mContext)) {
						Toast toast = Toast.makeText(mContext, "网络不可用", Toast.LENGTH_LONG);
						toast.show();
						stopLoadAndRefresh();
						return;
					}
					BaseTools.getInstance().stopPullLoadAndRefresh(xlvinformationitem);
					isRefresh = false;
					// Sub-column columns page the selected child. The template names that child's
					// list type and the cursor comes from mListArticleListInfo; an empty list or
					// invalid index stops the spinners instead.
					if (getType().equals("NEWS_CHILD_NOTOP_PLF")
							|| (mListColumnsVideoTemp != null && mListColumnsVideoTemp.size() > 0)) {
						if (mListColumnsVideoThress != null && mListColumnsVideoThress.size() > videoThreeIndex
								&& mListArticleListInfo != null && mListArticleListInfo.size() > 0) {
							if (!TextUtils.isEmpty(mListColumnsVideoThress.get(videoThreeIndex).templetCode)
									&& mListColumnsVideoThress.get(videoThreeIndex).templetCode.equals("NEWS_NOMAR")) {
								getNewsList(Configs.appId, sessionId, token, "true",
										mListColumnsVideoThress.get(videoThreeIndex).id, "", "", 0, true, false,
										mListArticleListInfo.get(mListArticleListInfo.size() - 1).id,
										mListArticleListInfo.get(mListArticleListInfo.size() - 1).sortNo,
										mListArticleListInfo.get(mListArticleListInfo.size() - 1).onlineTime,
										mListColumnsVideoThress.get(videoThreeIndex).name, "NEWS_NOMAR");
							} else if (!TextUtils.isEmpty(mListColumnsVideoThress.get(videoThreeIndex).templetCode)
									&& mListColumnsVideoThress.get(videoThreeIndex).templetCode.equals("NEWS_VIDEO_PLF")) {
								getNewsList(Configs.appId, sessionId, token, "true",
										mListColumnsVideoThress.get(videoThreeIndex).id, "", "", 0, true, false,
										mListArticleListInfo.get(mListArticleListInfo.size() - 1).id,
										mListArticleListInfo.get(mListArticleListInfo.size() - 1).sortNo,
										mListArticleListInfo.get(mListArticleListInfo.size() - 1).onlineTime,
										mListColumnsVideoThress.get(videoThreeIndex).name, "NEWS_VIDEO_PLF");
							} else if (!TextUtils.isEmpty(mListColumnsVideoThress.get(videoThreeIndex).templetCode)
									&& mListColumnsVideoThress.get(videoThreeIndex).templetCode
											.equals("NEWS_NORMAL_NOTOP_PLF")) {
								getNewsList(Configs.appId, sessionId, token, "true",
										mListColumnsVideoThress.get(videoThreeIndex).id, "", "", 0, true, false,
										mListArticleListInfo.get(mListArticleListInfo.size() - 1).id,
										mListArticleListInfo.get(mListArticleListInfo.size() - 1).sortNo,
										mListArticleListInfo.get(mListArticleListInfo.size() - 1).onlineTime,
										mListColumnsVideoThress.get(videoThreeIndex).name, "NEWS_NORMAL_NOTOP_PLF");
							} else {
								getNewsList(Configs.appId, sessionId, token, "true",
										mListColumnsVideoThress.get(videoThreeIndex).id, "", "", 0, true, false,
										mListArticleListInfo.get(mListArticleListInfo.size() - 1).id,
										mListArticleListInfo.get(mListArticleListInfo.size() - 1).sortNo,
										mListArticleListInfo.get(mListArticleListInfo.size() - 1).onlineTime,
										mListColumnsVideoThress.get(videoThreeIndex).name, "NEWS_NOMAR");
							}
						} else {
							stopLoadAndRefresh();
						}

					} else if (getType().equals("FORUM_PLF")) {
						// Shoot paging uses the last post's id as lastId. When nothing is shown
						// yet it falls back to a first-page request.
						if (mListReadilyShootData.size() > 0) {
							getShootInfoList(true, Configs.appId, token, "", shootType,
									mListReadilyShootData.get(mListReadilyShootData.size() - 1).id, columnsInfo, null);
						} else {
							getShootInfoList(false, Configs.appId, token, "", shootType, "", columnsInfo, null);
						}

					} else if (!getType().equals("NEWS_CHILD_PLF")) {

						// Takes the cursor from the main list if it has items. Otherwise it uses
						// the two-column lists: with both non-empty the longer left list wins, so
						// left 5 and right 4 pages from left, and a tie or an empty left list
						// pages from right.
						if (mListArticleListInfo != null && mListArticleListInfo.size() > 0) {
							getNewsList(Configs.appId, sessionId, token, "true", columnsInfo.id, "", "", 0, true, false,
									mListArticleListInfo.get(mListArticleListInfo.size() - 1).id,
									mListArticleListInfo.get(mListArticleListInfo.size() - 1).sortNo,
									mListArticleListInfo.get(mListArticleListInfo.size() - 1).onlineTime, columnsInfo.name,
									columnsInfo.templetCode);
						} else if (mListArticleListInfoleft.size() > 0 && mListArticleListInforight.size() > 0) {
							if (mListArticleListInfoleft.size() > mListArticleListInforight.size()) {
								getNewsList(Configs.appId, sessionId, token, "true", columnsInfo.id, "", "", 0, true, false,
										mListArticleListInfoleft.get(mListArticleListInfoleft.size() - 1).id,
										mListArticleListInfoleft.get(mListArticleListInfoleft.size() - 1).sortNo,
										mListArticleListInfoleft.get(mListArticleListInfoleft.size() - 1).onlineTime,
										columnsInfo.name, columnsInfo.templetCode);
							} else if (mListArticleListInforight != null && mListArticleListInforight.size() > 0) {
								getNewsList(Configs.appId, sessionId, token, "true", columnsInfo.id, "", "", 0, true, false,
										mListArticleListInforight.get(mListArticleListInforight.size() - 1).id,
										mListArticleListInforight.get(mListArticleListInforight.size() - 1).sortNo,
										mListArticleListInforight.get(mListArticleListInforight.size() - 1).onlineTime,
										columnsInfo.name, columnsInfo.templetCode);
							} else {
								stopLoadAndRefresh();
							}
						} else if (mListArticleListInforight != null && mListArticleListInforight.size() > 0) {
							getNewsList(Configs.appId, sessionId, token, "true", columnsInfo.id, "", "", 0, true, false,
									mListArticleListInforight.get(mListArticleListInforight.size() - 1).id,
									mListArticleListInforight.get(mListArticleListInforight.size() - 1).sortNo,
									mListArticleListInforight.get(mListArticleListInforight.size() - 1).onlineTime,
									columnsInfo.name, columnsInfo.templetCode);
						} else {
							stopLoadAndRefresh();
						}

					} else if (mListColumnsAllThress != null && mListColumnsAllThress.size() > 0
							&& !TextUtils.isEmpty(mListColumnsAllThress.get(videoThreeIndex).templetCode)
							&& mListColumnsAllThress.get(videoThreeIndex).templetCode.equals("NEWS_NOMAR")) {
						if (!TextUtils.isEmpty(mListColumnsAllThress.get(videoMoreThreeIndex).templetCode)
								&& mListColumnsAllThress.get(videoMoreThreeIndex).templetCode.equals("NEWS_NOMAR")) {
							mColumnsMoreThressType = "NEWS_NOMAR";
						} else {
							pauseVideo();
							mColumnsMoreThressType = "NEWS_VIDEO_PLF";
						}
						if (mListArticleListInfo != null && mListArticleListInfo.size() > 0) {
							getNewsList(Configs.appId, sessionId, token, "true",
									mListColumnsAllThress.get(videoMoreThreeIndex).id, "", "", 0, true, false,
									mListArticleListInfo.get(mListArticleListInfo.size() - 1).id,
									mListArticleListInfo.get(mListArticleListInfo.size() - 1).sortNo,
									mListArticleListInfo.get(mListArticleListInfo.size() - 1).onlineTime,
									mListColumnsAllThress.get(videoMoreThreeIndex).name, mColumnsMoreThressType);
						} else {
							stopLoadAndRefresh();
						}
					} else if (mListColumnsAllThress != null && mListColumnsAllThress.size() > selectorActivity
							&& mListArticleListInfo != null && mListArticleListInfo.size() > 0) {
						getNewsList(Configs.appId, sessionId, token, "true",
								mListColumnsAllThress.get(selectorActivity).id, "", "", 0, true, false,
								mListArticleListInfo.get(mListArticleListInfo.size() - 1).id,
								mListArticleListInfo.get(mListArticleListInfo.size() - 1).sortNo,
								mListArticleListInfo.get(mListArticleListInfo.size() - 1).onlineTime, columnsInfo.name,
								columnsInfo.templetCode);
					} else if (mListColumnsAllThress != null && mListColumnsAllThress.size() > selectorActivity) {
						getNewsList(Configs.appId, sessionId, token, "true",
								mListColumnsAllThress.get(selectorActivity).id, "", "", 0, true, false, "", "", "",
								columnsInfo.name, columnsInfo.templetCode);
					} else {
						stopLoadAndRefresh();
					}
				}
			});
		}

		// Runs on every call. A retained view can still be attached to the container of an earlier
		// call, and Android refuses to add a view that already has a parent, so it is detached
		// first.
		xlvinformationitem.mFooterView.hide();
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	// Ends both the refresh and load-more states and hides the footer. Exceptions are swallowed,
	// for example when the list view does not exist yet.
	private void stopLoadAndRefresh() {
		try {
			xlvinformationitem.stopLoadMore();
			xlvinformationitem.stopRefresh();
			xlvinformationitem.mFooterView.hide();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Reads the user row with id 1 and stores null session and token values as empty strings. When
	// no row exists the previous values stay.
	private void getSessionIdAndToken() {
		try {
			user = new UserDao(context).queryForId(1);
			if (user != null) {
				sessionId = user.getSessionId() == null ? "" : user.getSessionId();
				token = user.getToken() == null ? "" : user.getToken();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private BaseTools.GetSessionRequestNetInterFace mInterface;

	// Recreates the session callback, which after a session fetch reloads the credentials and the
	// first shoot page. It then loads the credentials the same way as getSessionIdAndToken.
	private void initControl(Context context) {
		mInterface = new BaseTools.GetSessionRequestNetInterFace() {

			@Override
			public void doMyWork() {
				getSessionIdAndToken();
				getShootInfoList(false, Configs.appId, token, "", shootType, "", columnsInfo, null);
			}
		};
		try {
			user = new UserDao(context).queryForId(1);
			if (user != null) {
				sessionId = user.getSessionId() == null ? "" : user.getSessionId();
				token = user.getToken() == null ? "" : user.getToken();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Switches the shoot list to another type, with an optional tab view that the callback keeps
	// unclickable during the request. The list is emptied first, so onStarted sees size 0 and
	// shows the progress dialog. The session and token are copied without turning nulls into empty
	// strings.
	public void refreshShootList(String type, final TextView mClickShoot) {
		xlvinformationitem.removeHeaderView(viewNoMyShootView);
		typeForumPlf = type;
		mListReadilyShootData.clear();
		mReadilyShootAdapter.notifyDataSetChanged();
		user = new UserDao(getActivity()).queryForId(1);
		try {
			sessionId = user.getSessionId();
			token = user.getToken();
		} catch (Exception e) {
			e.printStackTrace();
		}
		shootType = type;
		getShootInfoList(false, Configs.appId, token, "", type, "", columnsInfo, mClickShoot);
	}

	// The pager calls this when the page is shown or hidden. Showing reloads the first page for
	// the current template and selected sub-column. On both show and hide, video templates stop
	// their playing row.
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		dismissProgressDialog();
		if (isVisibleToUser) {// 当前显示出来
			if (getType().equals("NEWS_CHILD_NOTOP_PLF")) {
				if (mListColumnsVideoThress != null && mListColumnsVideoThress.size() > videoThreeIndex) {
					if (!TextUtils.isEmpty(mListColumnsVideoThress.get(videoThreeIndex).templetCode)) {
						if (mListColumnsVideoThress.get(videoThreeIndex).templetCode.equals("NEWS_NOMAR")) {
							mBaseAdapter = getNewsListAdapter();
							xlvinformationitem.setAdapter(mNewsListAdapter);
							mColumnsVideoThressType = "NEWS_NOMAR";
						} else if (mListColumnsVideoThress.get(videoThreeIndex).templetCode.equals("NEWS_VIDEO_PLF")) {
							mAdapterVideo = getAdapterVideo();
							mBaseAdapter = mAdapterVideo;
							xlvinformationitem.setAdapter(mAdapterVideo);
							mColumnsVideoThressType = "NEWS_VIDEO_PLF";
						} else if (!TextUtils.isEmpty(mListColumnsVideoThress.get(videoThreeIndex).templetCode)
								&& mListColumnsVideoThress.get(videoThreeIndex).templetCode
										.equals("NEWS_NORMAL_NOTOP_PLF")) {
							mNewsListAdapter = new NewsListAdapter(getActivity(), mListArticleListInfo, columnsInfo.name,
									columnsInfo.id, "NEWS_NORMAL_NOTOP_PLF");
							mBaseAdapter = mNewsListAdapter;
							xlvinformationitem.setAdapter(mNewsListAdapter);
							mColumnsVideoThressType = "NEWS_NORMAL_NOTOP_PLF";
						}
					}
					if (mListColumnsVideoThress != null && mListColumnsVideoThress.size() > videoThreeIndex) {
						getNewsList(Configs.appId, sessionId, token, "true",
								mListColumnsVideoThress.get(videoThreeIndex).id, "", "", 0, false, false, "", "", "",
								mListColumnsVideoThress.get(videoThreeIndex).name, mColumnsVideoThressType);
					}
				}
			} else if (getType().equals("FORUM_PLF")) {
				getShootInfoList(false, Configs.appId, token, "", shootType, "", columnsInfo, null);
			} else if (getType().equals("NEWS_CHILD_PLF") && mListColumnsAllThress != null
					&& mListColumnsAllThress.size() > 0 && !TextUtils.isEmpty(mListColumnsAllThress.get(videoThreeIndex).templetCode)
					&& mListColumnsAllThress.get(videoThreeIndex).templetCode.equals("NEWS_NOMAR")) {

				if (mListColumnsAllThress != null && mListColumnsAllThress.size() > videoMoreThreeIndex
						&& !TextUtils.isEmpty(mListColumnsAllThress.get(videoMoreThreeIndex).templetCode)
						&& mListColumnsAllThress.get(videoMoreThreeIndex).templetCode.equals("NEWS_NOMAR")) {
					mBaseAdapter = getNewsListAdapter();
					xlvinformationitem.setAdapter(mNewsListAdapter);
					mColumnsMoreThressType = "NEWS_NOMAR";
				} else {
					pauseVideo();
					MediaHelp.release();
					mBaseAdapter = mAdapterVideo;
					xlvinformationitem.setAdapter(mAdapterVideo);
					mColumnsMoreThressType = "NEWS_VIDEO_PLF";
				}

				if (mListColumnsAllThress != null && mListColumnsAllThress.size() > videoMoreThreeIndex) {
					getNewsList(Configs.appId, sessionId, token, "true", mListColumnsAllThress.get(videoMoreThreeIndex).id,
							"", "", 0, false, false, "", "", "", mListColumnsAllThress.get(videoMoreThreeIndex).name,
							columnsInfo.templetCode);
					getNewsBannerList(Configs.appId, sessionId, token, "true", mListColumnsAllThress.get(0).id, "", "", 0,
							false, true, "", "", "", columnsInfo);
				} else {
					stopLoadAndRefresh();
				}
			} else {
				getNewsList(Configs.appId, sessionId, token, "true", columnsInfo.id, "", "", 0, false, false, "", "", "",
						columnsInfo.name, columnsInfo.templetCode);
			}
		}
		// Stops any playing row on video templates, whether the page was shown or hidden, so a
		// video never keeps playing on a page that is not on screen.
		if (mAdapterVideo != null && mListArticleListInfo != null && columnsInfo != null
				&& !TextUtils.isEmpty(columnsInfo.templetCode) && ((columnsInfo.templetCode.equals("NEWS_VIDEO_PLF")
						|| columnsInfo.templetCode.equals("NEWS_CHILD_NOTOP_PLF")))) {
			mAdapterVideo.setindexPostion(-1);
			mAdapterVideo.setisPlaying(false);
			mAdapterVideo.notifyDataSetChanged();
			MediaHelp.release();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	// Maps templetCode to one of seven known codes. A null column, an empty code or an unknown
	// code gives NEWS_NOMAR, which sends onCreateView to its final branch.
	private String getType() {
		String typeStr = "NEWS_NOMAR";
		if (columnsInfo != null && !TextUtils.isEmpty(columnsInfo.templetCode)) {
			if (columnsInfo.templetCode.equals("NEWS_VIDEO_PLF")) {
				typeStr = "NEWS_VIDEO_PLF";
			} else if (columnsInfo.templetCode.equals("NEWS_CHILD_NOTOP_PLF")) {
				typeStr = "NEWS_CHILD_NOTOP_PLF";
			} else if (columnsInfo.templetCode.equals("NEWS_NORMAL_TOP_PLF")) {
				typeStr = "NEWS_NORMAL_TOP_PLF";
			} else if (columnsInfo.templetCode.equals("NEWS_CHILD_PLF")) {
				typeStr = "NEWS_CHILD_PLF";
			} else if (columnsInfo.templetCode.equals("FORUM_PLF")) { // 即拍
				typeStr = "FORUM_PLF";
			} else if (columnsInfo.templetCode.equals("JJ_DUOMEITI")) { // 多媒体
				typeStr = "JJ_DUOMEITI";
			} else if (columnsInfo.templetCode.equals("INDEX_PLF")) { // 首页
				typeStr = "INDEX_PLF";
			}

		}
		return typeStr;
	}

	// Poster images paired by index with mListVideo. Both are filled alongside
	// mListArticleListInfo for video templates.
	private List<String> mListDefaultImg;
	private ArrayList<VideoBean> mListVideo;
	// Static, so it is shared by all instances. This class only reads it, in onResume, to write
	// back reply and praise changes by index.
	public static ArrayList<NewListInfo> mListArticleListInfoTemp;
	private int screenWidth;
	// Images load only when settings row 1 exists and isNoPic is 0. Without that row, or with the
	// setting on, the banner pages stay blank.
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			try {
				SettingClass setting = new SettingDao(context).queryForId(1);
				if (setting != null && setting.isNoPic == 0) {
					ImageLoader.getInstance().displayImage(imageURL, imageView);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onImageClick(final String info, final int position, View imageView) {
			// With no banner data the carousel shows only its placeholder page, and a click on it
			// opens nothing.
			if (mListBannerListInfo.size() > 0
					&& (!TextUtils.isEmpty(mListBannerListInfo.get(position).contextType))
					&& mListBannerListInfo.get(position).contextType.equals("1")) {
				Intent intentpictureinformation = new Intent(mContext, BigPicActivity.class);
				intentpictureinformation.putExtra("informationId", mListBannerListInfo.get(position).informationId);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("newscontent", mListBannerListInfo.get(position));
				intentpictureinformation.putExtras(mBundle);
				mContext.startActivity(intentpictureinformation);
			} else if (mListBannerListInfo.size() > 0) {
				Intent intent;
				if (mListBannerListInfo != null && mListBannerListInfo.size() > position
						&& mListBannerListInfo.get(position) != null
						&& (!TextUtils.isEmpty(mListBannerListInfo.get(position).contextType))
						&& mListBannerListInfo.get(position).contextType.equals("3")) {
					intent = new Intent(mContext, ChainWebView.class);
				} else if (mListBannerListInfo != null && mListBannerListInfo.size() > position
						&& mListBannerListInfo.get(position) != null
						&& (!TextUtils.isEmpty(mListBannerListInfo.get(position).detailViewType))
						&& mListBannerListInfo.get(position).detailViewType.equals("3")) {
					intent = new Intent(mContext, NewDetailZhuanTiActivity.class);
				} else {
					intent = new Intent(mContext, NewDetailActivity.class);
				}
				intent.putExtra("informationId", mListBannerListInfo.get(position).informationId);
				intent.putExtra("columnsId", mListBannerListInfo.get(position).id);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("newscontent", mListBannerListInfo.get(position));
				intent.putExtras(mBundle);
				mContext.startActivity(intent);
			}
		}
	};
	// Web view used by sub-columns of type NOMAL_LINK. getWebview creates it on first use.
	private WebView nomal_link_web;
	private AudioManager.OnAudioFocusChangeListener listener;

	/**
	 * 获取新闻列表数据
	 * 
	 * @param isCarousel
	 *            值为true时返回对应的轮播图
	 * @param lastId
	 *            第一次请求时传空，之后每次都传返回数据中的最后一条数据的id
	 * @param lastSortNo
	 *            第一次请求时传空，之后每次都传返回数据中的最后一条数据的sortNo
	 * @param lastOnlineTime
	 *            第一次请求时传空，之后每次都传返回数据中的最后一条数据的onlineTime
	 */
	private void getNewsList(final String appId, String sessionId, String token, String isCarousel, String columnId,
			String businessValue, String unionValue, int index, final boolean isAdd, final boolean isClearData,
			String lastId, String lastSortNo, String lastOnlineTime, final String columnName, final String templetCode) {
		// Posts the form fields to the news endpoint. The callback keeps isAdd, the template,
		// isCarousel and the column name so the response can be routed to the right lists and
		// cache keys.
		RequestParams requestParamCom = new RequestParams("https://api.newsapp.example/news.html");
		requestParamCom.addBodyParameter("appId", Configs.appId);
		requestParamCom.addBodyParameter("sessionId", sessionId);
		requestParamCom.addBodyParameter("token", token);
		requestParamCom.addBodyParameter("isCarousel", isCarousel);
		requestParamCom.addBodyParameter("columnId", columnId);
		requestParamCom.addBodyParameter("businessValue", businessValue);
		requestParamCom.addBodyParameter("unionValue", unionValue);
		requestParamCom.addBodyParameter("lastId", lastId);
		requestParamCom.addBodyParameter("lastSortNo", lastSortNo);
		requestParamCom.addBodyParameter("lastOnlineTime", lastOnlineTime);

		x.http().post(requestParamCom, new CallBackNewsList(isAdd, templetCode, isCarousel, columnName));
	}

	private class CallBackNewsList implements Callback.ProgressCallback<String> {
		private boolean isAdd;
		private String templetCode;
		private String isCarousel;
		private String columnName;

		public CallBackNewsList(boolean isAdd, String templetCode, String isCarousel, String columnName) {
			this.isAdd = isAdd;
			this.templetCode = templetCode;
			this.isCarousel = isCarousel;
			this.columnName = columnName;
		}

		@Override
		public void onCancelled(Callback.CancelledException arg0) {
		}

		@Override
		public void onError(Throwable ex, boolean arg1) {
			List<NewListInfo> mNewListInfoFromDb;
			try {
				if (!isAdd) {
					queryCurrentId = 0;
				}
				if ((!TextUtils.isEmpty(templetCode) && templetCode.equals("NEWS_CHILD_NOTOP_PLF"))
						|| (!TextUtils.isEmpty(templetCode) && templetCode.equals("NEWS_CHILD_PLF"))) {
					mNewListInfoFromDb = DatabaseHelper.getHelper(getActivity()).getDao(NewListInfo.class).queryBuilder()
							.limit(10).where().gt("index", queryCurrentId).and()
							.eq("threeindexname", columnName).query();
				} else {
					mNewListInfoFromDb = DatabaseHelper.getHelper(getActivity()).getDao(NewListInfo.class).queryBuilder()
							.limit(10).where().gt("index", queryCurrentId).and()
							.eq("indexname", columnName).query();
				}
				mNewListInfoData.clear();
				mNewListInfo.clear();
				if (mNewListInfoFromDb.size() > 0) {
					for (int i = 0; i < mNewListInfoFromDb.size(); i++) {
						if (!TextUtils.isEmpty(mNewListInfoFromDb.get(i).getListViewType())
								&& mNewListInfoFromDb.get(i).getIsDataType().equals("banner")) {
							mNewListInfo.add(mNewListInfoFromDb.get(i));
						} else {
							mNewListInfoData.add(mNewListInfoFromDb.get(i));
						}
					}
					// Moves the cursor to the last news row read; rows with index 11 to 20 set it
					// to 20, so the next fallback page starts above 20.
					queryCurrentId = mNewListInfoData.get(mNewListInfoData.size() - 1).getIndex();
				}
				dealNewsListData(mNewListInfoData, mNewListInfo, isAdd, templetCode, isCarousel, columnName);
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFinished() {
			BaseTools.getInstance().openPullLoadAndRefresh(xlvinformationitem);
			stopLoadAndRefresh();
			dismissProgressDialog();
			isRefresh = false;
		}

		@Override
		public void onLoading(long arg0, long arg1, boolean arg2) {
		}

		@Override
		public void onSuccess(String result) {
			NewListItemDataClass dc = new NewListItemDataClass();
			dc.getDataClassFromStr(result);
			if (dc != null && dc.data != null && dc.data.news != null) {
				if (dc.data.news.size() > 0) {
					// 处理新闻列表数据
					dealNewsListData(dc.data.news, dc.data.carousels, isAdd, templetCode, isCarousel, columnName);
					writeDatabase("newslist", "", dc.data.news, columnsInfo, columnName, templetCode, "", !isAdd);
				} else if (isAdd) {
					showToast("没有更多数据");
				} else {
					if (dc.data.news.size() == 0) {
						if (!TextUtils.isEmpty(templetCode) && templetCode.equals("NEWS_VIDEO_PLF")) {
							mListArticleListInfo.clear();
							mListVideo.clear();
							mListDefaultImg.clear();
							mAdapterVideo.notifyDataSetChanged();
						} else if (!TextUtils.isEmpty(templetCode) && templetCode.equals("NEWS_CHILD_NOTOP_PLF")) {
							if (!TextUtils.isEmpty(mColumnsVideoThressType) && mColumnsVideoThressType.equals("NEWS_NOMAR")) {
								mListArticleListInfo.clear();
								mNewsListAdapter.notifyDataSetChanged();
							} else {
								mListArticleListInfo.clear();
								mListVideo.clear();
								mListDefaultImg.clear();
								mAdapterVideo.notifyDataSetChanged();
							}
						} else if (!TextUtils.isEmpty(templetCode) && templetCode.equals("NEWS_CHILD_PLF")) {
							if (!TextUtils.isEmpty(mColumnsMoreThressType) && mColumnsMoreThressType.equals("NEWS_NOMAR")) {
								mListArticleListInfo.clear();
								mNewsListAdapter.notifyDataSetChanged();
							} else {
								mListArticleListInfo.clear();
								mListVideo.clear();
								mListDefaultImg.clear();
								mAdapterVideo.notifyDataSetChanged();
							}
						} else {
							if (mListColumnsVideoTemp == null || mListColumnsVideoTemp.size() <= 0) {
								mListArticleListInfo.clear();
								mNewsListAdapter.notifyDataSetChanged();
							}
						}
					}
				}
			}
			// When the response has an empty carousel list, the banner goes back to its single
			// placeholder page and the click targets are cleared.
			if (dc != null && dc.data != null && dc.data.carousels != null && dc.data.carousels.size() == 0
					&& mAdView != null) {

				infos.clear();
				infostitle.clear();

				infos.add("");
				infostitle.add("");

				mListBannerListInfo.clear();

				mAdView.setImageResources(infos, infostitle, mAdCycleViewListener);
			}
			if (dc != null && dc.data != null) {
				// Banners are cached after every response, and writeDatabase itself skips an empty
				// or null list.
				writeDatabase("banner", "", dc.data.carousels, columnsInfo, columnName, templetCode, "", !isAdd);
			}
		}

		@Override
		public void onStarted() {
			// The dialog shows only when the list is empty, so a refresh over existing content
			// does not block the screen.
			if (mListArticleListInfo != null && mListArticleListInfo.size() == 0) {
				showProgressDialog();
			}
		}

		@Override
		public void onWaiting() {
		}
	}

	// A first page (isAdd false) clears the article, video and poster lists, and new items are
	// then appended. The news items go to the video lists or the news adapter depending on the
	// template and, for sub-columns, on the selected child's type.
	private void dealNewsListData(List<NewListInfo> endnews, List<NewListInfo> carousels, final boolean isAdd,
			String templetCode, String isCarousel, String columnName) {

		if (!isAdd) {
			mListVideo.clear();
			mListDefaultImg.clear();
			mListArticleListInfo.clear();
		}
		// Banners are updated only for the four templates that show a carousel, and only when
		// isCarousel is "true" and carousel items arrived.
		if (!TextUtils.isEmpty(templetCode) && (templetCode.equals("JJ_DUOMEITI") || templetCode.equals("NEWS_NORMAL_TOP_PLF")
				|| templetCode.equals("NEWS_CHILD_PLF") || templetCode.equals("INDEX_PLF")) && !TextUtils.isEmpty(isCarousel)
				&& isCarousel.equals("true") && carousels != null && carousels.size() > 0) {
			infos.clear();
			infostitle.clear();
			mListBannerListInfo.clear();
			mListBannerListInfo.addAll(carousels);
			for (int i = 0; i < carousels.size(); i++) {
				try {
					// Only the first of several comma-separated images is shown, so "a.jpg,b.jpg"
					// gives "a.jpg".
					if (-1 != carousels.get(i).images.indexOf(",")) {
						infos.add(carousels.get(i).images.split(",")[0]);
					} else {
						infos.add(carousels.get(i).images);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				infostitle.add(carousels.get(i).title);
			}

			mAdView.setImageResources(infos, infostitle, mAdCycleViewListener);

		} else if (!TextUtils.isEmpty(templetCode) && (!TextUtils.isEmpty(templetCode) && (templetCode.equals("JJ_DUOMEITI")
				|| templetCode.equals("NEWS_NORMAL_TOP_PLF") || templetCode.equals("NEWS_CHILD_PLF") || templetCode.equals("INDEX_PLF"))
				&& (!TextUtils.isEmpty(isCarousel) && isCarousel.equals("true")))) {

			infos.clear();
			infostitle.clear();

			infos.add("");
			infostitle.add("");

			mListBannerListInfo.clear();
			mListBannerListInfo.addAll(carousels);

			mAdView.setImageResources(infos, infostitle, mAdCycleViewListener);
		}

		// Adds one VideoBean and one poster per item, keeping the three lists aligned with each
		// other for the video adapter.
		if (!TextUtils.isEmpty(templetCode) && templetCode.equals("NEWS_VIDEO_PLF") && endnews != null && endnews.size() > 0) {
			mListArticleListInfo.addAll(endnews);
			if (endnews != null && endnews.size() > 0) {
				for (int i = 0; i < endnews.size(); i++) {
					mListVideo.add(new VideoBean(endnews.get(i).contentUrl));
					mListDefaultImg.add(endnews.get(i).images);
				}
			}
			mAdapterVideo.notifyDataSetChanged();
		} else if (!TextUtils.isEmpty(templetCode) && templetCode.equals("NEWS_CHILD_NOTOP_PLF")) {
			// NEWS_CHILD_NOTOP_PLF responses follow the selected sub-column's type, not the
			// column's own template.
			if (!TextUtils.isEmpty(mColumnsVideoThressType) && mColumnsVideoThressType.equals("NEWS_NOMAR")) {
				mListArticleListInfo.addAll(endnews);
				mNewsListAdapter.notifyDataSetChanged();
			} else {
				mListArticleListInfo.addAll(endnews);
				if (endnews != null && endnews.size() > 0) {
					for (int i = 0; i < endnews.size(); i++) {
						mListVideo.add(new VideoBean(endnews.get(i).contentUrl));
						mListDefaultImg.add(endnews.get(i).images);
					}
				}
				mAdapterVideo.notifyDataSetChanged();
			}
		} else if (!TextUtils.isEmpty(templetCode) && templetCode.equals("NEWS_CHILD_PLF")) {
			if (!TextUtils.isEmpty(mColumnsMoreThressType) && mColumnsMoreThressType.equals("NEWS_NOMAR")) {
				mListArticleListInfo.addAll(endnews);
				mNewsListAdapter.notifyDataSetChanged();
			} else {
				mListArticleListInfo.addAll(endnews);
				if (endnews != null && endnews.size() > 0) {
					for (int i = 0; i < endnews.size(); i++) {
						mListVideo.add(new VideoBean(endnews.get(i).contentUrl));
						mListDefaultImg.add(endnews.get(i).images);
					}
				}
				mAdapterVideo.notifyDataSetChanged();
			}
		} else if (endnews != null && endnews.size() > 0) {
			mListArticleListInfo.addAll(endnews);
			mNewsListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取首页头部数据,banner图
	 * 
	 * @param isCarousel
	 *            值为true时返回对应的轮播图
	 */

	private void getNewsBannerList(final String appId, String sessionId, String token, String isCarousel, String columnId,
			String businessValue, String unionValue, int index, final boolean isAdd, final boolean isClearData, String lastId,
			String lastSortNo, String lastOnlineTime, final GetColumnRequestDataClass.ColumnsInfo columnsInfo) {
		RequestParams requestParamCom = new RequestParams("https://api.newsapp.example/news.html");
		requestParamCom.addBodyParameter("appId", Configs.appId);
		requestParamCom.addBodyParameter("sessionId", sessionId);
		requestParamCom.addBodyParameter("token", token);
		requestParamCom.addBodyParameter("isCarousel", isCarousel);
		requestParamCom.addBodyParameter("columnId", columnId);
		requestParamCom.addBodyParameter("businessValue", businessValue);
		requestParamCom.addBodyParameter("unionValue", unionValue);
		requestParamCom.addBodyParameter("lastId", lastId);
		requestParamCom.addBodyParameter("lastSortNo", lastSortNo);
		requestParamCom.addBodyParameter("lastOnlineTime", lastOnlineTime);

		x.http().post(requestParamCom, new CallBackNewsBannerList(isAdd, columnsInfo));
	}

	private class CallBackNewsBannerList implements Callback.ProgressCallback<String> {
		private boolean isAdd;
		private GetColumnRequestDataClass.ColumnsInfo columnsInfo;

		public CallBackNewsBannerList(boolean isAdd, GetColumnRequestDataClass.ColumnsInfo columnsInfo) {
			this.isAdd = isAdd;
			this.columnsInfo = columnsInfo;
		}

		@Override
		public void onCancelled(Callback.CancelledException arg0) {
		}

		@Override
		public void onError(Throwable ex, boolean arg1) {
			try {
				if (!isAdd) {
					mListBannerListInfo.clear();
				}
				mNewListInfo.clear();
				List<NewListInfo> mNewListInfoFromDb = DatabaseHelper.getHelper(getActivity())
						.getDao(NewListInfo.class).queryBuilder().where().eq("indexname", columnsInfo.name)
						.query();
				if (mNewListInfoFromDb.size() > 0) {
					for (int i = 0; i < mNewListInfoFromDb.size(); i++) {
						if (!TextUtils.isEmpty(mNewListInfoFromDb.get(i).getListViewType())
								&& mNewListInfoFromDb.get(i).getIsDataType().equals("banner")) {
							mNewListInfo.add(mNewListInfoFromDb.get(i));
						}
					}
				}
				dealNewsBanner(mNewListInfo, isAdd, columnsInfo.name);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinished() {
			stopLoadAndRefresh();
			dismissProgressDialog();
			isRefresh = false;
		}

		@Override
		public void onLoading(long arg0, long arg1, boolean arg2) {
		}

		@Override
		public void onSuccess(String result) {
			NewListItemDataClass dc = new NewListItemDataClass();
			dc.getDataClassFromStr(result);
			if (dc.data != null) {
				dealNewsBanner(dc.data.carousels, isAdd, columnsInfo.name);
				writeDatabase("banner", "", dc.data.carousels, columnsInfo, columnsInfo.name, columnsInfo.templetCode, "", !isAdd);
			}
		}

		@Override
		public void onStarted() {
		}

		@Override
		public void onWaiting() {
		}
	}

	// 解析newBanner
	private void dealNewsBanner(List<NewListInfo> dataBanner, final boolean isAdd, String columnName) {
		if (columnsInfo != null && !TextUtils.isEmpty(columnsInfo.templetCode) && dataBanner != null
				&& dataBanner.size() > 0) {
			infos.clear();
			infostitle.clear();
			mListBannerListInfo.clear();
			mListBannerListInfo.addAll(dataBanner);
			for (int i = 0; i < dataBanner.size(); i++) {
				if (-1 != dataBanner.get(i).images.indexOf(",")) {
					infos.add(dataBanner.get(i).images.split(",")[0]);
				} else {
					infos.add(dataBanner.get(i).images);
				}
				infostitle.add(dataBanner.get(i).title);
			}
			mAdView.setImageResources(infos, infostitle, mAdCycleViewListener);
		} else {
			infos.clear();
			infostitle.clear();
			mListBannerListInfo.clear();
			infos.add(" ");
			infostitle.add(" ");
			mAdView.setImageResources(infos, infostitle, mAdCycleViewListener);
		}
	}

	/**
	 * 获取即拍列表的数据
	 * 
	 * @param type
	 *            2 为我的发布
	 */
	private void getShootInfoList(final boolean isAdd, String appId, String token, String shootInfoId, String type,
			String lastId, final GetColumnRequestDataClass.ColumnsInfo columnsInfo, final TextView mClickShoot) {
		RequestParams requestParamCom = new RequestParams("https://api.newsapp.example/shootInfo.html");
		requestParamCom.addBodyParameter("appId", Configs.appId);
		requestParamCom.addBodyParameter("sessionId", sessionId);
		requestParamCom.addBodyParameter("token", token);
		requestParamCom.addBodyParameter("shootInfoId", shootInfoId);
		requestParamCom.addBodyParameter("type", type);
		requestParamCom.addBodyParameter("lastId", lastId);
		x.http().post(requestParamCom, new CallBackShootInfoList(isAdd, columnsInfo, type, mClickShoot));
	}

	private class CallBackShootInfoList implements Callback.ProgressCallback<String> {
		private boolean isAdd;
		private GetColumnRequestDataClass.ColumnsInfo columnsInfo;
		private String type;
		private TextView mClickShoot;

		public CallBackShootInfoList(boolean isAdd, GetColumnRequestDataClass.ColumnsInfo columnsInfo, String type,
				TextView mClickShoot) {
			this.isAdd = isAdd;
			this.columnsInfo = columnsInfo;
			this.type = type;
			this.mClickShoot = mClickShoot;
		}

		@Override
		public void onCancelled(Callback.CancelledException arg0) {
		}

		@Override
		public void onError(Throwable ex, boolean arg1) {
			try {
				if (!isAdd) {
					mListReadilyShootData.clear();
					queryCurrentId = 0;
				}
				List<NewListInfo> mNewListInfoShootFromDb = DatabaseHelper.getHelper(mContext).getDao(NewListInfo.class)
						.queryBuilder().limit(10).where().gt("index", queryCurrentId).and()
						.eq("indexname", columnsInfo.name).and().eq("type", type).query();
				ArrayList<NewListInfo> mNewListInfoslideUrlsTemp = new ArrayList<NewListInfo>();
				if (mNewListInfoShootFromDb != null && mNewListInfoShootFromDb.size() > 0) {
					mNewListInfoslideUrlsTemp.addAll(mNewListInfoShootFromDb);
					if (mNewListInfoslideUrlsTemp != null && mNewListInfoslideUrlsTemp.size() > 0) {
						queryCurrentId = mNewListInfoslideUrlsTemp.get(mNewListInfoslideUrlsTemp.size() - 1).getIndex();
					}
					dealShootInfoData(mNewListInfoslideUrlsTemp, isAdd, columnsInfo.name, type, Configs.NOTE_MSG);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinished() {
			if (mClickShoot != null) {
				mClickShoot.setClickable(true);
			}
			xlvinformationitem.removeHeaderView(viewNoMyShootView);
			if (mListReadilyShootData != null && mListReadilyShootData.size() > 0) {
				xlvinformationitem.removeHeaderView(viewNoMyShootView);
			} else if (!TextUtils.isEmpty(type) && type.equals("2")) {
				xlvinformationitem.addHeaderView(viewNoMyShootView);
			} else {
				xlvinformationitem.removeHeaderView(viewNoMyShootView);
			}
			BaseTools.getInstance().openPullLoadAndRefresh(xlvinformationitem);
			stopLoadAndRefresh();
			dismissProgressDialog();
		}

		@Override
		public void onLoading(long arg0, long arg1, boolean arg2) {
		}

		@Override
		public void onSuccess(String result) {
			xlvinformationitem.removeHeaderView(viewNoMyShootView);
			NewListItemDataClass dc = new NewListItemDataClass();
			dc.getDataClassFromStr(result);
			if (dc != null && dc.data != null) {
				if (dc.data.dataList != null && dc.data.dataList.size() > 0) {
					// 处理即拍数据
					dealShootInfoData(dc.data.dataList, isAdd, columnsInfo.name, type, dc.msg);
					// 写入本地数据库
					writeDatabase("", columnsInfo.templetCode, dc.data.dataList, columnsInfo, columnsInfo.name,
							columnsInfo.templetCode, type, !isAdd);
				} else if (isAdd) {
					showToast("没有更多数据");
				}
			}
		}

		@Override
		public void onStarted() {
			if (mClickShoot != null) {
				mClickShoot.setClickable(false);
			}
			xlvinformationitem.removeHeaderView(viewNoMyShootView);
			if (mListReadilyShootData != null && mListReadilyShootData.size() == 0) {
				showProgressDialog();
			}
		}

		@Override
		public void onWaiting() {
		}
	}

	// 解析即拍数据
	private void dealShootInfoData(List<NewListInfo> newsShootInfoList, final boolean isAdd, String columnName,
			String type, String msg) {
		if (newsShootInfoList != null && newsShootInfoList.size() > 0) {
			if (!isAdd) {
				xlvinformationitem.setSelection(0);
				mListReadilyShootData.clear();
			}
			for (int i = 0; i < newsShootInfoList.size(); i++) {
				newsShootInfoList.get(i).informationId = newsShootInfoList.get(i).id;
			}
			mListReadilyShootData.addAll(newsShootInfoList);
			mReadilyShootAdapter.notifyDataSetChanged();
		} else {
			if (!isAdd) {
				mListReadilyShootData.clear();
				mReadilyShootAdapter.notifyDataSetChanged();
			}
			if (!TextUtils.isEmpty(type) && type.equals("2") && mListReadilyShootData.size() == 0) {
				xlvinformationitem.addHeaderView(viewNoMyShootView);
			}
			if (!TextUtils.isEmpty(msg)) {
				showToast(msg);
			}
		}
	}

	// Only non-empty lists are written. Callers pass !isAdd, so on a first page the rows for this
	// column name and data type are deleted first. One NewListInfo object is reused, and each
	// create() call inserts the values it holds at that moment.
	private void writeDatabase(final String dataType, final String writeType, List<NewListInfo> mNewListInfos,
			GetColumnRequestDataClass.ColumnsInfo columnsInfo, final String columnName, final String templetCode,
			final String type, final boolean isAdd) {
		if ((mNewListInfos != null && mNewListInfos.size() > 0)) {
			try {
				Dao mDao = DatabaseHelper.getHelper(getActivity()).getDao(NewListInfo.class);
				if (isAdd) {
					final DeleteBuilder mBuilder = mDao.deleteBuilder();
					mBuilder.where().eq("indexname", columnsInfo.name).and().eq("isDataType", dataType);
					mBuilder.delete();
				}
				NewListInfo mNewListInfoData = new NewListInfo();
				mNewListInfoData.setDao(mDao);
				for (int i = 0; i < mNewListInfos.size(); i++) {
				}

				for (int i = 0; i < mNewListInfos.size(); i++) {
					mNewListInfoData.setId(mNewListInfos.get(i).id);
					// Sub-column templates store the child's name in threeindexname and other
					// templates store the column name in indexname, matching the keys the error
					// callbacks query.
					if (!TextUtils.isEmpty(templetCode) && templetCode.equals("NEWS_CHILD_NOTOP_PLF")
							|| (!TextUtils.isEmpty(templetCode) && templetCode.equals("NEWS_CHILD_PLF"))) {
						mNewListInfoData.setThreeindexname(columnName);
					} else {
						mNewListInfoData.setIndexname(columnsInfo.name);
					}
					mNewListInfoData.setSortNo(mNewListInfos.get(i).sortNo);
					mNewListInfoData.setTitlename(mNewListInfos.get(i).titlename);
					mNewListInfoData.setListViewType(mNewListInfos.get(i).listViewType);
					mNewListInfoData.setTitle(mNewListInfos.get(i).title);
					mNewListInfoData.setInfoSource(mNewListInfos.get(i).infoSource);
					mNewListInfoData.setOnlineDate(mNewListInfos.get(i).onlineDate);
					mNewListInfoData.setOnlineTime(mNewListInfos.get(i).onlineTime);
					mNewListInfoData.setReplyCount(mNewListInfos.get(i).replyCount);
					mNewListInfoData.setViewCount(mNewListInfos.get(i).viewCount);
					// Shoot rows store the type that was requested, so the shoot fallback can
					// filter by it; other rows keep their own type.
					if (!TextUtils.isEmpty(writeType) && writeType.equals("FORUM_PLF")) {
						mNewListInfoData.setType(type);
					} else {
						mNewListInfoData.setType(mNewListInfos.get(i).type);
					}
					mNewListInfoData.setInfoLabel(mNewListInfos.get(i).infoLabel);
					mNewListInfoData.setImages(mNewListInfos.get(i).images);
					mNewListInfoData.imgs = mNewListInfos.get(i).imgs;
					mNewListInfoData.setMultipleImgCount(mNewListInfos.get(i).multipleImgCount);
					mNewListInfoData.setInformationId(mNewListInfos.get(i).informationId);
					mNewListInfoData.setContentUrl(mNewListInfos.get(i).contentUrl);
					mNewListInfoData.contextType = mNewListInfos.get(i).contextType;
					mNewListInfoData.setIsDataType(dataType);
					mNewListInfoData.setDetailViewType(mNewListInfos.get(i).detailViewType);
					mNewListInfoData.setSourceType(mNewListInfos.get(i).sourceType);
					mNewListInfoData.setContent(mNewListInfos.get(i).content);
					mNewListInfoData.setUserId(mNewListInfos.get(i).userId);
					mNewListInfoData.setPriseCount(mNewListInfos.get(i).priseCount);
					mNewListInfoData.setShootType(mNewListInfos.get(i).shootType);
					mNewListInfoData.setCreateTime(mNewListInfos.get(i).createTime);
					mNewListInfoData.setPlace(mNewListInfos.get(i).place);
					mNewListInfoData.setUserImg(mNewListInfos.get(i).userImg);
					mNewListInfoData.setNickname(mNewListInfos.get(i).nickname);
					mNewListInfoData.setDescs(mNewListInfos.get(i).descs);
					mNewListInfoData.setIsPraised(mNewListInfos.get(i).isPraised);
					mNewListInfoData.setStatus(mNewListInfos.get(i).status);
					mNewListInfoData.create();	//保存数据到数据库
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 跳转至自建webview
	 */
	private void jumpWebview(String urlStr) {
		// Opens the in-app web view with the URL in the "qmt" extra.
		Intent intent = new Intent(mContext, BottomLifeWebView.class);
		intent.putExtra("qmt", urlStr);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ivwrite_shoot:
			if (TextUtils.isEmpty(token)) {
				// 未登录时跳转到登录界面
				Intent intent_shoot = new Intent(mContext, LoginActivity.class);
				startActivityForResult(intent_shoot, 1003);
				return;
			} else {
				Intent intentRelase = new Intent(mContext, ReleaseMessageActivity.class);
				startActivityForResult(intentRelase, RELEASECODE);
			}
			break;
		case R.id.f1_1:
			intent = new Intent(getActivity(), BottomLifeWebView.class);
			intent.putExtra("qmt", "http://epaper.example/paper");
			break;
		case R.id.f1_2:
			intent = new Intent(getActivity(), BottomLifeWebView.class);
			intent.putExtra("qmt", "http://epaper.example/paper/h5");
			break;
		case R.id.f1_3:
			intent = new Intent(getActivity(), BottomLifeWebView.class);
			intent.putExtra("qmt", "http://weibo.com/examplegov");
			break;
		case R.id.f1_4:
			intent = new Intent(getActivity(), BottomLifeWebView.class);
			intent.putExtra("qmt", "http://weibo.com/examplepaper");
			break;
		case R.id.f1_5:
			intent = new Intent(getActivity(), BottomLifeWebView.class);
			intent.putExtra("qmt", "http://wap.localnews.example");
			break;
		case R.id.f1_6:
			intent = new Intent(getActivity(), BottomLifeWebView.class);
			intent.putExtra("qmt",
					"http://www.localnews.example/index.php?m=content&c=index&a=lists&catid=114");
			break;
		case R.id.llNetworkpolitics:
			MainActicityBottomMenu.instance.setChioceItem(2);
			break;
		case R.id.llRegister:
			jumpWebview("http://static.newsapp.example/tl/yuyue/");
			break;
		case R.id.llIllegalquery:
			jumpWebview("http://www.weiwubao.com/traffic/800066/add_bind/?btype=2&client=YOUR_CLIENT_ID");
			break;
		case R.id.llMobilephonecalls:
			jumpWebview("http://h5.newsapp.example/life/toLife.html?appId=10&type=4");
			break;
		case R.id.llclick_send_my_shoot:
			if (TextUtils.isEmpty(token)) {
				// 未登录时跳转到登录界面
				Intent intent_shoot = new Intent(mContext, LoginActivity.class);
				startActivityForResult(intent_shoot, 1003);
				return;
			} else {
				Intent intentSendMyShoot = new Intent(mContext, ReleaseMessageActivity.class);
				startActivityForResult(intentSendMyShoot, RELEASECODE);
			}
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (data != null && data.hasExtra("position")) {
				int position = data.getIntExtra("position", 0);
				MediaHelp.getInstance().seekTo(position);
			}
			switch (requestCode) {
			case RELEASECODE:
				// 发布后刷新即拍列表
				user = new UserDao(getActivity()).queryForId(1);
				try {
					sessionId = user.getSessionId() == null ? "" : user.getSessionId();
					token = user.getToken() == null ? "" : user.getToken();
				} catch (Exception e) {
					e.printStackTrace();
				}
				getShootInfoList(false, Configs.appId, token, "", shootType, "", columnsInfo, null);
				break;
			case 1003:
				// 登录成功发布文章
				Intent intentRelase = new Intent(mContext, ReleaseMessageActivity.class);
				startActivityForResult(intentRelase, RELEASECODE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获取新闻列表Adapter
	 * 
	 * @return
	 */
	private NewsListAdapter getNewsListAdapter() {
		// Returns the cached news adapter and builds it only when none exists. If building throws,
		// for example with a null column, it returns null. Branches that assign a
		// NEWS_NORMAL_NOTOP_PLF adapter to the field change what this returns afterwards.
		if (mNewsListAdapter == null) {
			try {
				mNewsListAdapter = new NewsListAdapter(getActivity(), mListArticleListInfo, columnsInfo.name,
						columnsInfo.id, columnsInfo.templetCode);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return mNewsListAdapter;
	}

	/**
	 * 获取即拍列表Adapter
	 * 
	 * @return
	 */
	private ReadilyShootAdapter getReadilyShootAdapter() {
		// Unlike the other getters, this builds a new shoot adapter on every call over the same
		// shared list.
		mReadilyShootAdapter = new ReadilyShootAdapter(getActivity(), mListReadilyShootData, mNewListFragement);
		return mReadilyShootAdapter;
	}

	/**
	 * 获取视频列表Adapter
	 * 
	 * @return
	 */
	private VideoAdapter getAdapterVideo() {
		// Built once over the shared video, poster and article lists and reused afterwards, so
		// clearing those lists is enough to reset it.
		if (mAdapterVideo == null) {
			mAdapterVideo = new VideoAdapter(getActivity(), mListVideo, mListDefaultImg, mListArticleListInfo,
					llhomeview);
		}
		return mAdapterVideo;
	}

	/**
	 * 获取新闻列表TwoItem(两个item的)Adapter
	 * 
	 * @return
	 */
	private NewsListAdapterTwoItem getNewsListAdapterTwoItem() {
		// Built once over the left and right lists.
		if (mNewsListAdapterTwoItem == null) {
			mNewsListAdapterTwoItem = new NewsListAdapterTwoItem(getActivity(), mListArticleListInfoleft,
					mListArticleListInforight, columnsInfo.name, columnsInfo.id);
		}
		return mNewsListAdapterTwoItem;
	}

	private View.OnKeyListener backlistener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// On key down, an open report popup in the shoot adapter is closed and
			// "isVideoPopShow" is set to true. Returning false lets the list still handle the key.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (mReadilyShootAdapter != null) {
					if (mReadilyShootAdapter.mPopuwindowReport != null) {
						if (mReadilyShootAdapter.mPopuwindowReport.isShowing()) {
							mReadilyShootAdapter.clostPopWin();
							SPreferencesmyy.setData(getActivity(), "isVideoPopShow", true);
						}
					}
				}
			} else if (event.getAction() == KeyEvent.KEYCODE_VOLUME_DOWN
					|| event.getAction() == KeyEvent.KEYCODE_VOLUME_UP) {
				SPreferencesmyy.setData(getActivity(), "isVideoPopShow", true);
			}

			return false;
		}
	};

	// Index -1 marks no row as playing; the redraw removes any inline player and the shared player
	// is released.
	private void pauseVideo() {
		if (mAdapterVideo != null) {
			mAdapterVideo.setindexPostion(-1);
			mAdapterVideo.setisPlaying(false);
			mAdapterVideo.notifyDataSetChanged();
			MediaHelp.release();
		}
	}

	private WebSettings settings;

	// Built once and bound to the first view and id passed; later calls return the same WebView
	// whatever arguments they get. It enables zoom without on-screen controls, DOM storage,
	// JavaScript and an app cache of 1024 * 1024 * 9 = 9437184 bytes.
	private WebView getWebview(View view, int id) {
		if (nomal_link_web == null) {
			nomal_link_web = (WebView) view.findViewById(id);
			settings = nomal_link_web.getSettings();
			nomal_link_web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条风格，为0就是不给滚动条一点空间
			listener = new AudioManager.OnAudioFocusChangeListener() {
				public void onAudioFocusChange(int focusChange) {
				}
			};
			settings.setSupportZoom(true); // 支持缩放
			settings.setBuiltInZoomControls(true); // 启用内置缩放装置
			settings.setDisplayZoomControls(false); // 不显示缩放控件
			settings.setDomStorageEnabled(true); // 启用localStorage 和sessionStorage
			settings.setAppCacheMaxSize(1024 * 1024 * 9); // 设置缓冲大小
			settings.setAllowFileAccess(true);
			settings.setAppCacheEnabled(true);
			settings.setJavaScriptEnabled(true); // 如果访问的页面中有JavaSript

			nomal_link_web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

			nomal_link_web.getSettings().setUseWideViewPort(true);
			nomal_link_web.getSettings().setLoadWithOverviewMode(true);

			nomal_link_web.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					// 开始加载网页时要做的工作
					settings.setBlockNetworkImage(true);
					super.onPageStarted(view, url, favicon);
					showProgressDialog();
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					// 加载错误的时候会调用
					super.onReceivedError(view, errorCode, description, failingUrl);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					// 加载完成页面的时候会调用
					super.onPageFinished(view, url);
					dismissProgressDialog();
					// A "tel:" URL that finishes loading is handed to the system as a view intent.
					if (url.startsWith("tel:")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					}
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// 打开微信、拨打电话
					super.shouldOverrideUrlLoading(view, url);
					boolean isCall = true;
					if (url.startsWith("weixin:")) {
						try {
							Intent intent = new Intent();
							ComponentName cmp = new ComponentName("com.tencent.mm",
									"com.tencent.mm.ui.LauncherUI");
							intent.setAction(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setComponent(cmp);
							startActivityForResult(intent, 0);
						} catch (Exception e) {
							e.printStackTrace();
							showToast("打开微信失败，请检查是否安装微信客户端！");
						}

					} else if (url.startsWith("tel:")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					} else {
						view.loadUrl(url);
						isCall = false;
					}
					return isCall;

				}
			});
		}
		return nomal_link_web;
	}

	// While a finger is down or moving on the web view, the list is asked not to intercept touches
	// so the page can scroll; lifting the finger gives the touches back to the list.
	private void noSlidingListView(final XListView xListView, WebView webView) {
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					xListView.requestDisallowInterceptTouchEvent(false);
				} else {
					xListView.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
	}

	// An empty URL hides the image view instead of loading it.
	private void getImageFromNet(final ImageView imageView, final String imageUrlStr) {
		if (!TextUtils.isEmpty(imageUrlStr)) {
			imageView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(imageUrlStr, imageView);
		} else {
			imageView.setVisibility(View.GONE);
		}
	}

	/**
	 * 添加三级
	 * 
	 * @param columnParentCodeAndId
	 */
	private void addThreeView(String columnParentCodeAndId) {
		mListThreeImageView = new ArrayList<ImageView>();
		try {
			mListColumnsVideoThress = DatabaseHelper.getHelper(getActivity())
					.getDao(GetColumnRequestDataClass.ColumnsInfo.class).queryBuilder().where()
					.eq("parentCode", columnParentCodeAndId).query();
			mListViewVideoLine = new ArrayList<View>();
			viewVideoHead = LayoutInflater.from(getActivity()).inflate(R.layout.item_carouselfigure_video, null);
			viewItemVideoLayout = LayoutInflater.from(getActivity()).inflate(R.layout.item_activity_layout_video,
					null);
			hs_activity_itemVideo = (HorizontalScrollView) viewVideoHead.findViewById(R.id.hs_activity_item);
			viewheaddivisionVideo = viewVideoHead.findViewById(R.id.viewheaddivision);

			ll_activity_itemVideo = (LinearLayout) viewItemVideoLayout.findViewById(R.id.ll_activity_item);
			ll_item_viewVideo = (LinearLayout) viewVideoHead.findViewById(R.id.ll_item_view);

			ll_item_viewVideo.setVisibility(View.GONE);
			hs_activity_itemVideo.setVisibility(View.VISIBLE);
			viewheaddivisionVideo.setVisibility(View.VISIBLE);

			hs_activity_itemVideo.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
						myViewPagerScrollble.setScanScroll(false);
					} else if (MotionEvent.ACTION_MOVE == event.getAction()) {
						// 下滑的时候
						myViewPagerScrollble.setScanScroll(false);
					} else if (MotionEvent.ACTION_UP == event.getAction()) {
						// 抬起的时候
						myViewPagerScrollble.setScanScroll(true);
					}
					return false;
				}
			});
			if (mListColumnsVideoThress != null && mListColumnsVideoThress.size() > 0) {
				for (int i = 0; i < mListColumnsVideoThress.size(); i++) {
					final View avtivity_itemVideo = LayoutInflater.from(getActivity())
							.inflate(R.layout.item_activity_video, null);
					final TextView tvactivity = (TextView) avtivity_itemVideo.findViewById(R.id.tvactivity);
					ImageView ivThreePiC = (ImageView) avtivity_itemVideo.findViewById(R.id.ivThreePiC);
					mListThreeImageView.add(ivThreePiC);
					final View viewindexlinevideo = avtivity_itemVideo.findViewById(R.id.viewindexlinevideo);

					tvactivity.setText(mListColumnsVideoThress.get(i).name);
					mListViewVideoLine.add(viewindexlinevideo);
					if (i == 0) {
						// The selected tab uses the "3.png" suffix on its imageUrl and the others
						// use "30.png"; the click handler swaps them on selection.
						getImageFromNet(ivThreePiC, mListColumnsVideoThress.get(i).imageUrl + "3.png");
						if (avtivity_itemVideo != null && viewindexlinevideo != null) {
							avtivity_itemVideo.setSelected(true);
							viewindexlinevideo.setVisibility(View.VISIBLE);
						}
					} else {
						getImageFromNet(ivThreePiC, mListColumnsVideoThress.get(i).imageUrl + "30.png");
					}
					avtivity_itemVideo.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Every tap first hides the link web view and stops video playback, so
							// the previous tab's content cannot keep running.
							if (nomal_link_web != null && nomal_link_web.isShown()) {
								nomal_link_web.setVisibility(View.GONE);
							}
							pauseVideo();
							String templetCode = "";
							if (ll_activity_itemVideo != null && ll_activity_itemVideo.getChildCount() > 0) {
								if (mListColumnsVideoThress != null
										&& mListColumnsVideoThress.size() >= ll_activity_itemVideo.getChildCount()) {
									for (int i = 0; i < ll_activity_itemVideo.getChildCount(); i++) {
										if ((ll_activity_itemVideo.getChildAt(i)).equals(avtivity_itemVideo)) {
											if (mListThreeImageView != null && mListThreeImageView.size() > i) {
												getImageFromNet(mListThreeImageView.get(i),
														mListColumnsVideoThress.get(i).imageUrl + "3.png");
											}
											mListViewVideoLine.get(i).setVisibility(View.VISIBLE);
											ll_activity_itemVideo.getChildAt(i).setSelected(true);

											if (!TextUtils.isEmpty(mListColumnsVideoThress.get(i).templetCode)
													&& mListColumnsVideoThress.get(i).templetCode.equals("NEWS_NOMAR")) {
												mBaseAdapter = getNewsListAdapter();
												xlvinformationitem.setAdapter(mNewsListAdapter);
												mListArticleListInfo.clear();
												mNewsListAdapter.notifyDataSetChanged();
												mColumnsVideoThressType = "NEWS_NOMAR";
												templetCode = "NEWS_NOMAR";
											} else if (!TextUtils.isEmpty(mListColumnsVideoThress.get(i).templetCode)
													&& mListColumnsVideoThress.get(i).templetCode
															.equals("NEWS_VIDEO_PLF")) {
												if (mAdapterVideo == null) {
													mAdapterVideo = getAdapterVideo();
												}
												mBaseAdapter = mAdapterVideo;
												xlvinformationitem.setAdapter(mAdapterVideo);
												mListArticleListInfo.clear();
												mListVideo.clear();
												mListDefaultImg.clear();
												mAdapterVideo.notifyDataSetChanged();
												mColumnsVideoThressType = "NEWS_VIDEO_PLF";
												templetCode = "NEWS_VIDEO_PLF";
											} else if (!TextUtils.isEmpty(mListColumnsVideoThress.get(i).templetCode)
													&& mListColumnsVideoThress.get(i).templetCode
															.equals("NEWS_NORMAL_NOTOP_PLF")) {
												mListArticleListInfo.clear();
												mNewsListAdapter = new NewsListAdapter(getActivity(),
														mListArticleListInfo, columnsInfo.name, columnsInfo.id,
														"NEWS_NORMAL_NOTOP_PLF");
												mBaseAdapter = mNewsListAdapter;
												xlvinformationitem.setAdapter(mNewsListAdapter);
												// The request uses the NEWS_NORMAL_NOTOP_PLF
												// template, while the sub-column type is set to
												// NEWS_NOMAR so dealNewsListData feeds the news
												// adapter.
												mColumnsVideoThressType = "NEWS_NOMAR";
												templetCode = "NEWS_NORMAL_NOTOP_PLF";
											} else if (!TextUtils.isEmpty(mListColumnsVideoThress.get(i).templetCode)
													&& mListColumnsVideoThress.get(i).templetCode.equals("NOMAL_LINK")) {
												// A link child sends no request. It turns off pager
												// swiping, shows the web view, disables pulling and
												// removes the list adapter.
												F1_firstf.instance.mViewPager.setScanScroll(false);
												nomal_link_web = getWebview(viewVideoHead, R.id.nomal_link_web);
												nomal_link_web.setVisibility(View.VISIBLE);
												xlvinformationitem.setPullLoadEnable(false);
												xlvinformationitem.setPullRefreshEnable(false);
												noSlidingListView(xlvinformationitem, nomal_link_web);
												nomal_link_web
														.loadUrl(mListColumnsVideoThress.get(i).getColumnsUrl());
												xlvinformationitem.setAdapter(null);
											} else {
												mBaseAdapter = getNewsListAdapter();
												xlvinformationitem.setAdapter(mNewsListAdapter);
												mListArticleListInfo.clear();
												mNewsListAdapter.notifyDataSetChanged();
												mColumnsVideoThressType = "NEWS_NOMAR";
												templetCode = "NEWS_NOMAR";
											}
											// Other children are cleared and reloaded from their
											// first page, with isAdd false.
											if (!TextUtils.isEmpty(mListColumnsVideoThress.get(i).templetCode)
													&& !mListColumnsVideoThress.get(i).templetCode.equals("NOMAL_LINK")) {
												mListArticleListInfo.clear();
												mNewsListAdapter.notifyDataSetChanged();
												getNewsList(Configs.appId, sessionId, token, "true",
														mListColumnsVideoThress.get(i).id, "", "", 0, false, true, "",
														"", "", mListColumnsVideoThress.get(i).name, templetCode);
											}
											// Updated after the reload is started; refresh,
											// load-more and visibility reloads use this index to
											// find the selected child.
											videoThreeIndex = i;
										} else {

											if (mListThreeImageView != null && mListThreeImageView.size() > i) {
												getImageFromNet(mListThreeImageView.get(i),
														mListColumnsVideoThress.get(i).imageUrl + "30.png");
											}
											mListViewVideoLine.get(i).setVisibility(View.INVISIBLE);
											ll_activity_itemVideo.getChildAt(i).setSelected(false);
										}
									}

								}
							}

						}
					});
					ll_activity_itemVideo.addView(avtivity_itemVideo);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			hs_activity_itemVideo.removeAllViews();
			hs_activity_itemVideo.addView(ll_activity_itemVideo);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Sets the key listener and adds this strip's header above the list before any adapter is
		// set on it.
		xlvinformationitem.setOnKeyListener(backlistener);
		// 添加轮播图头标
		xlvinformationitem.addHeaderView(viewVideoHead);
		// The starting state follows the first child's template, the same way a tap on the first
		// tab would.
		if (mListColumnsVideoThress != null && mListColumnsVideoThress.size() > 0) {
			if (nomal_link_web != null && nomal_link_web.isShown()) {
				nomal_link_web.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(mListColumnsVideoThress.get(0).templetCode)
					&& mListColumnsVideoThress.get(0).templetCode.equals("NEWS_NOMAR")) {
				// 加载新闻列表的Adapter
				mBaseAdapter = getNewsListAdapter();
				xlvinformationitem.setAdapter(mNewsListAdapter);
				mColumnsVideoThressType = "NEWS_NOMAR";
			} else if (!TextUtils.isEmpty(mListColumnsVideoThress.get(0).templetCode)
					&& mListColumnsVideoThress.get(0).templetCode.equals("NEWS_VIDEO_PLF")) {
				mAdapterVideo = getAdapterVideo();
				mBaseAdapter = mAdapterVideo;
				xlvinformationitem.setAdapter(mAdapterVideo);
				mColumnsVideoThressType = "NEWS_VIDEO_PLF";
			} else if (!TextUtils.isEmpty(mListColumnsVideoThress.get(0).templetCode)
					&& mListColumnsVideoThress.get(0).templetCode.equals("NOMAL_LINK")) {
				F1_firstf.instance.mViewPager.setScanScroll(false);
				nomal_link_web = getWebview(viewVideoHead, R.id.nomal_link_web);
				nomal_link_web.setVisibility(View.VISIBLE);
				nomal_link_web.loadUrl(mListColumnsVideoThress.get(0).getColumnsUrl());
				noSlidingListView(xlvinformationitem, nomal_link_web);
				xlvinformationitem.setAdapter(null);
			} else {
				mBaseAdapter = getNewsListAdapter();
				xlvinformationitem.setAdapter(mNewsListAdapter);
				mColumnsVideoThressType = "NEWS_NOMAR";
			}
			// The first child's first page is requested with the sub-column type set above.
			getNewsList(Configs.appId, sessionId, token, "true", mListColumnsVideoThress.get(0).id, "", "", 0, false,
					true, "", "", "", mListColumnsVideoThress.get(0).name, mColumnsVideoThressType);
		}
		// Same playback check as the plain video column, but offset by two positions. For example,
		// first visible 6 with index 3 playing stops it.
		xlvinformationitem.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mAdapterVideo != null) {
					if (((mAdapterVideo.getindexPostion() < xlvinformationitem.getFirstVisiblePosition() - 2))
							|| (mAdapterVideo.getindexPostion() > xlvinformationitem.getLastVisiblePosition() - 2)) {
						if (mAdapterVideo.getisPlaying()) {
							mAdapterVideo.setindexPostion(-1);
							mAdapterVideo.setisPlaying(false);
							mAdapterVideo.notifyDataSetChanged();
							MediaHelp.release();
						}
					}
				}
			}
		});

	}

}
