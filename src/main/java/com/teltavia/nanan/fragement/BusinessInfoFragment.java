/*
 * Shows a list of shops that can be sorted, filtered and paged, fetched over HTTP with xUtils. On
 * first view creation it builds three drop-down menus (sort, region, category) and starts three
 * requests: the region list, the category list and a first shop page sorted by distance. One
 * CallBack class takes every response and uses its type code to fill either a menu's label and id
 * lists or the shop list. Menu picks, the search box, pull-to-refresh, load-more and a broadcast
 * all go through filter. filter turns the chosen menu positions into region and category ids and
 * then calls requireBusniessInfo. Load-more pages by cursor: it sends the last item's sort value
 * and id, and the callback adds the new page to the list instead of replacing it.
 */
package com.teltavia.nanan.fragement;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BaseActivity;
import com.teltavia.nanan.activity.BaseFragement;
import com.teltavia.nanan.activity.firstpage.PersonalCenterActivity;
import com.teltavia.nanan.adapter.BusinessInfoAdapter;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.conversation.customview.DropMenu;
import com.teltavia.nanan.conversation.customview.DropMenuClickInterface;
import com.teltavia.nanan.conversation.utils.JsonUtil;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.ShopInfoDataclass;
import com.teltavia.nanan.dataclass.ShopInfoDataclass.ShopInfoDataInfo;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.util.BaseTools;
import com.teltavia.nanan.view.XListView;
import com.teltavia.nanan.view.XListView.IXListViewListener;
import com.teltavia.nanan.view.XListView.OnXScrollListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 企业异步
 */
@SuppressLint("ValidFragment")
public class BusinessInfoFragment extends BaseFragement implements
		OnClickListener, DropMenuClickInterface {
	/**
	 * Three menu views; dropMenuItemClick tells them apart by comparing the clicked control id
	 * with each menu's view id.
	 */
	private DropMenu dropMenuSort, dropMenuArea, dropMenuKind;
	private ImageView ivSearch,tv_main_search;
	private TextView tv_title;
	private EditText etSearch;

	private XListView xListView;
	private LinearLayout llSearch, llBusniessDropmenu;

	private View view;// fragment主界面

	/**
	 * The same list instance is passed to the adapter, so callbacks change it in place (clear or
	 * addAll) and then call notifyDataSetChanged.
	 */
	private ArrayList<ShopInfoDataInfo> mShopInfoDataInfo;
	private BusinessInfoAdapter mBusinessInfoAdapter;

	private BusinessRecever businessRecever;// 广播

	/**
	 * Whether the search bar is open; busniess_dropmenu_search flips it on each click.
	 */
	private boolean searchClickStatus;// 搜索点击状态
	/**
	 * Labels shown in the menus. The region and kind lists start with the single entry "全部", so
	 * label position i matches id position i-1 in the matching id list.
	 */
	private List<String> dropSortList, dropAreaList, dropKindList;// 下拉菜单列表
	/**
	 * sortIdList matches dropSortList position for position; the region and kind id lists are
	 * filled from the server responses.
	 */
	private List<String> sortIdList, areaIdList, kindIdList;// 下拉菜单id
	private String order = "d";// d：离我最近 c：人气最高 r：评价最好
	/**
	 * -1 means "no selection"; otherwise the value is the clicked menu position, not a server id.
	 */
	int kindId = -1, sortId = -1, areaId = -1;
	/**
	 * Each constructor sets only one of columnsId and mColumnsInfo; every request and the adapter
	 * use mColumnsInfo.id when it is set and fall back to columnsId.
	 */
	private String columnsId;
	/**
	 * Goes false when a network check fails, so the next refresh with a working network reloads
	 * the region and kind menus.
	 */
	private boolean linkNetStatus = true;

	private com.teltavia.nanan.dataclass.GetColumnRequestDataClass.ColumnsInfo mColumnsInfo;

	public BusinessInfoFragment(
			com.teltavia.nanan.dataclass.GetColumnRequestDataClass.ColumnsInfo mColumnsInfo) {
		super();
		this.mColumnsInfo = mColumnsInfo;
	}

	public BusinessInfoFragment(String columnsId) {
		super();
		this.columnsId = columnsId;
	}

	@Override
	public void onAttach(Context activity) {
		// The receiver is registered here and unregistered in onDestroy, so the two calls must
		// stay paired.
		super.onAttach(activity);
		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("comment.broadcast.com.fengdu.yaoyu");
		businessRecever = new BusinessRecever();
		getActivity().registerReceiver(businessRecever, intentFilter);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached, so init, the first requests and the listeners run only
		// once. On later calls the cached view is detached from its old parent, because Android
		// refuses to add a view that still has a parent.
		if (view == null) {
			view = inflater.inflate(R.layout.busniess_info_fragment, container,
					false);
			// Keeps the keyboard hidden on entry and pans the window instead of resizing it when
			// the keyboard opens.
			getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
							| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			init();
			requiredata();
			controlOnclickEvent();
		}
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeView(view);
		}
		return view;
	}

	/**
	 * 初始化参数
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void init() {
		tv_main_search = getView(R.id.tv_main_search);
		tv_main_search.setBackground(getResources().getDrawable(
				R.drawable.icon_top_life));
		tv_main_search.setVisibility(View.VISIBLE);
		tv_main_search.setOnClickListener(this);

		tv_title = getView(R.id.tv_top_title);
		tv_title.setText("活动");
		getView(R.id.iv_back).setVisibility(View.INVISIBLE);

		llBusniessDropmenu = getView(R.id.busniess_dropmenu_ll);
		dropMenuSort = getView(R.id.dropmenu_busniess_sort);
		dropMenuSort.setBackgroud(R.color.white);
		dropMenuSort.setmMenuPressedTitleTextColor(R.color.app_theme_color);
		dropMenuSort.setChoiceFrontColor(R.color.app_theme_color);
		dropMenuSort.setShadowHeight(200);
		dropMenuSort.setDropMenuClickInterface(this);

		dropMenuArea = getView(R.id.dropmenu_busniess_area);
		dropMenuArea.setBackgroud(R.color.white);
		dropMenuArea.setmMenuPressedTitleTextColor(R.color.app_theme_color);
		dropMenuArea.setChoiceFrontColor(R.color.app_theme_color);
		dropMenuArea.setDropMenuClickInterface(this);
		dropMenuArea.setShadowHeight(200);

		dropMenuKind = getView(R.id.dropmenu_busniess_kind);
		dropMenuKind.setBackgroud(R.color.white);
		dropMenuKind.setmMenuPressedTitleTextColor(R.color.app_theme_color);
		dropMenuKind.setChoiceFrontColor(R.color.app_theme_color);
		dropMenuKind.setDropMenuClickInterface(this);
		dropMenuKind.setShadowHeight(200);

		// The sort list has no "全部" entry, so positions 0 to 2 index sortIdList directly: 0→"d",
		// 1→"c", 2→"r".
		dropSortList = new ArrayList<String>();
		dropSortList.add("离我最近");
		dropSortList.add("人气最高");
		dropSortList.add("评价最好");
		dropMenuSort.setDataSouece(dropSortList);
		sortIdList = new ArrayList<String>();
		sortIdList.add("d");
		sortIdList.add("c");
		sortIdList.add("r");

		// Only the "全部" entry exists here; the response of type 0 or 1 supplies the remaining
		// labels and ids.
		dropAreaList = new ArrayList<String>();
		dropAreaList.add("全部");
		areaIdList = new ArrayList<String>();

		dropKindList = new ArrayList<String>();
		dropKindList.add("全部");
		kindIdList = new ArrayList<String>();

		ivSearch = getView(R.id.busniess_dropmenu_search);
		ivSearch.setOnClickListener(this);

		// When there is no network at setup, the filter menus are hidden and linkNetStatus is
		// cleared so that onRefresh restores them later.
		if (!noNetNote()) {
			linkNetStatus = false;
			llBusniessDropmenu.setVisibility(View.GONE);
		}
		llSearch = getView(R.id.busniess_search_ll);
		etSearch = getView(R.id.busniess_search_editext);
		mShopInfoDataInfo = new ArrayList<ShopInfoDataInfo>();
		xListView = getView(R.id.busniess_xlistview);
		if (mColumnsInfo != null) {
			mBusinessInfoAdapter = new BusinessInfoAdapter(getContext(),
					mShopInfoDataInfo, mColumnsInfo.id);
		} else
			mBusinessInfoAdapter = new BusinessInfoAdapter(getContext(),
					mShopInfoDataInfo, columnsId);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		// The load-more footer starts hidden; stopLoadAndRefresh hides it again after each
		// request.
		xListView.mFooterView.hide();
		xListView.setAdapter(mBusinessInfoAdapter);
	}

	/**
	 * 请求数据
	 */
	private void requiredata() {
		// The three requests run concurrently and may finish in any order; each callback writes
		// only its own lists.
		requireArea();
		requireKind();
		// First page: distance order, no region, category or keyword, and empty paging cursor
		// values.
		requireBusniessInfo(false, "d", "", "", "", "", "");

	}

	/**
	 * 获取区域的信息
	 */
	private void requireArea() {
		UserDao dao = new UserDao(mContext);
		// Session data comes from the stored user row with id 1. A missing user, or a null session
		// or token, is sent as an empty string.
		final UserClass userinfo = dao.queryForId(1);

		RequestParams requestParams = new RequestParams(
				"https://api.shop-service.example/shopRegion.html");
		requestParams.addBodyParameter("appId", Configs.appId);
		if (userinfo == null) {
			requestParams.addBodyParameter("sessionId", "");
			requestParams.addBodyParameter("token", "");
		} else {
			requestParams
					.addBodyParameter("sessionId",
							userinfo.getSessionId() == null ? "" : userinfo
									.getSessionId());
			requestParams.addBodyParameter("token", userinfo.getToken() == null ? "" : userinfo.getToken());
		}
		if (mColumnsInfo != null) {
			requestParams.addBodyParameter("appColumnsId", mColumnsInfo.id);
		} else
			requestParams.addBodyParameter("appColumnsId", columnsId);
		// Type 0 sends the response to the region-menu branch of CallBack.onSuccess; isAdd plays
		// no part for that type.
		x.http().post(requestParams, new CallBack(false, 0));
	}

	/**
	 * 获取种类的信息
	 */
	private void requireKind() {
		UserDao dao = new UserDao(mContext);
		final UserClass userinfo = dao.queryForId(1);

		RequestParams requestParams = new RequestParams(
				"https://api.shop-service.example/shopCategory.html");
		requestParams.addBodyParameter("appId", Configs.appId);
		if (userinfo == null) {
			requestParams.addBodyParameter("sessionId", "");
			requestParams.addBodyParameter("token", "");
		} else {
			requestParams
					.addBodyParameter("sessionId",
							userinfo.getSessionId() == null ? "" : userinfo
									.getSessionId());
			requestParams.addBodyParameter("token", userinfo.getToken() == null ? "" : userinfo.getToken());
		}
		if (mColumnsInfo != null) {
			requestParams.addBodyParameter("appColumnsId", mColumnsInfo.id);
		} else
			requestParams.addBodyParameter("appColumnsId", columnsId);
		// Type 1 sends the response to the category-menu branch.
		x.http().post(requestParams, new CallBack(false, 1));

	}

	/**
	 * 获取企业的信息
	 * 
	 * @param order
	 *            排序方式
	 * @param regionCode
	 *            区域
	 * @param shopCategoryId
	 *            种类ID
	 * @param shopName
	 *            名字
	 * @param lastBusinessValue
	 *            最后一项的排序值
	 * @param lastShopId
	 *            最后一个的ID
	 */
	private void requireBusniessInfo(final boolean isAdd, final String order,
			final String regionCode, final String shopCategoryId,
			String shopName, String lastBusinessValue, String lastShopId) {
		UserDao dao = new UserDao(mContext);
		final UserClass userinfo = dao.queryForId(1);

		RequestParams requestParamCom = new RequestParams(
				"https://api.shop-service.example/shopInfo.html");
		requestParamCom.addBodyParameter("appId", Configs.appId);
		if (userinfo == null) {
			requestParamCom.addBodyParameter("sessionId", "");
			requestParamCom.addBodyParameter("token", "");
		} else {
			requestParamCom.addBodyParameter("sessionId",
					userinfo.getSessionId() == null ? "" : userinfo
							.getSessionId());
			requestParamCom.addBodyParameter("token", userinfo.getToken() == null ? "" : userinfo.getToken());
		}
		// Configs.lat and Configs.lng are parsed and sent with six decimals (31.2 is sent as
		// "31.200000"); parseDouble throws if either string is not a number.
		DecimalFormat format = new DecimalFormat("#,#####0.000000");
		Double latDouble = Double.parseDouble(Configs.lat);
		Double lngDouble = Double.parseDouble(Configs.lng);
		requestParamCom.addBodyParameter("lat", format.format(latDouble));
		requestParamCom.addBodyParameter("lng", format.format(lngDouble));

		if (mColumnsInfo != null) {
			requestParamCom.addBodyParameter("appColumnsId", mColumnsInfo.id);
		} else
			requestParamCom.addBodyParameter("appColumnsId", columnsId);

		// order is this method's parameter, which hides the field with the same name; callers pass
		// the field's current value.
		requestParamCom.addBodyParameter("order", order);
		requestParamCom.addBodyParameter("regionCode", regionCode);
		requestParamCom.addBodyParameter("shopCategoryId", shopCategoryId);
		requestParamCom.addBodyParameter("shopName", shopName);

		// Empty strings ask for the first page; load-more passes the last item's sort value and id
		// so the server continues after it.
		requestParamCom.addBodyParameter("lastBusinessValue", lastBusinessValue);
		requestParamCom.addBodyParameter("lastShopId", lastShopId);
		// Type 2 sends the response to the shop-list branch; isAdd decides there whether the page
		// replaces the list or is added to it.
		x.http().post(requestParamCom, new CallBack(isAdd, 2));
	}

	/**
	 * 控制点击事件
	 */
	private void controlOnclickEvent() {
		xlistviewEvent();
		etSearch.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// Search, Go and Done all submit. The keyboard is hidden and true is returned to
				// consume the action. Blank text after trimming still consumes the action but
				// sends no request.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_GO
						|| actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v
							.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
					}
					String strEditext = etSearch.getText().toString().trim();
					if (!TextUtils.isEmpty(strEditext)) {
						filter(false, order, strEditext, "",
								"");
					}

					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 监听头刷新
	 */
	private void xlistviewEvent() {
		xListView.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				// noNetNote shows a "network unavailable" toast and returns false when offline;
				// the list is then emptied and the indicators stopped.
				if (!noNetNote()) {
					// 当没网络
					linkNetStatus = false;
					llBusniessDropmenu.setVisibility(View.GONE);
					mShopInfoDataInfo.clear();
					mBusinessInfoAdapter.notifyDataSetChanged();
					stopLoadAndRefresh();
				} else {
					// 当有网时，如果是无网状态变为有网状态进行二次取值
					if (!linkNetStatus) {
						llBusniessDropmenu.setVisibility(View.VISIBLE);
						requireArea();
						requireKind();
						linkNetStatus = true;
					}
					// Refresh keeps the keyword and menu choices but resets paging, so the
					// callback replaces the list.
					String strEditext = etSearch.getText().toString().trim();
					filter(false, order, strEditext, "", "");
				}
			}

			@Override
			public void onLoadMore() {
				// The cursor value depends on the sort order: "d" uses the last item's distance,
				// "c" its collectCount, "r" its replyCount, each paired with its id. An empty
				// order falls back to distance.
				if (mShopInfoDataInfo != null && mShopInfoDataInfo.size() > 0) {
					String strEditext = etSearch.getText().toString().trim();
					if (!TextUtils.isEmpty(order)) {
						if (order.equals("d")) {
							filter(true, order, strEditext,
									mShopInfoDataInfo.get(mShopInfoDataInfo.size() - 1).distance,
									mShopInfoDataInfo.get(mShopInfoDataInfo
											.size() - 1).id);
						} else if (order.equals("c")) {
							filter(true,
									order,
									strEditext,
									mShopInfoDataInfo.get(
											mShopInfoDataInfo.size() - 1).collectCount,
									mShopInfoDataInfo.get(mShopInfoDataInfo
											.size() - 1).id);
						} else if (order.equals("r")) {

							filter(true, order, strEditext,
									mShopInfoDataInfo.get(
											mShopInfoDataInfo.size() - 1).replyCount,
									mShopInfoDataInfo.get(mShopInfoDataInfo
											.size() - 1).id);
						}
					} else {
						filter(true, order, strEditext,
								mShopInfoDataInfo.get(mShopInfoDataInfo.size() - 1).distance,
								mShopInfoDataInfo.get(mShopInfoDataInfo.size() - 1).id);
					}
				} else {
					// With nothing loaded there is no cursor to page from, so only the loading
					// indicators are stopped.
					stopLoadAndRefresh();
				}
			}
		});
		xListView.setOnScrollListener(new OnXScrollListener() {

			@Override
			public void onXScrolling(View view) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only a fling with the search box focused clears the focus; slow scrolls leave it
				// in place.
				if (scrollState == OnScrollListener.SCROLL_STATE_FLING
						&& etSearch.hasFocus()) {
					etSearch.clearFocus();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

			}
		});
		// Any touch on the list hides the keyboard. Returning false lets the list still handle the
		// touch and scroll.
		xListView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
							0);
				}
				return false;
			}
		});
	}

	/**
	 * 获取id的视图
	 * 
	 * @param id
	 *            id值
	 * @return 返回对应的视图
	 */
	private <T extends View> T getView(int id) {
		// Unchecked cast: T is inferred from the assignment target, so a wrong type shows up as a
		// ClassCastException at the caller. It needs view to be inflated first.
		return (T) view.findViewById(id);
	}

	/**
	 * 点击下拉菜单时的响应事件
	 */
	@Override
	public void dropMenuItemClick(int position, int controlId) {
		// 排序
		if (controlId == dropMenuSort.getId()) {
			// The index is set before the label check so the menu marks the picked row in every
			// branch.
			dropMenuSort.setIndex(position);
			if (dropSortList.get(position).equals("全部")) {
				dropMenuSort.setTitleText("智能排序");
				sortId = -1;
			} else {
				// The position also indexes sortIdList, e.g. position 1 sets order to "c".
				sortId = position;
				order = sortIdList.get(sortId);
			}
		} else if (controlId == dropMenuArea.getId()) {
			dropMenuArea.setIndex(position);
			if (dropAreaList.get(position).equals("全部")) {
				dropMenuArea.setTitleText("区域");
				areaId = -1;
			} else {
				// Stores the menu position; filter subtracts one to skip "全部", e.g. position 2
				// reads areaIdList.get(1).
				areaId = position;
			}
		} else if (controlId == dropMenuKind.getId()) {
			dropMenuKind.setIndex(position);
			if (dropKindList.get(position).equals("全部")) {
				dropMenuKind.setTitleText("种类");
				kindId = -1;
			} else {
				kindId = position;
			}
		}
		// 总标准：根据关键字，排序方式，区域，种类进行筛选
		String strEditext = etSearch.getText().toString().trim();
		// Any menu change loads a fresh first page with the current keyword, so isAdd is false and
		// the cursor is empty.
		filter(false, order, strEditext, "", "");

	}

	/**
	 * 根据条件进行筛选，并且根据此条件进行网络请求数据
	 * 
	 * @param isAdd
	 *            是否追加到现有列表
	 * @param order
	 *            排序方式
	 * @param strEditext
	 *            搜索关键字
	 * @param lastBusinessValue
	 *            最后一项的排序值
	 * @param lastShopId
	 *            最后一项的ID
	 */
	private void filter(boolean isAdd, String order, String strEditext,
						String lastBusinessValue, String lastShopId) {
		// 没有选择区域和种类
		if (kindId == -1 && areaId == -1) {
			// The four branches cover every combination of region and category selected or not; an
			// unselected filter is sent as an empty string.
			requireBusniessInfo(isAdd, order, "", "",
					strEditext, lastBusinessValue,
					lastShopId);
		}
		// 没有选择种类,选择区域
		else if (kindId == -1 && areaId != -1) {
			requireBusniessInfo(isAdd, order,
					areaIdList.get(areaId - 1), "",
					strEditext, lastBusinessValue,
					lastShopId);
		}
		// 选择种类，没有选择区域
		else if (kindId != -1 && areaId == -1) {
			requireBusniessInfo(isAdd, order, "",
					String.valueOf(kindIdList.get(kindId - 1)),
					strEditext, lastBusinessValue,
					lastShopId);
		}
		// 选择种类，选择区域
		else if (kindId != -1 && areaId != -1) {
			requireBusniessInfo(isAdd, order,
					String.valueOf(areaIdList.get(areaId - 1)),
					String.valueOf(kindIdList.get(kindId - 1)),
					strEditext, lastBusinessValue,
					lastShopId);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the personal-center icon and the search toggle are handled; other ids do nothing.
		switch (v.getId()) {
			case R.id.tv_main_search:// 个人中心
				Intent intent_cq = new Intent(getActivity(),
						PersonalCenterActivity.class);
				startActivity(intent_cq);
				break;
			case R.id.busniess_dropmenu_search:
				// Opening shows the search bar and swaps the icon to close. Closing hides the bar,
				// clears the text, hides the keyboard and reloads the first page without a
				// keyword.
				if (!searchClickStatus) {
					llSearch.setVisibility(View.VISIBLE);
					searchClickStatus = true;
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.close);
					ivSearch.setImageBitmap(bitmap);

				} else {
					llSearch.setVisibility(View.GONE);
					searchClickStatus = false;
					etSearch.setText("");
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.search);
					ivSearch.setImageBitmap(bitmap);
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
					}
					filter(false, order, "",
							"", "");

				}
				break;
			default:
				break;
		}
	}

	/**
	 * 获取网络开关
	 * 
	 * @return
	 */
	private boolean noNetNote() {
		// Returns true when a network is available; the toast appears only in the false case.
		boolean isInternetPresent = BaseActivity.isNetworkAvailable(mContext);
		if (!isInternetPresent) {
			showToast("网络不可用");
			return false;
		}
		return true;
	}

	/**
	 * 关闭listview的刷新与加载功能
	 */
	private void stopLoadAndRefresh() {
		// Called after each request and on early exits, so both pull indicators and the footer end
		// up in their idle state.
		xListView.stopLoadMore();
		xListView.stopRefresh();
		xListView.mFooterView.hide();
	}

	/**
	 * 回调函数，三个状态：0 区域，1 种类，2 企业信息
	 */
	public class CallBack implements Callback.ProgressCallback<String> {
		/**
		 * 0 region menu, 1 category menu, 2 shop list; set at construction and fixed for the
		 * request.
		 */
		private int type;
		private boolean isAdd;

		public CallBack(boolean isAdd, int type) {
			super();
			this.type = type;
			this.isAdd = isAdd;

		}

		@Override
		public void onWaiting() {

		}

		@Override
		public void onStarted() {

		}

		@Override
		public void onLoading(long total, long current, boolean isDownloading) {
			// Called as progress comes in; onFinished closes the dialog again.
			showProgressDialog();
		}

		@Override
		public void onSuccess(String result) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (type == 0) {
					if (jsonObject.has("data")) {
						// Both region lists and the "data" object are handed to JsonUtil, then the
						// menu is given dropAreaList again so it shows the new entries.
						JsonUtil.getDictionaryListObject(areaIdList,
								dropAreaList, jsonObject.getJSONObject("data"),
								"dataList");
						dropMenuArea.setDataSouece(dropAreaList);
					}
				} else if (type == 1) {
					if (jsonObject.has("data")) {
						// Same flow as the region branch, but for the category lists and menu.
						JsonUtil.getDictionaryListObject(kindIdList,
								dropKindList, jsonObject.getJSONObject("data"),
								"dataList");
						dropMenuKind.setDataSouece(dropKindList);
					}
				} else if (type == 2) {
					ShopInfoDataclass dc = new ShopInfoDataclass();
					dc.getDataClassFromStr(result);
					if (dc != null && null != dc.data
							&& null != dc.data.dataList) {
						// New searches, filters and refreshes replace the list; only load-more
						// (isAdd true) keeps the current rows.
						if (!isAdd) {
							mShopInfoDataInfo.clear();
						}
						// An empty page leaves the list as it is (cleared unless isAdd) and shows
						// the server message, if any.
						if (dc.data.dataList.size() > 0) {
							mShopInfoDataInfo.addAll(dc.data.dataList);
						} else {
							if (!TextUtils.isEmpty(dc.msg)) {
								BaseTools.getInstance().showToast(
										getActivity(), dc.msg);
							}
						}
						mBusinessInfoAdapter.notifyDataSetChanged();
					} else if (null != dc && !TextUtils.isEmpty(dc.msg)) {
						showToast(dc.msg);
					}
				}
			} catch (Exception e) {
				// Parse errors are only printed; onFinished still closes the dialog and stops the
				// indicators.
				e.printStackTrace();
			}

		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {

		}

		@Override
		public void onCancelled(CancelledException cex) {

		}

		@Override
		public void onFinished() {
			// Runs at the end of each request, whatever its outcome, so the dialog and indicators
			// never stay active.
			dismissProgressDialog();// 关闭等待圈
			stopLoadAndRefresh();// 关闭列表（头部和加载）

		}

	}

	/**
	 * 广播
	 */
	class BusinessRecever extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the flag value "business_ad" acts, reloading the first page with the current
			// filters and no keyword.
			String flage = intent.getStringExtra("flage");
			if (null != flage && !TextUtils.isEmpty(flage)) {
				if (flage.equals("business_ad")) {
					filter(false, order, "", "",
							"");
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the receiver registered in onAttach, using the same activity.
		getActivity().unregisterReceiver(businessRecever);
	}
}
