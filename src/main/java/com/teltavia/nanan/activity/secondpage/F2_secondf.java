/*
 * Builds a page of channel tabs: it reads the selected channels for one parent menu from the local
 * ORMLite database, makes one fragment per channel based on its template code, and shows them in a
 * ViewPager driven by a tab indicator. Three parallel lists and one map hold the shared state:
 * display names, keys made of name plus template code, and the copied column info for each key. A
 * second map caches fragments by key so they can be reused when channels are reordered.
 * onCreateView builds everything once. The rotate button opens ChannelActivity, and its result
 * rewrites isSelected and sortid in the database before the tabs and pages are rebuilt.
 */
package com.teltavia.nanan.activity.secondpage;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BaseFragement;
import com.teltavia.nanan.activity.ChannelActivity;
import com.teltavia.nanan.activity.NewsSearchActivity;
import com.teltavia.nanan.activity.firstpage.PersonalCenterActivity;
import com.teltavia.nanan.adapter.NewsFragmentPagerAdapter;
import com.teltavia.nanan.dao.MenuDao;
import com.teltavia.nanan.dataclass.GetColumnRequestDataClass;
import com.teltavia.nanan.dataclass.MenuClass;
import com.teltavia.nanan.db.DatabaseHelper;
import com.teltavia.nanan.fragement.ActivityFragment;
import com.teltavia.nanan.fragement.ConvenienceFragment;
import com.teltavia.nanan.fragement.HotlineFragment;
import com.teltavia.nanan.fragement.NewListFragement;
import com.teltavia.nanan.fragement.NewPoliticsPlfFragment;
import com.teltavia.nanan.fragement.NomalLinkFragment;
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

/**
 * The fragment retains its instance, and its view is inflated only once. A two-button toggle strip
 * is shown only when the current tab's template code is FORUM_PLF, and it tells that tab's list
 * which set of entries to load.
 */
public class F2_secondf extends BaseFragement implements View.OnClickListener {
    /**
     * Cached root view. The setup block in onCreateView runs only while this is null, so channels
     * are read from the database on the first call only.
     */
    private View mViewSecond = null;
    /**
     * Assigned when the view is first inflated, which gives other classes static access to the
     * fragment that owns the cached view.
     */
    public static F2_secondf instance = null;
    private RelativeLayout jump_to_search;
    //找到第二页的控件，并对齐赋值
    public MyViewPagerScrollble mViewPagerSecond;

    /**
     * Horizontal scroll container of the tab strip. It is passed to the indicator and reset to x =
     * 0 after every reorder.
     */
    private BounceScrollView mScrollViewSecond;
    /**
     * Rotate button. Tapping it opens ChannelActivity with the selected and unselected channel
     * names.
     */
    private RelativeLayout mRotatImageViewSecond;
    private TypefaceViewPagerIndicator mIndicatorSecond;
    /**
     * Created only by initFragment(false). A reorder calls notifyDataSetChanged on this adapter
     * instead of replacing it.
     */
    private NewsFragmentPagerAdapter mAdapetrSecond;
    //顶部头像按钮
    private ImageView newsSearchSecond;
    //存储当前选中频道的栏目信息，键为频道名字加模板代码
    private Map<String, GetColumnRequestDataClass.ColumnsInfo> mListColumnsInfoSecond;
    //mDatasIsShowSecond中存储的是当前显示的所有频道的名字
    private ArrayList<String> mDatasIsShowSecond;
    /**
     * Keys made of channel name followed by template code, filled in the same order as
     * mDatasIsShowSecond. Index i in both lists describes the same tab. These keys look up both
     * mListColumnsInfoSecond and fragmentsTempSecond, so a name "A" with code "X" is stored under
     * "AX".
     */
    private ArrayList<String> mDatasFlagSecond;
    private LinearLayout lltitleshootSecond;
    private RelativeLayout rlshootSecond;
    //我的曝光、全部曝光切换按钮
    private TextView tv_top_title, tvmyshootSecond, tvshootSecond;
    private ImageView tv_main_search;
    /**
     * Names of channels the user left unselected, as returned by ChannelActivity. Their only use
     * is to set isSelected to 0 for the matching rows.
     */
    private ArrayList<String> mDatasNoSelectorSecond;
    //碎片集合
    private ArrayList<Fragment> fragmentsSecond = new ArrayList<Fragment>();
    //碎片名字存储
    private ArrayList<String> mDatasTempSecond;

    //所有碎片的tag对应的集合
    private Map<String, Fragment> fragmentsTempSecond = new HashMap<String, Fragment>();
    /**
     * Scratch objects. Each database row is copied field by field into a new ColumnsInfo before it
     * goes into mListColumnsInfoSecond, so the map holds new objects and not the DAO's query
     * results.
     */
    private GetColumnRequestDataClass.ColumnsInfo mColumnsInfoDbSecond, mColumnsInfoAddSecond;
    /**
     * Request code for ChannelActivity. onActivityResult acts only on this code together with
     * RESULT_OK.
     */
    private static final int SORTSOAT = 1000;

    /**
     * parentId of the second MenuClass row. Every channel query filters parentCode on this value,
     * and it is never assigned when the menu table has fewer than two rows.
     */
    private String parentCodeSecond;
    /**
     * Index of the current tab while that tab is a FORUM_PLF page, otherwise 0. The toggle buttons
     * use it to find which fragment to refresh.
     */
    private int currentLocationSecond = 0;  //默认第一个视图
    /**
     * 是否选中我的曝光
     **/
    private boolean myshootsquareflagSecond = false;//默认不是

    /**
     * 是否全部曝光
     */
    private boolean shootsquareflagSecond = true;    //默认是否是全部曝光页面，默认是

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment survives activity recreation, so the cached view, lists and fragment cache
        // are kept and are not rebuilt from the database.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates the view and loads channels. Later calls return the same
        // view, which is why it is detached from its old parent below.
        if (mViewSecond == null) {
            mViewSecond = inflater.inflate(R.layout.f2, container, false);
            mViewSecond.setClickable(true);
            instance = this;
            jump_to_search = (RelativeLayout) mViewSecond.findViewById(R.id.jump_to_search);
            jump_to_search.setOnClickListener(this);
            mViewPagerSecond = (MyViewPagerScrollble) mViewSecond.findViewById(R.id.mViewPagerF2);
            mScrollViewSecond = (BounceScrollView) mViewSecond.findViewById(R.id.id_scrollview);
            newsSearchSecond = (ImageView) mViewSecond.findViewById(R.id.tv_main_search);
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.icon_head);
            newsSearchSecond.setImageBitmap(bm);
            rlshootSecond = (RelativeLayout) mViewSecond.findViewById(R.id.rlshoot);
            tvmyshootSecond = (TextView) mViewSecond.findViewById(R.id.tvmyshoot);
            tvshootSecond = (TextView) mViewSecond.findViewById(R.id.tvshoot);
            tvmyshootSecond.setOnClickListener(this);
            tvshootSecond.setOnClickListener(this);
            mRotatImageViewSecond = (RelativeLayout) mViewSecond.findViewById(R.id.id_rotat_imageView);
            mRotatImageViewSecond.setOnClickListener(this);
            mIndicatorSecond = (TypefaceViewPagerIndicator) mViewSecond.findViewById(R.id.id_indicator);
            lltitleshootSecond = (LinearLayout) mViewSecond.findViewById(R.id.lltitleshoot);

            // The collections are created here and not at declaration, so they exist only after
            // the first onCreateView. GetCommentDataFromDb, called next, clears and fills them.
            mListColumnsInfoSecond = new HashMap<String, GetColumnRequestDataClass.ColumnsInfo>();
            mDatasIsShowSecond = new ArrayList<String>();
            mDatasFlagSecond = new ArrayList<String>();
            mDatasNoSelectorSecond = new ArrayList<String>();
            mDatasTempSecond = new ArrayList<String>();

            // Reads every menu row. The row at index 1 supplies the parent code, so rows [A, B, C]
            // give B's parentId, while zero or one row leaves it unset.
            ArrayList<MenuClass> listMenu = (ArrayList<MenuClass>) new MenuDao(getActivity()).queryForAll();
            //第二页对应第二个菜单
            if (listMenu != null && listMenu.size() > 1) {
                parentCodeSecond = listMenu.get(1).parentId;
            }
            // Order matters: parentCodeSecond has to be set first, because getCoumnsDataFromDb
            // filters on it.
            GetCommentDataFromDb();
            UpDataAppMethod();
        }
        // Android refuses to add a view that already has a parent. The retained view is therefore
        // removed from its previous container before it is returned for reuse.
        ViewGroup parent = (ViewGroup) mViewSecond.getParent();
        if (parent != null) {
            parent.removeView(mViewSecond);
        }
        return mViewSecond;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 从数据库读取已选频道
     */

    private void GetCommentDataFromDb() {
        //获取已选中的频道
        List<GetColumnRequestDataClass.ColumnsInfo> mListColumns = getCoumnsDataFromDb("1");
        //清空数据
        mDatasIsShowSecond.clear();
        // All four structures are cleared together, so no stale key survives from an earlier load.
        mDatasFlagSecond.clear();
        mDatasTempSecond.clear();
        mListColumnsInfoSecond.clear();
        // One pass over the rows, already sorted by sortid, fills every structure. The name goes
        // into the display list and the temp list, name plus templetCode goes into the key list,
        // and a copied ColumnsInfo is stored under that key. Two rows sharing both name and code
        // add two list entries but only one map entry.
        if (mListColumns != null && mListColumns.size() > 0) {
            for (int i = 0; i < mListColumns.size(); i++) {
                mColumnsInfoDbSecond = new GetColumnRequestDataClass.ColumnsInfo();
                //数据存储为集合
                mDatasIsShowSecond.add(mListColumns.get(i).name);
                //记录视频频道的位置
                if (!TextUtils.isEmpty(mListColumns.get(i).name) && mListColumns.get(i).name.equals("\u89c6\u9891")) {
                    // Stores the row index i under the videoIndex preference, so the value equals
                    // that channel's tab position. If no name matches, the earlier stored value is
                    // left as it was, because only onActivityResult resets it to -1.
                    SPreferencesmyy.setData(getActivity(), "videoIndex", i);
                }
                mDatasFlagSecond.add(mListColumns.get(i).name + mListColumns.get(i).templetCode);
                mDatasTempSecond.add(mListColumns.get(i).name);
                //复制栏目信息
                mColumnsInfoDbSecond.setCode(mListColumns.get(i).getCode());
                mColumnsInfoDbSecond.setColumnsType(mListColumns.get(i).getColumnsType());
                mColumnsInfoDbSecond.setColumnsUrl(mListColumns.get(i).getColumnsUrl());
                mColumnsInfoDbSecond.setId(mListColumns.get(i).getId());
                mColumnsInfoDbSecond.setImageUrl(mListColumns.get(i).getImageUrl());
                mColumnsInfoDbSecond.setTempletCode(mListColumns.get(i).getTempletCode());
                mColumnsInfoDbSecond.setName(mListColumns.get(i).getName());
                mColumnsInfoDbSecond.setParentCode(mListColumns.get(i).getParentCode());
                mColumnsInfoDbSecond.setSortNo(mListColumns.get(i).getSortNo());
                mColumnsInfoDbSecond.setIndex(mListColumns.get(i).getIndex());
                mListColumnsInfoSecond.put(mListColumns.get(i).name + mListColumns.get(i).templetCode, mColumnsInfoDbSecond);
            }
        }
        // Tabs and pages are set up only when at least one channel is selected. With none, the
        // pager gets no adapter here.
        if (mDatasIsShowSecond.size() > 0) {
            // Keeps up to two pages on each side of the current one alive, so neighbouring
            // channels are not recreated on every swipe.
            mViewPagerSecond.setOffscreenPageLimit(2);
            //设置频道标题栏
            addHeadTitleMsg();
            initFragment(false);
        }
    }

    /**
     * 初始化所有碎片
     */
    private void initFragment(boolean isViewChange) {
        // true is used after a reorder: onActivityResult has already refilled fragmentsSecond, and
        // the existing adapter only needs notifying. false rebuilds every fragment and creates a
        // new adapter.
        if (isViewChange) {  //若为更新调用此方法
            try {
                // Any exception, including one from a null adapter when no channels existed at
                // first load, is printed and ignored.
                mAdapetrSecond.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {  //不是的话要根据不同的TempletCode来设置不同的Fragment
            // The page list and the key-to-fragment cache are both rebuilt from scratch, so
            // fragments from an earlier load are dropped.
            fragmentsSecond.clear();
            fragmentsTempSecond.clear();
            if (mListColumnsInfoSecond != null && mListColumnsInfoSecond.size() > 0) {
                // The loop count is the map's size, and each key comes from mDatasFlagSecond at
                // the same i. The template code picks the fragment, tested in this order:
                // HOT_PHONE_PLF, POLITICS_PLF, NOMAL_LINK or P_NOMAL_LINK, BIANMING_PLF,
                // ACTIVITY_PLF. Anything else gets a NewListFragement, including a missing entry
                // or an empty code. Each fragment is appended at position i and cached under key
                // i.
                for (int i = 0; i < mListColumnsInfoSecond.size(); i++) {
                    // 热点电话栏目
                    if (mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)) != null && !TextUtils.isEmpty(mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)).templetCode) && mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)).templetCode.equals("HOT_PHONE_PLF")) {
                        HotlineFragment mHotlineFragment = new HotlineFragment();
                        fragmentsSecond.add(mHotlineFragment);
                        fragmentsTempSecond.put(mDatasFlagSecond.get(i), mHotlineFragment);
                    }
                    // 新闻政治栏目
                    else if (mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)) != null && !TextUtils.isEmpty(mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)).templetCode) && mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)).templetCode.equals("POLITICS_PLF")) {
                        NewPoliticsPlfFragment mPoliticsPlfFragment = new NewPoliticsPlfFragment();
                        fragmentsSecond.add(mPoliticsPlfFragment);
                        fragmentsTempSecond.put(mDatasFlagSecond.get(i), mPoliticsPlfFragment);
                    }
                    //外链栏目
                    else if (mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)) != null && !TextUtils.isEmpty(mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)).templetCode) && (mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)).templetCode.equals("NOMAL_LINK") || mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)).templetCode.equals("P_NOMAL_LINK"))) {
                        // Link pages receive only the column URL and template code. The list
                        // fallback receives the whole ColumnsInfo and the pager.
                        NomalLinkFragment nomalLinkFragment = new NomalLinkFragment(mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)).columnsUrl, mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)).templetCode);
                        fragmentsSecond.add(nomalLinkFragment);
                        fragmentsTempSecond.put(mDatasFlagSecond.get(i), nomalLinkFragment);
                    }
                    //便民服务栏目
                    else if (mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)) != null && !TextUtils.isEmpty(mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)).templetCode) && mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)).templetCode.equals("BIANMING_PLF")) {
                        ConvenienceFragment mConvenienceFragment = new ConvenienceFragment();
                        fragmentsSecond.add(mConvenienceFragment);
                        fragmentsTempSecond.put(mDatasFlagSecond.get(i), mConvenienceFragment);
                    }
                    //活动栏目
                    else if (mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)) != null && !TextUtils.isEmpty(mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)).templetCode) && mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)).templetCode.equals("ACTIVITY_PLF")) {
                        ActivityFragment activityFragment = new ActivityFragment();
                        fragmentsSecond.add(activityFragment);
                        fragmentsTempSecond.put(mDatasFlagSecond.get(i), activityFragment);
                    } else { // 其他类型一律为普通模板新闻列表
                        NewListFragement newfragment = new NewListFragement(getActivity(), mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)), mViewPagerSecond);
                        fragmentsSecond.add(newfragment);
                        fragmentsTempSecond.put(mDatasFlagSecond.get(i), newfragment);
                    }
                }
            }
            // The adapter is built on the activity's fragment manager with the list just filled,
            // and the pager starts showing it at once.
            mAdapetrSecond = new NewsFragmentPagerAdapter(getActivity().getSupportFragmentManager(), fragmentsSecond);
            mViewPagerSecond.setAdapter(mAdapetrSecond);

        }
    }

    /**
     * 重新加载tab
     */
    private void addHeadTitleMsg() {
        // Called on first load and after each reorder. Titles are reset from mDatasIsShowSecond,
        // and the indicator is rebound to start at tab 0.
        mIndicatorSecond.clearDisappearingChildren();
        mIndicatorSecond.setTabItemTitles(mDatasIsShowSecond);//将数据集合设置给指示器
        // An error while binding the indicator is printed, and the listener and toggle setup below
        // still run.
        try {
            //初始化指示器
            mIndicatorSecond.setViewPager(mViewPagerSecond, mScrollViewSecond, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置控件监听事件
        mRotatImageViewSecond.setOnClickListener(this);
        mIndicatorSecond.setItemClickEvent();
        //设置指示器的翻页监听
        mIndicatorSecond.setOnPageChangeListener(mChangeListener);
        //第一个频道为论坛时显示曝光切换栏
        if (mListColumnsInfoSecond.size() > 0) {
            // Only the first tab is checked, because the indicator was just bound at position 0.
            // When its template code is FORUM_PLF, the strip is shown, its buttons match
            // myshootsquareflagSecond, and the isMyShoot preference is written with the same
            // boolean.
            if (mListColumnsInfoSecond != null && mListColumnsInfoSecond.size() > 0 && mDatasFlagSecond != null && mDatasFlagSecond.size() > 0 && !TextUtils.isEmpty(mListColumnsInfoSecond.get(mDatasFlagSecond.get(0)).getTempletCode()) && mListColumnsInfoSecond.get(mDatasFlagSecond.get(0)).getTempletCode().equals("FORUM_PLF")) {
                rlshootSecond.setVisibility(View.VISIBLE);
                if (myshootsquareflagSecond) {  //若选中我的曝光
                    tvshootSecond.setSelected(false);   //全部曝光
                    tvmyshootSecond.setSelected(true);    //我的曝光
                    SPreferencesmyy.setData(mContext, "isMyShoot", true);
                } else {           //若不是
                    tvshootSecond.setSelected(true);
                    SPreferencesmyy.setData(mContext, "isMyShoot", false);
                    tvmyshootSecond.setSelected(false);
                }
                lltitleshootSecond.setEnabled(true);
            } else {
                // For any other first tab, the strip is hidden and its title row disabled.
                rlshootSecond.setVisibility(View.GONE);
                lltitleshootSecond.setEnabled(false);
            }
        }
    }

    /**
     * 页面监听
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Moves the pager to the page reported as selected.
            mViewPagerSecond.setCurrentItem(position);
        }
    };

    /**
     * 指示器的监听
     */
    private TypefaceViewPagerIndicator.PageChangeListener mChangeListener = new TypefaceViewPagerIndicator.PageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Runs whenever the indicator reports a new tab: an open progress dialog is closed,
            // the pager follows, and the toggle strip is updated for that tab.
            dismissProgressDialog();
            mViewPagerSecond.setCurrentItem(position);  //滑动指示器加载碎片数据
            // The size checks bound position against both the map and the key list, so an
            // out-of-range position just hides the strip. With keys [AX, BFORUM_PLF], position 1
            // shows the strip and sets currentLocationSecond to 1, while position 0 hides it and
            // resets it to 0.
            if (mListColumnsInfoSecond != null && mListColumnsInfoSecond.size() > position && mDatasFlagSecond != null && mDatasFlagSecond.size() > position && !TextUtils.isEmpty(mListColumnsInfoSecond.get(mDatasFlagSecond.get(position)).getTempletCode()) && mListColumnsInfoSecond.get(mDatasFlagSecond.get(position)).getTempletCode().equals("FORUM_PLF")) {
                if (myshootsquareflagSecond) {  //若选中我的曝光
                    tvshootSecond.setSelected(false);
                    SPreferencesmyy.setData(mContext, "isMyShoot", true);
                    tvmyshootSecond.setSelected(true);
                } else {
                    tvshootSecond.setSelected(true);
                    SPreferencesmyy.setData(mContext, "isMyShoot", false);
                    tvmyshootSecond.setSelected(false);
                }
                rlshootSecond.setVisibility(View.VISIBLE);
                lltitleshootSecond.setEnabled(true);
                currentLocationSecond = position;
            } else {
                rlshootSecond.setVisibility(View.GONE);
                currentLocationSecond = 0;
                lltitleshootSecond.setEnabled(false);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            BaseTools.getInstance().closeKeyBoard(mViewPagerSecond);  //滑动时关闭软键盘
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from ChannelActivity under SORTSOAT changes anything. Any other
        // result leaves the tabs as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SORTSOAT:
                    // The order of names returned in iteminformation becomes the new tab order.
                    // The key list is rebuilt from the database further down.
                    mDatasIsShowSecond.clear();
                    mDatasFlagSecond.clear();
                    mDatasNoSelectorSecond.clear();
                    try {
                        // If reading the extras throws, for example with a null data intent, the
                        // exception is printed and the cleared lists are kept.
                        mDatasIsShowSecond = data.getStringArrayListExtra("iteminformation");
                        //获取未选中的频道
                        mDatasNoSelectorSecond = data.getStringArrayListExtra("iteminformationother");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Each returned unselected name gets isSelected set to 0. Rows are matched by
                    // name alone, with no parentCode condition.
                    if (mDatasNoSelectorSecond.size() > 0) {
                        try {
                            Dao columnDao = DatabaseHelper.getHelper(getActivity()).getDao(GetColumnRequestDataClass.ColumnsInfo.class);
                            UpdateBuilder<Account, String> updateBuilder = columnDao.updateBuilder();
                            for (int i = 0; i < mDatasNoSelectorSecond.size(); i++) {
                                updateBuilder.updateColumnValue("isSelected", 0);
                                Where<Account, String> wherePss = updateBuilder.where();
                                wherePss.eq("name", mDatasNoSelectorSecond.get(i));
                                updateBuilder.update();
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                    }

                    // Selected names get isSelected 1 and a sortid equal to their position, so [A,
                    // B, C] get sortid 0, 1 and 2. That is the order the query below sorts by.
                    if (mDatasIsShowSecond.size() > 0) {
                        try {
                            Dao columnDao = DatabaseHelper.getHelper(getActivity()).getDao(GetColumnRequestDataClass.ColumnsInfo.class);
                            UpdateBuilder<Account, String> updateBuilder = columnDao.updateBuilder();
                            for (int i = 0; i < mDatasIsShowSecond.size(); i++) {
                                updateBuilder.updateColumnValue("isSelected", 1);
                                updateBuilder.updateColumnValue("sortid", i);
                                Where<Account, String> wherePss = updateBuilder.where();
                                wherePss.eq("name", mDatasIsShowSecond.get(i));
                                updateBuilder.update();
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                    }

                    //重新获取数据库频道信息
                    try {
                        // Rebuilds the key list from this parent's selected rows in sortid order.
                        // Index i then pairs with name i in mDatasIsShowSecond whenever the
                        // returned names match the rows just updated.
                        Dao<GetColumnRequestDataClass.ColumnsInfo, String> columnDao = DatabaseHelper.getHelper(getActivity()).getDao(GetColumnRequestDataClass.ColumnsInfo.class);
                        List<GetColumnRequestDataClass.ColumnsInfo> mListColumnsTemp = columnDao.queryBuilder().orderBy("sortid", true).where().eq("parentCode", parentCodeSecond).and().eq("isSelected", 1).query();
                        if (mListColumnsTemp != null && mListColumnsTemp.size() > 0) {
                            for (int i = 0; i < mListColumnsTemp.size(); i++) {
                                mDatasFlagSecond.add(mListColumnsTemp.get(i).name + mListColumnsTemp.get(i).templetCode);
                            }
                        }
                    } catch (SQLException e1) {
                        e1.printStackTrace();
                    }

                    // Reset before the loop, so a new order without the matching channel leaves -1
                    // and not an out-of-date index.
                    SPreferencesmyy.setData(getActivity(), "videoIndex", -1);   //重置视频频道位置为-1
                    // fragmentsSecond is refilled in the new order, while fragmentsTempSecond
                    // keeps every fragment built so far. A channel that was already shown
                    // therefore reuses the same fragment instance.
                    fragmentsSecond.clear();
                    if (mDatasIsShowSecond != null && mDatasIsShowSecond.size() > 0) {
                        //查询获取每个频道对应的碎片
                        for (int i = 0; i < mDatasIsShowSecond.size(); i++) {
                            if (!TextUtils.isEmpty(mDatasIsShowSecond.get(i)) && mDatasIsShowSecond.get(i).equals("\u89c6\u9891")) {
                                SPreferencesmyy.setData(getActivity(), "videoIndex", i);
                            }
                            // A key missing from the cache means a newly added channel. Its row is
                            // looked up by name and copied into mListColumnsInfoSecond, and a
                            // fragment is chosen by template code with the same rules as
                            // initFragment. If the lookup finds no row, no fragment is added for
                            // that position.
                            if (fragmentsTempSecond.get(mDatasFlagSecond.get(i)) == null) {
                                try {
                                    Dao<GetColumnRequestDataClass.ColumnsInfo, String> columnDao = DatabaseHelper.getHelper(getActivity()).getDao(GetColumnRequestDataClass.ColumnsInfo.class);
                                    List<GetColumnRequestDataClass.ColumnsInfo> mListColumns = columnDao.queryBuilder().where().eq("name", mDatasIsShowSecond.get(i).toString()).query();
                                    if (mListColumns != null && mListColumns.size() > 0) {
                                        mColumnsInfoAddSecond = new GetColumnRequestDataClass.ColumnsInfo();
                                        mColumnsInfoAddSecond.setCode(mListColumns.get(0).getCode());
                                        mColumnsInfoAddSecond.setColumnsType(mListColumns.get(0).getColumnsType());
                                        mColumnsInfoAddSecond.setColumnsUrl(mListColumns.get(0).getColumnsUrl());
                                        mColumnsInfoAddSecond.setId(mListColumns.get(0).getId());
                                        mColumnsInfoAddSecond.setImageUrl(mListColumns.get(0).getImageUrl());
                                        mColumnsInfoAddSecond.setTempletCode(mListColumns.get(0).getTempletCode());
                                        mColumnsInfoAddSecond.setName(mListColumns.get(0).getName());
                                        mColumnsInfoAddSecond.setParentCode(mListColumns.get(0).getParentCode());
                                        mColumnsInfoAddSecond.setSortNo(mListColumns.get(0).getSortNo());
                                        mColumnsInfoAddSecond.setIndex(mListColumns.get(0).getIndex());
                                        mListColumnsInfoSecond.put(mDatasFlagSecond.get(i).toString(), mColumnsInfoAddSecond);

                                        // This first test reads the template code straight from
                                        // the row. The later branches read the copy just stored in
                                        // the map, which holds the same code.
                                        if (mListColumns.get(0) != null && !TextUtils.isEmpty(mListColumns.get(0).templetCode) && mListColumns.get(0).templetCode.equals("HOT_PHONE_PLF")) {
                                            HotlineFragment mHotlineFragment = new HotlineFragment();
                                            fragmentsSecond.add(mHotlineFragment);
                                            fragmentsTempSecond.put(mDatasFlagSecond.get(i), mHotlineFragment);
                                        }
                                        // 新闻政治栏目
                                        else if (mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)) != null && !TextUtils.isEmpty(mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)).templetCode) && mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)).templetCode.equals("POLITICS_PLF")) {
                                            NewPoliticsPlfFragment mPoliticsPlfFragment = new NewPoliticsPlfFragment();
                                            fragmentsSecond.add(mPoliticsPlfFragment);
                                            fragmentsTempSecond.put(mDatasFlagSecond.get(i), mPoliticsPlfFragment);
                                        }
                                        //外链栏目
                                        else if (mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)) != null && !TextUtils.isEmpty(mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)).templetCode) && (mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)).templetCode.equals("NOMAL_LINK") || mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)).templetCode.equals("P_NOMAL_LINK"))) {
                                            NomalLinkFragment nomalLinkFragment = new NomalLinkFragment(mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)).columnsUrl, mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)).templetCode);
                                            fragmentsSecond.add(nomalLinkFragment);
                                            fragmentsTempSecond.put(mDatasFlagSecond.get(i), nomalLinkFragment);
                                        }
                                        //便民服务栏目
                                        else if (mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)) != null && !TextUtils.isEmpty(mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)).templetCode) && mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)).templetCode.equals("BIANMING_PLF")) {
                                            ConvenienceFragment mConvenienceFragment = new ConvenienceFragment();
                                            fragmentsSecond.add(mConvenienceFragment);
                                            fragmentsTempSecond.put(mDatasFlagSecond.get(i), mConvenienceFragment);
                                        }
                                        //活动栏目
                                        else if (mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)) != null && !TextUtils.isEmpty(mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)).templetCode) && mListColumnsInfoSecond.get(mDatasFlagSecond.get(i)).templetCode.equals("ACTIVITY_PLF")) {
                                            ActivityFragment activityFragment = new ActivityFragment();
                                            fragmentsSecond.add(activityFragment);
                                            fragmentsTempSecond.put(mDatasFlagSecond.get(i), activityFragment);
                                        } else {
                                            NewListFragement newfragment = new NewListFragement(getActivity(), mColumnsInfoAddSecond, mViewPagerSecond);
                                            fragmentsSecond.add(newfragment);
                                            fragmentsTempSecond.put(mDatasFlagSecond.get(i), newfragment);
                                        }
                                    }
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                fragmentsSecond.add(fragmentsTempSecond.get(mDatasFlagSecond.get(i)));
                            }
                        }
                    }

                    // mDatasTempSecond is made to mirror the new list of shown names.
                    mDatasTempSecond.clear();
                    mDatasTempSecond.addAll(mDatasIsShowSecond);
                    //刷新标题栏和碎片内容
                    setChangelView();
                    // Returns the tab strip to its start, since the titles were just replaced.
                    mScrollViewSecond.scrollTo(0, 0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Refreshes the titles first, then notifies the existing adapter about the refilled fragment
     * list, so no new adapter is created.
     */
    private void setChangelView() {
        addHeadTitleMsg();
        initFragment(true);
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // This class sets this listener on jump_to_search, id_rotat_imageView, tvshoot and
        // tvmyshoot, and each id is handled by its own case.
        switch (v.getId()) {
            case R.id.tv_main_search:
                Intent intent1 = new Intent(getActivity(), PersonalCenterActivity.class);
                startActivity(intent1);
                break;
            case R.id.tv_main_head:
                Intent intent = new Intent(getActivity(),
                        PersonalCenterActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.id_rotat_imageView:
                //获取其他未选择的频道
                ArrayList<GetColumnRequestDataClass.ColumnsInfo> mCoumnsIsNoShowSecond = getCoumnsDataFromDb("0");
                // Names of this parent's unselected channels in sortid order. An empty list is
                // sent when there are none or when the query returned null.
                ArrayList<String> mListNoshowSecond = new ArrayList<>();
                if (mCoumnsIsNoShowSecond != null && mCoumnsIsNoShowSecond.size() > 0) {
                    for (int i = 0; i < mCoumnsIsNoShowSecond.size(); i++) {
                        mListNoshowSecond.add(mCoumnsIsNoShowSecond.get(i).name);  //收集未选中频道的名字
                    }
                }
                // ChannelActivity gets the selected and unselected names under the same extra keys
                // that onActivityResult reads back, and its result arrives with request code
                // SORTSOAT.
                Intent intent_channel = new Intent(getActivity(), ChannelActivity.class);
                intent_channel.putStringArrayListExtra("iteminformation", mDatasIsShowSecond );//选择的频道名字的集合
                intent_channel.putStringArrayListExtra("iteminformationother", mListNoshowSecond);  //未选中频道名字的集合
                startActivityForResult(intent_channel, SORTSOAT);
                break;
            case R.id.jump_to_search:
                Intent intent2 = new Intent(getActivity(), NewsSearchActivity.class);
                startActivity(intent2);
                break;
            case R.id.tvshoot:   //全部曝光

                // The flags and the preference are set before the bounds check, so the choice is
                // remembered even when no page is refreshed. Otherwise the fragment cached for the
                // current forum tab reloads with list type "1". currentLocationSecond is 0 unless
                // the selected tab is a forum tab.
                myshootsquareflagSecond = false;
                shootsquareflagSecond = true;
                tvshootSecond.setSelected(true);  //全部曝光   开始选中
                tvmyshootSecond.setSelected(false);
                SPreferencesmyy.setData(mContext, "isMyShoot", false);
                if (mDatasIsShowSecond.size() > currentLocationSecond) {
                    myshootsquareflagSecond = false;
                    shootsquareflagSecond = true;
                    ((NewListFragement) fragmentsTempSecond.get((mDatasFlagSecond.get(currentLocationSecond)))).refreshShootList("1", null);
                }
                break;
            case R.id.tvmyshoot:   //我的曝光
                // Mirrors the case above with the flags reversed, isMyShoot set to true, and list
                // type "2" sent to the current forum page.
                myshootsquareflagSecond = true;
                shootsquareflagSecond = false;
                SPreferencesmyy.setData(mContext, "isMyShoot", true);
                tvshootSecond.setSelected(false);
                tvmyshootSecond.setSelected(true);
                if (mDatasIsShowSecond.size() > currentLocationSecond) {
                    myshootsquareflagSecond = true;
                    shootsquareflagSecond = false;
                    ((NewListFragement) fragmentsTempSecond.get((mDatasFlagSecond.get(currentLocationSecond)))).refreshShootList("2", null);
                }
                break;
        }
    }

    /**
     * 获取数据库栏目，根据isSelected状态
     */
    private ArrayList<GetColumnRequestDataClass.ColumnsInfo> getCoumnsDataFromDb(String isSelected) {
        // Returns this parent's rows whose isSelected equals the given string, sorted by sortid
        // ascending, or null if the query throws. Callers pass "1" for shown channels and "0" for
        // hidden ones.
        ArrayList<GetColumnRequestDataClass.ColumnsInfo> resultArr = null;
        Dao<GetColumnRequestDataClass.ColumnsInfo, String> columnDao;
        try {
            columnDao = DatabaseHelper.getHelper(getActivity()).getDao(GetColumnRequestDataClass.ColumnsInfo.class);
            resultArr = (ArrayList<GetColumnRequestDataClass.ColumnsInfo>) columnDao.queryBuilder().orderBy("sortid", true).
                    where().eq("parentCode", parentCodeSecond).and().eq("isSelected", isSelected).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return resultArr;
    }

}
