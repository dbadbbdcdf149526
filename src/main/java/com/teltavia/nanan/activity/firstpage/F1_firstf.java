/*
 * Builds the home tab: a pager of news columns read from the local database, filtered to the first
 * menu row's parent code and to selected rows, in ascending sortid order. Each column is keyed by
 * its name joined with its templetCode. mDatasIsShow (titles), mDatasFlag (keys), mListColumnsInfo
 * (key to column) and fragmentsTemp (key to fragment) are meant to line up by tab index, and
 * templetCode picks the fragment type. The channel button opens ChannelActivity; its result
 * rewrites isSelected and sortid in the database, then rebuilds the tabs and reuses fragments
 * whose key already exists. A FORUM_PLF column shows a two-way shoot toggle whose choice is saved
 * under "isMyShoot", and weather is fetched on every onCreateView.
 */
package com.teltavia.nanan.activity.firstpage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BaseFragement;
import com.teltavia.nanan.activity.ChannelActivity;
import com.teltavia.nanan.activity.NewsSearchActivity;
import com.teltavia.nanan.adapter.NewsFragmentPagerAdapter;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.dao.MenuDao;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.GetColumnRequestDataClass;
import com.teltavia.nanan.dataclass.GetColumnRequestDataClass.ColumnsInfo;
import com.teltavia.nanan.dataclass.MenuClass;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.dataclass.WeatherDataClass;
import com.teltavia.nanan.db.DatabaseHelper;
import com.teltavia.nanan.fragement.JiaoYanFragment;
import com.teltavia.nanan.fragement.NewListFragement;
import com.teltavia.nanan.fragement.NomalLinkFragment;
import com.teltavia.nanan.fragement.SatinFragment;
import com.teltavia.nanan.util.BaseTools;
import com.teltavia.nanan.util.SPreferencesmyy;
import com.teltavia.nanan.view.BounceScrollView;
import com.teltavia.nanan.view.MyViewPagerScrollble;
import com.teltavia.nanan.view.TypefaceViewPagerIndicator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class F1_firstf extends BaseFragement implements OnClickListener {
	/**
	 * Inflated layout, cached so later onCreateView calls return the same view instead of
	 * inflating again.
	 */
	private View view = null;
	private TypefaceViewPagerIndicator mIndicator;
	public MyViewPagerScrollble mViewPager;
	private BounceScrollView mScrollView;
	private RelativeLayout mRotatImageView;
	private String parentCode;
	/**
	 * Request code for ChannelActivity, matched in onActivityResult.
	 */
	private static final int SORTSOAT = 1000;
	/**
	 * Static handle to the latest instance, assigned when the view is first built.
	 */
	public static F1_firstf instance = null;
	private ImageView newsSearch;
	private RelativeLayout jump_to_search;
	private RelativeLayout rlshoot;
	public ImageView iv_main_weather;
	public TextView tv_main_weather;
	private TextView tvmyshoot, tvshoot;
	private ImageView tv_main_head;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Fragments keyed by name plus templetCode, so columns kept after a channel edit reuse their
	 * fragment instead of getting a new one.
	 */
	private Map<String, Fragment> fragmentsTemp = new HashMap<String, Fragment>();
	/**
	 * Column data keyed the same way as mDatasFlag entries.
	 */
	private Map<String, GetColumnRequestDataClass.ColumnsInfo> mListColumnsInfo;
	private ColumnsInfo mColumnsInfoAdd;
	private ColumnsInfo mColumnsInfoDb;
	private NewsFragmentPagerAdapter mAdapetr;
	private ArrayList<String> mDatasIsShow;
	private ArrayList<String> mDatasNoSelector;
	private ArrayList<String> mDatasTemp;
	/**
	 * Keys (name + templetCode) in tab order; entry i should name the column of tab i.
	 */
	private ArrayList<String> mDatasFlag;
	private String currentFragmentTag;
	/**
	 * Tab index of the FORUM_PLF page the shoot toggle acts on; reset to 0 whenever another kind
	 * of page is selected.
	 */
	private int currentLocation = 0;
	private LinearLayout lltitleshoot;
	/**
	 * Which side of the shoot toggle is chosen (true means the "my shoot" side); restored whenever
	 * a FORUM_PLF tab is shown.
	 */
	private boolean myshootsquareflag = false;
	private boolean shootsquareflag = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the fragment instance, and with it the cached view and lists, across activity
		// recreation.
		setRetainInstance(true);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Builds the view and loads columns only once; later calls skip straight to detaching and
		// the weather refresh.
		if (view == null) {
			view = inflater.inflate(R.layout.f1, container, false);
			view.setClickable(true);
			instance = this;
			tv_main_head = (ImageView) view.findViewById(R.id.tv_main_head);
			tv_main_head.setOnClickListener(this);
			mViewPager = (MyViewPagerScrollble) view
					.findViewById(R.id.mViewPager);
			mScrollView = (BounceScrollView) view
					.findViewById(R.id.id_scrollview);
			newsSearch = (ImageView) view.findViewById(R.id.tv_main_search);
			rlshoot = (RelativeLayout) view.findViewById(R.id.rlshoot);
			tvmyshoot = (TextView) view.findViewById(R.id.tvmyshoot);
			tvshoot = (TextView) view.findViewById(R.id.tvshoot);
			newsSearch.setOnClickListener(this);
			tvmyshoot.setOnClickListener(this);
			tvshoot.setOnClickListener(this);
			jump_to_search = (RelativeLayout) view
					.findViewById(R.id.jump_to_search);
			jump_to_search.setOnClickListener(this);
			mRotatImageView = (RelativeLayout) view
					.findViewById(R.id.id_rotat_imageView);
			mRotatImageView.setOnClickListener(this);
			mIndicator = (TypefaceViewPagerIndicator) view
					.findViewById(R.id.id_indicator);
			mIndicator.setColorNormal(0xff666666);
			mIndicator.setColorSelect(getResources().getColor(
					R.color.app_theme_color));
			lltitleshoot = (LinearLayout) view.findViewById(R.id.lltitleshoot);
			mListColumnsInfo = new HashMap<String, GetColumnRequestDataClass.ColumnsInfo>();
			mDatasIsShow = new ArrayList<String>();
			mDatasFlag = new ArrayList<String>();
			mDatasNoSelector = new ArrayList<String>();
			mDatasTemp = new ArrayList<String>();
			// The parent code comes from the first stored menu row; with no rows it stays null and
			// every column query filters on that.
			ArrayList<MenuClass> listMenu = (ArrayList<MenuClass>) new MenuDao(
					getActivity()).queryForAll();
			if (listMenu != null && listMenu.size() > 0) {
				parentCode = listMenu.get(0).parentId;
			}
			// Must run after the lists are created and mViewPager, mIndicator and the shoot views
			// are found, since it fills the lists and sets up the indicator and pager.
			GetCommentDataFromDb();
			UpDataAppMethod();
			iv_main_weather = (ImageView) view
					.findViewById(R.id.iv_main_weather);
			tv_main_weather = (TextView) view.findViewById(R.id.tv_main_weather);
		}
		// A reused view may still sit in the container of an earlier call; Android refuses to add
		// a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);

		}
		getWeatherData();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Loads the selected columns (isSelected "1") in sortid order and rebuilds the title, key and
	 * column collections from them. For a row named "A" with templetCode "X", "A" goes to
	 * mDatasIsShow and mDatasTemp, and "AX" goes to mDatasFlag and is the map key. Each row is
	 * copied into a new ColumnsInfo before it is stored.
	 */
	private void GetCommentDataFromDb() {
		ArrayList<ColumnsInfo> mListColumns = getCoumnsDataFromDb("1");
		mDatasIsShow.clear();
		mDatasFlag.clear();
		mDatasTemp.clear();
		mListColumnsInfo.clear();
		if (mListColumns != null && mListColumns.size() > 0) {
			for (int i = 0; i < mListColumns.size(); i++) {
				mColumnsInfoDb = new ColumnsInfo();
				mDatasIsShow.add(mListColumns.get(i).name);
				// Saves the tab index of the column named 视频 under "videoIndex"; if several match,
				// the last index wins, and nothing here clears an older value.
				if(!TextUtils.isEmpty(mListColumns.get(i).name) && mListColumns.get(i).name.equals("视频"))
				{
					SPreferencesmyy.setData(getActivity(),"videoIndex",i);
				}
				mDatasFlag.add(mListColumns.get(i).name
						+ mListColumns.get(i).templetCode);// 此处应该根据名称加栏目类型来显示。
				mDatasTemp.add(mListColumns.get(i).name);
				mColumnsInfoDb.setCode(mListColumns.get(i).getCode());
				mColumnsInfoDb.setColumnsType(mListColumns.get(i)
						.getColumnsType());
				mColumnsInfoDb.setColumnsUrl(mListColumns.get(i)
						.getColumnsUrl());
				mColumnsInfoDb.setId(mListColumns.get(i).getId());
				mColumnsInfoDb.setImageUrl(mListColumns.get(i).getImageUrl());
				mColumnsInfoDb.setTempletCode(mListColumns.get(i)
						.getTempletCode());
				mColumnsInfoDb.setName(mListColumns.get(i).getName());
				mColumnsInfoDb.setParentCode(mListColumns.get(i)
						.getParentCode());
				mColumnsInfoDb.setSortNo(mListColumns.get(i).getSortNo());
				mColumnsInfoDb.setIndex(mListColumns.get(i).getIndex());
				mListColumnsInfo.put(mListColumns.get(i).name
						+ mListColumns.get(i).templetCode, mColumnsInfoDb);
			}
		}
		// With no selected columns the indicator and pager are left untouched and get no adapter.
		if (mDatasIsShow.size() > 0) {
			mViewPager.setOffscreenPageLimit(2);
			addHeadTitleMsg();
			initFragment(false);
		}
	}

	// viewpager item
	private void initFragment(boolean isViewChange) {
		if (isViewChange && mAdapetr != null) {
			try {
				mAdapetr.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			fragments.clear();
			fragmentsTemp.clear();
			if (mListColumnsInfo != null && mListColumnsInfo.size() > 0) {
				// Walks keys in mDatasFlag order, so the fragment at position i belongs to the tab
				// at i; the count comes from the map's size.
				for (int i = 0; i < mListColumnsInfo.size(); i++) {
					if (mListColumnsInfo.get(mDatasFlag.get(i)) != null
							&& !TextUtils.isEmpty(mListColumnsInfo.get(
									mDatasFlag.get(i)).templetCode)
							&& mListColumnsInfo.get(mDatasFlag.get(i)).templetCode
									.equals("INFORMATION_DUANZHI_PLF")) {
						SatinFragment mSatinFragment = new SatinFragment();
						currentFragmentTag = "SatinFragment";
						fragments.add(mSatinFragment);
						fragmentsTemp.put(mDatasFlag.get(i), mSatinFragment);
					} else if (mListColumnsInfo.get(mDatasFlag.get(i)) != null
							&& !TextUtils.isEmpty(mListColumnsInfo.get(
									mDatasFlag.get(i)).templetCode)
							&& (mListColumnsInfo.get(mDatasFlag.get(i)).templetCode
									.equals("NOMAL_LINK") || mListColumnsInfo
									.get(mDatasFlag.get(i)).templetCode
									.equals("P_NOMAL_LINK"))) {

						// Link columns get their columnsUrl and templetCode directly.
						NomalLinkFragment nomalLinkFragment = new NomalLinkFragment(mListColumnsInfo.get(mDatasFlag.get(i)).columnsUrl,mListColumnsInfo.get(mDatasFlag.get(
										i)).templetCode);
						fragments.add(nomalLinkFragment);
						fragmentsTemp.put(mDatasFlag.get(i), nomalLinkFragment);
					} else if (mListColumnsInfo.get(mDatasFlag.get(i)) != null
							&& !TextUtils.isEmpty(mListColumnsInfo.get(
									mDatasFlag.get(i)).templetCode)
							&& mListColumnsInfo.get(mDatasFlag.get(i)).templetCode
									.equals("NEWS_TWO_LINE_PLF")) {
						JiaoYanFragment jiaoYanFragment = new JiaoYanFragment(
								mContext,
								mListColumnsInfo.get(mDatasFlag.get(i)));
						fragments.add(jiaoYanFragment);
						fragmentsTemp.put(mDatasFlag.get(i), jiaoYanFragment);
					} else {
						NewListFragement newfragment = new NewListFragement(
								getActivity(),
								mListColumnsInfo.get(mDatasFlag.get(i)),
								mViewPager);
						fragments.add(newfragment);
						fragmentsTemp.put(mDatasFlag.get(i), newfragment);
					}

				}
			}
			// A fresh adapter on the activity's fragment manager replaces any earlier one on the
			// pager.
			mAdapetr = new NewsFragmentPagerAdapter(getActivity()
					.getSupportFragmentManager(), fragments);
			mViewPager.setAdapter(mAdapetr);
		}
	}

	/**
	 * Sets tab titles and binds the indicator to the pager and the scroll view at position 0. The
	 * shoot bar is shown only when the first column's templetCode is FORUM_PLF, since page 0 is
	 * shown first.
	 */
	private void addHeadTitleMsg() {
		mIndicator.clearDisappearingChildren();
		mIndicator.setTabItemTitles(mDatasIsShow);
		try {
			mIndicator.setViewPager(mViewPager, mScrollView, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mRotatImageView.setOnClickListener(this);
		mIndicator.setItemClickEvent();
		mIndicator.setOnPageChangeListener(mChangeListener);
		// With an empty map the shoot bar keeps whatever visibility it had.
		if (mListColumnsInfo.size() > 0) {
			if (mListColumnsInfo != null && mListColumnsInfo.size() > 0
					&& mDatasFlag != null && mDatasFlag.size() > 0
					&& !TextUtils.isEmpty((mListColumnsInfo.get(mDatasFlag
							.get(0)).getTempletCode()))
					&& mListColumnsInfo.get(mDatasFlag.get(0)).getTempletCode()
							.equals("FORUM_PLF")) {
				rlshoot.setVisibility(View.VISIBLE);
				// Restores the toggle from myshootsquareflag and writes the same choice to
				// "isMyShoot", so the bar and the stored preference agree.
				if(myshootsquareflag)
				{
					tvshoot.setSelected(false);
					tvmyshoot.setSelected(true);
					SPreferencesmyy.setData(mContext, "isMyShoot", true);
				}else{
					tvshoot.setSelected(true);
					SPreferencesmyy.setData(mContext, "isMyShoot", false);
					tvmyshoot.setSelected(false);
				}
				lltitleshoot.setEnabled(true);
			} else {
				rlshoot.setVisibility(View.GONE);
				lltitleshoot.setEnabled(false);
			}
		}
	}

	/**
	 * Moves mViewPager to a selected page; the scroll callbacks do nothing.
	 */
	public OnPageChangeListener pageListener = new OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			mViewPager.setCurrentItem(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case SORTSOAT:
				mDatasIsShow.clear();
				mDatasFlag.clear();
				mDatasNoSelector.clear();
				// If data is null the call throws and is caught; both lists then stay empty from
				// the clears above and no database update runs.
				try {
					mDatasIsShow = data
							.getStringArrayListExtra("iteminformation");
					mDatasNoSelector = data
							.getStringArrayListExtra("iteminformationother");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 此处会有获取空值得情况
				if (mDatasNoSelector.size() > 0) {
					try {
						Dao<ColumnsInfo, String> dao = DatabaseHelper
								.getHelper(getActivity()).getDao(
										ColumnsInfo.class);
						UpdateBuilder<GetColumnRequestDataClass.ColumnsInfo, String> updateBuilder = dao
								.updateBuilder();
						for (int i = 0; i < mDatasNoSelector.size(); i++) {
							updateBuilder.updateColumnValue("isSelected", 0);
							updateBuilder.where().eq("name",
									mDatasNoSelector.get(i));
							updateBuilder.update();
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				// Marks shown columns selected and stores their list position as sortid; for ["A",
				// "B"], A gets sortid 0 and B gets 1, so the database order follows the user's
				// order.
				if (mDatasIsShow.size() > 0) {
					try {
						Dao<ColumnsInfo, String> dao = DatabaseHelper
								.getHelper(getActivity()).getDao(
										ColumnsInfo.class);
						UpdateBuilder<GetColumnRequestDataClass.ColumnsInfo, String> updateBuilder = dao
								.updateBuilder();
						for (int i = 0; i < mDatasIsShow.size(); i++) {
							updateBuilder.updateColumnValue("isSelected", 1);
							updateBuilder.updateColumnValue("sortid", i);
							updateBuilder.where().eq("name",
									mDatasIsShow.get(i));
							updateBuilder.update();
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				// 更新mDatasFlag 里面的值
				try {
					List<ColumnsInfo> mListColumnsTemp = DatabaseHelper
							.getHelper(getActivity())
							.getDao(ColumnsInfo.class).queryBuilder()
							.orderBy("sortid", true).where()
							.eq("parentCode", parentCode).and()
							.eq("isSelected", 1).query();
					if (mListColumnsTemp != null && mListColumnsTemp.size() > 0) {
						for (int i = 0; i < mListColumnsTemp.size(); i++) {
							mDatasFlag.add(mListColumnsTemp.get(i).name
									+ mListColumnsTemp.get(i).templetCode);
						}
					}
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
				// Clears "videoIndex" to -1 first, so it stays -1 when no shown column is named
				// 视频.
				SPreferencesmyy.setData(getActivity(),"videoIndex",-1);
				fragments.clear();
				if (mDatasIsShow != null && mDatasIsShow.size() > 0) {
					for (int i = 0; i < mDatasIsShow.size(); i++) {
						if(!TextUtils.isEmpty(mDatasIsShow.get(i)) && mDatasIsShow.get(i).equals("视频"))
						{
							SPreferencesmyy.setData(getActivity(),"videoIndex",i);
						}
						// A key already in fragmentsTemp reuses its fragment. A new key loads the
						// first row with that name, copies it into mColumnsInfoAdd and adds a
						// fragment chosen by the same templetCode rules as initFragment. If no row
						// matches, no fragment is added for that tab.
						if (fragmentsTemp.get(mDatasFlag.get(i)) == null) {
							try {
								List<ColumnsInfo> mListColumns = DatabaseHelper
										.getHelper(getActivity())
										.getDao(ColumnsInfo.class)
										.queryBuilder()
										.where()
										.eq("name",
												mDatasIsShow.get(i).toString())
										.query();
								if (mListColumns != null
										&& mListColumns.size() > 0) {
									mColumnsInfoAdd = new ColumnsInfo();
									mColumnsInfoAdd.setCode(mListColumns.get(0)
											.getCode());
									mColumnsInfoAdd.setColumnsType(mListColumns
											.get(0).getColumnsType());
									mColumnsInfoAdd.setColumnsUrl(mListColumns
											.get(0).getColumnsUrl());
									mColumnsInfoAdd.setId(mListColumns.get(0)
											.getId());
									mColumnsInfoAdd
											.setImageUrl(mListColumns.get(0)
													.getImageUrl());
									mColumnsInfoAdd
											.setTempletCode(mListColumns.get(0)
													.getTempletCode());
									mColumnsInfoAdd.setName(mListColumns.get(0)
											.getName());
									mColumnsInfoAdd
											.setParentCode(mListColumns.get(0)
													.getParentCode());
									mColumnsInfoAdd.setSortNo(mListColumns
											.get(0).getSortNo());
									mColumnsInfoAdd.setIndex(mListColumns.get(0)
											.getIndex());
									// The map entry is written before the fragment choice because
									// the later branches read templetCode and columnsUrl from the
									// map.
									mListColumnsInfo.put(mDatasFlag.get(i)
											.toString(), mColumnsInfoAdd);

									if (mListColumns.get(0) != null
											&& !TextUtils.isEmpty(mListColumns.get(0).templetCode)
											&& mListColumns.get(0).templetCode
													.equals("INFORMATION_DUANZHI_PLF")) {
										SatinFragment mSatinFragment = new SatinFragment();
										fragments.add(mSatinFragment);
										fragmentsTemp.put(mDatasFlag.get(i),
												mSatinFragment);
									} else if (mListColumnsInfo.get(mDatasFlag
											.get(i)) != null
											&& !TextUtils
													.isEmpty(mListColumnsInfo
															.get(mDatasFlag
																	.get(i)).templetCode)
											&& (mListColumnsInfo.get(
													mDatasFlag.get(i)).templetCode
													.equals("NOMAL_LINK") || mListColumnsInfo
													.get(mDatasFlag.get(i)).templetCode
													.equals("P_NOMAL_LINK"))) {
										NomalLinkFragment nomalLinkFragment = new NomalLinkFragment(
												mListColumnsInfo.get(
														mDatasFlag.get(i)).columnsUrl,
												mListColumnsInfo.get(
														mDatasFlag.get(i)).templetCode);
										fragments.add(nomalLinkFragment);
										fragmentsTemp.put(mDatasFlag.get(i),
												nomalLinkFragment);
									} else if (mListColumnsInfo.get(mDatasFlag
											.get(i)) != null
											&& !TextUtils
													.isEmpty(mListColumnsInfo
															.get(mDatasFlag
																	.get(i)).templetCode)
											&& mListColumnsInfo.get(
													mDatasFlag.get(i)).templetCode
													.equals("NEWS_TWO_LINE_PLF")) {
										JiaoYanFragment jiaoYanFragment = new JiaoYanFragment(
												mContext,
												mListColumnsInfo.get(mDatasFlag.get(i)));
										fragments.add(jiaoYanFragment);
										fragmentsTemp.put(mDatasFlag.get(i),
												jiaoYanFragment);
									} else {
										NewListFragement newfragment = new NewListFragement(
												getActivity(),
												mColumnsInfoAdd, mViewPager);
										fragments.add(newfragment);
										fragmentsTemp.put(mDatasFlag.get(i),
												newfragment);
									}
								}
							} catch (SQLException e) {
								e.printStackTrace();
							}
						} else {
							fragments.add(fragmentsTemp.get(mDatasFlag.get(i)));
						}
					}
				}
				// mDatasTemp mirrors the new visible title list.
				mDatasTemp.clear();
				mDatasTemp.addAll(mDatasIsShow);
				// Titles are set again first, then the adapter is notified of the already rebuilt
				// fragments list; the tab strip is scrolled back to its start.
				setChangelView();
				mScrollView.scrollTo(0, 0);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Order matters: addHeadTitleMsg rebinds the indicator and resets the shoot bar for tab 0.
	 * initFragment(true) only notifies, so the fragments list must already be final.
	 */
	private void setChangelView() {
		addHeadTitleMsg();
		initFragment(true);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_search:
			Intent intent1 = new Intent(getActivity(), NewsSearchActivity.class);
			startActivity(intent1);
			break;
		case R.id.tv_main_head:
			Intent intent = new Intent(getActivity(),
					PersonalCenterActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);// 向左平移出去
			break;
		// Sends the shown titles and the unselected column names to ChannelActivity; the edited
		// lists come back under the same extra names.
		case R.id.id_rotat_imageView:
			ArrayList<ColumnsInfo> mCoumnsIsNoShow = getCoumnsDataFromDb("0");
			ArrayList<String> mListNoshow = new ArrayList<String>();
			if (mCoumnsIsNoShow != null && mCoumnsIsNoShow.size() > 0) {
				for (int i = 0; i < mCoumnsIsNoShow.size(); i++) {
					mListNoshow.add(mCoumnsIsNoShow.get(i).name);
				}
			}
			Intent intent_channel = new Intent(getActivity(),
					ChannelActivity.class);
			intent_channel.putStringArrayListExtra("iteminformation",
					mDatasIsShow);
			intent_channel.putStringArrayListExtra("iteminformationother",
					mListNoshow);
			startActivityForResult(intent_channel, SORTSOAT);
			break;
		case R.id.jump_to_search:
			Intent intent2 = new Intent(getActivity(), NewsSearchActivity.class);
			startActivity(intent2);
			break;
		// "1" asks the current page for the shoot square list and "2" below for the user's own.
		// The cast holds because FORUM_PLF is not a special templetCode, so that column always
		// gets a NewListFragement.
		case R.id.tvshoot:
			myshootsquareflag = false;
			shootsquareflag = true;
			tvshoot.setSelected(true);
			tvmyshoot.setSelected(false);
			SPreferencesmyy.setData(mContext, "isMyShoot", false);
			// Guards the lookup so currentLocation indexes into the shown tabs; currentLocation is
			// 0 unless a FORUM_PLF tab was selected.
			if(mDatasIsShow.size() > currentLocation){
				myshootsquareflag = false;
				shootsquareflag = true;
				((NewListFragement) fragmentsTemp.get(mDatasFlag
						.get(currentLocation))).refreshShootList("1",tvshoot);
			}
			break;
		case R.id.tvmyshoot:
			myshootsquareflag = true;
			shootsquareflag = false;
			SPreferencesmyy.setData(mContext, "isMyShoot", true);
			tvshoot.setSelected(false);
			tvmyshoot.setSelected(true);
			if (mDatasIsShow.size() > currentLocation) {
				myshootsquareflag = true;
				shootsquareflag = false;
				((NewListFragement) fragmentsTemp.get(mDatasFlag
						.get(currentLocation))).refreshShootList("2",tvmyshoot);
			}
			break;
		default:
			break;

		}
	}

	/**
	 * On selection, dismisses any progress dialog and syncs the pager. For a FORUM_PLF column it
	 * shows the shoot bar, restores the toggle and records the position in currentLocation. For
	 * any other column it hides the bar and resets currentLocation to 0.
	 */
	private TypefaceViewPagerIndicator.PageChangeListener mChangeListener = new TypefaceViewPagerIndicator.PageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			dismissProgressDialog();
			mViewPager.setCurrentItem(position);
			// The size checks keep position inside both mListColumnsInfo and mDatasFlag before
			// either is read.
			if (mListColumnsInfo != null
					&& mListColumnsInfo.size() > position
					&& mDatasFlag != null
					&& mDatasFlag.size() > position
					&& !TextUtils.isEmpty((mListColumnsInfo.get(
							mDatasFlag.get(position)).getTempletCode()))
					&& mListColumnsInfo.get(mDatasFlag.get(position))
							.getTempletCode().equals("FORUM_PLF")) {
				if(myshootsquareflag)
				{
					tvshoot.setSelected(false);
					SPreferencesmyy.setData(mContext, "isMyShoot", true);
					tvmyshoot.setSelected(true);
				}else{
					tvshoot.setSelected(true);
					SPreferencesmyy.setData(mContext, "isMyShoot", false);
					tvmyshoot.setSelected(false);
				}
               
				rlshoot.setVisibility(View.VISIBLE);
				lltitleshoot.setEnabled(true);
				currentLocation = position;
			} else {
				rlshoot.setVisibility(View.GONE);
				currentLocation = 0;
				lltitleshoot.setEnabled(false);
			}

		};

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * Returns columns under parentCode whose isSelected equals the given "1" or "0", in ascending
	 * sortid order, or null if the query throws SQLException; callers check for null and empty.
	 */
	private ArrayList<ColumnsInfo> getCoumnsDataFromDb(String isSelected) {
		ArrayList<ColumnsInfo> mColumnsInfo = null;
		try {
			mColumnsInfo = (ArrayList<ColumnsInfo>) DatabaseHelper
					.getHelper(getActivity())
					.getDao(ColumnsInfo.class)
					.queryBuilder()
					.orderBy("sortid", true)
					.where()
					.eq("parentCode", parentCode)
					.and()
					.eq("isSelected",
							isSelected).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return mColumnsInfo;
	}

	/**
	 * 获取天气数据
	 */
	public void getWeatherData() {
		UserClass uClass = new UserDao(getActivity())
				.queryForId(1);
		RequestParams entity = new RequestParams(
				"https://api.newsportal.example/weather.html");
		entity.addBodyParameter("appId", Configs.appId);
		entity.addBodyParameter("sessionId", uClass != null
				&& uClass.getSessionId() != null ? uClass.getSessionId() : "");
		entity.addBodyParameter("token", uClass != null
				&& uClass.getToken() != null ? uClass.getToken() : "");
		x.http().post(entity, new Callback.CommonCallback<String>() {

					@Override
					public void onCancelled(Callback.CancelledException arg0) {
					}

					@Override
					public void onError(Throwable arg0, boolean arg1) {
					}

					@Override
					public void onFinished() {
					}

					@Override
					public void onSuccess(String result) {
						try {
							WeatherDataClass backdataWeather = new WeatherDataClass();
							backdataWeather.getDataClassFromStr(result);
							if (backdataWeather != null
									&& backdataWeather.code == Configs.WANT_LOGIN_CODE) {
								return;
							} else if (backdataWeather != null
									&& backdataWeather.code == 0) {
								if (!TextUtils
										.isEmpty(backdataWeather.data.conditionIconUrl)) {
									ImageLoader.getInstance().displayImage(
											backdataWeather.data.conditionIconUrl,
											iv_main_weather);
								}
								// Builds the range text; for tmpMin 12 and tmpMax 20 it reads
								// "12-20°C".
								String tmpmi = backdataWeather.data.tmpMin
										+ "-" + backdataWeather.data.tmpMax
										+ "\u00b0C";
								tv_main_weather.setText(tmpmi);
							} else {
								BaseTools.getInstance().showToast(
										getActivity(), backdataWeather.message);
							}
						} catch (Exception e) {
							// Any parsing or display failure is caught here, so a bad response
							// leaves the header as it was.
							e.printStackTrace();
						}

					}

				});
	}

}
