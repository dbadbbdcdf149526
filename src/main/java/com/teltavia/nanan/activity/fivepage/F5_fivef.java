/*
 * Shows a paged list of activity entries under a two-tab drop-down filter, one tab for time range
 * and one for type. The view is built once; it then fetches the first page and the type list. A
 * filter pick or a pull-to-refresh reloads the first page with the current rangeType and showType.
 * Load-more sends the last item's id, sort number and start time as a cursor. Both requests share
 * the callBack class, told apart by a flag: flag 1 replaces or appends to data and updates lastId,
 * flag 2 rebuilds typeData. Tapping a row opens a detail screen with the item converted to a news
 * entry.
 */
package com.teltavia.nanan.activity.fivepage;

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
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.teltavia.nanan.dataclass.NewListItemDataClass;
import com.teltavia.nanan.dataclass.SettingClass;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.util.BaseTools;
import com.teltavia.nanan.util.DownMenuUtils.DropDownMenu_huodong;
import com.teltavia.nanan.util.Options;
import com.teltavia.nanan.util.ScreenUtils;
import com.teltavia.nanan.view.XListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 活动Fragment
 */
public class F5_fivef extends BaseFragement implements View.OnClickListener {

    /**
     * Set to this fragment when its view is first built in onCreateView, and stays null before
     * that.
     */
    public static F5_fivef instance = null;
    /**
     * Run after BaseTools obtains a session during a pull-to-refresh; it reloads the first page
     * with the current filters.
     */
    private BaseTools.GetSessionRequestNetInterFace mInterface;
    private XListView xlistview;
    /**
     * Backing list for the adapter; a successful first-page response clears it first, a load-more
     * response appends to it.
     */
    private ArrayList<ActListItem> data = new ArrayList<ActListItem>();
    private MyAdapter adapter;
    /**
     * Id of the last item in data, as a string, set after each successful list response that
     * leaves data non-empty. It stays "" until then and also steers which empty-result toast is
     * shown.
     */
    private String lastId = "";
    private DropDownMenu_huodong mDropDownMenu;
    /**
     * Initial tab texts; their order must match popupViews, time filter first and type filter
     * second.
     */
    private String[] headers = {"全部活动", "全部类型"};
    private List<View> popupViews = new ArrayList<View>();

    /**
     * Filter codes sent with every list request; they stay null until the user picks an entry in
     * the matching drop-down.
     */
    private String rangeType;
    private String showType;
    /**
     * Time choices built locally by initData: code "" for all, "0" and "1" for the two expiry
     * states.
     */
    public ArrayList<NameCode> timeData = new ArrayList<NameCode>();
    public ArrayList<NameCode> typeData = new ArrayList<NameCode>();
    private DropDownAdapter_huodong timeAdapter;
    private DropDownAdapter_huodong typeAdapter;
    /**
     * Inflated once and returned again on later onCreateView calls, since the fragment instance is
     * retained.
     */
    private View mViewSecond = null;

    /**
     * Cached from the stored user on each list request; an empty sessionId makes a pull-to-refresh
     * fetch a session before reloading.
     */
    private String sessionId = "";
    private String token = "";

    /**
     * Set through refreshList and consumed once by the next finished type request, which then
     * calls the menu's switchMenuTemp.
     */
    private boolean isShowFlag;


    private int screenWidth;

    private TextView tv_title;
    private ImageView tv_main_search;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object, and with it mViewSecond and the loaded data, across
        // configuration changes.
        this.setRetainInstance(true);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Building, listener setup and the first two requests happen only on the first call; later
        // calls reuse the same view.
        if (mViewSecond == null) {

            mViewSecond = inflater.inflate(R.layout.f5, container, false);
            // 屏蔽fragment事件穿透
            mViewSecond.setClickable(true);
            instance = this;
            mDropDownMenu = (DropDownMenu_huodong) mViewSecond.findViewById(R.id.dropDownMenu);

            mInterface = new BaseTools.GetSessionRequestNetInterFace() {

                @Override
                public void doMyWork() {
                    // Empty cursor and isAdd false, so a successful response replaces the list
                    // with the first page.
                    getDataActList(false, "", rangeType, showType, "", "");
                }
            };

            initData();

            initView();


            // data is still empty here, so appending with isAdd true gives the same result as
            // replacing.
            getDataActList(true, "", rangeType, showType, "", "");
            // No TextView is passed, so onFinished has nothing to make clickable again.
            getActTypes(null);


        }

        // A reused view can still be attached to its old container, and Android refuses to add a
        // view that already has a parent, so it is detached first.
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

    private void initData() {

        // noNetNote returns true when the network is available, so the fixed choices are filled
        // only when online. Clearing first keeps repeated calls from refreshList from adding
        // duplicates.
        if (noNetNote()) {
            timeData.clear();
            NameCode c0 = new NameCode();
            c0.code = "";
            c0.name = "全部活动";
            timeData.add(c0);

            NameCode c1 = new NameCode();
            c1.code = "0";
            c1.name = "已过期";
            timeData.add(c1);

            NameCode c2 = new NameCode();
            c2.code = "1";
            c2.name = "未过期";
            timeData.add(c2);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initView() {

        // Kept in a field because the adapter sizes each picture from it.
        screenWidth = ScreenUtils.getScreenWidth(getActivity());
        mViewSecond.findViewById(R.id.iv_back).setVisibility(View.INVISIBLE);
        tv_title = (TextView) mViewSecond.findViewById(R.id.tv_top_title);
        tv_title.setText("活动");
        tv_main_search = (ImageView) mViewSecond.findViewById(R.id.tv_main_search);
        Bitmap selectorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_top_life);
        tv_main_search.setImageBitmap(selectorBitmap);
        tv_main_search.setVisibility(View.VISIBLE);
        tv_main_search.setOnClickListener(this);

        // Two plain lists serve as the drop-down panels; the order in which they are added to
        // popupViews must match headers.
        ListView mListTimeView = new ListView(getActivity());
        timeAdapter = new DropDownAdapter_huodong(getActivity(), timeData);
        mListTimeView.setDividerHeight(0);
        mListTimeView.setAdapter(timeAdapter);

        ListView typeView = new ListView(getActivity());
        typeAdapter = new DropDownAdapter_huodong(getActivity(), typeData);
        typeView.setDividerHeight(0);
        typeView.setAdapter(typeAdapter);

        popupViews.add(mListTimeView);
        popupViews.add(typeView);


        // A pick moves the check mark, shows the chosen name on the tab, closes the menu, stores
        // the code and reloads the first page with an empty cursor.
        mListTimeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                timeAdapter.setCheckItem(i);
                mDropDownMenu.setTabText(timeData.get(i).name);
                mDropDownMenu.closeMenu();
                rangeType = timeData.get(i).getCode();

                getDataActList(false, "", rangeType, showType, "", "");

            }
        });

        typeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same flow as the time list, but it sets showType from typeData, which is filled
                // by the type request.
                typeAdapter.setCheckItem(i);
                mDropDownMenu.setTabText(typeData.get(i).name);
                mDropDownMenu.closeMenu();
                showType = typeData.get(i).getCode();

                getDataActList(false, "", rangeType, showType, "", "");
            }
        });

        xlistview = new XListView(getActivity());
        // List height is the screen height minus 172 dp; at density 3 that is 516 px, so a 1920 px
        // screen gives about 1404 px.
        int h = ScreenUtils.getScreenHeight(mContext) - BaseTools.getInstance().dip2px(mContext, 172);
        xlistview.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(mContext),
                h));
        xlistview.setDivider(null);
        adapter = new MyAdapter(getActivity());
        initRefresh();
        xlistview.setAdapter(adapter);

        // Hands the tab texts, the two panels and the activity list to the menu, which shows the
        // list as its content.
        mDropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, xlistview);
    }

    /**
     * 设置刷新和加载更多
     */
    private void initRefresh() {
        // Clears any running indicator before enabling both pull-to-refresh and load-more.
        xlistview.stopLoadMore();
        xlistview.stopRefresh();
        xlistview.setPullLoadEnable(true);
        xlistview.setPullRefreshEnable(true);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Without network a toast is shown and the indicators are stopped.
                if (!BaseActivity.isNetworkAvailable(mContext)) {
                    showToast("网络不可用");
                    stopLoadAndRefresh();
                }
                // With no cached session, BaseTools fetches one and then runs mInterface, which
                // reloads the first page.
                if (TextUtils.isEmpty(sessionId)) {
                    BaseTools.getInstance().getSessionRequestNet(mContext,
                            mInterface);
                } else {
                    getDataActList(false, "", rangeType, showType, "",
                            "");
                }

            }

            @Override
            public void onLoadMore() {
                // The next page is requested from the last item's sortNo and startTime plus
                // lastId; with nothing loaded there is no cursor, so only the indicators are
                // stopped.
                if (data != null && data.size() > 0) {
                    getDataActList(true, lastId, rangeType, showType, "" + data.get(data.size() - 1).sortNo,
                            data.get(data.size() - 1).startTime);

                } else {
                    stopLoadAndRefresh();
                }
            }

        });
    }

    /**
     * tv is handed to the callback so onFinished can make it clickable again once the request
     * ends.
     */
    private void getActTypes(TextView tv) {
        RequestParams params = new RequestParams("http://api.news-portal.example/actTypes.html");
        params.addBodyParameter("appId", Configs.appId);

        // Flag 2 selects the type parser; isAdd has no effect on that branch.
        x.http().post(params, new callBack(2, false, tv));
    }

    /**
     * 获取活动列表
     */
    private void getDataActList(Boolean isAdd, String lastId, String rangeType, String showType, String lastSortNo, String lastStartTimestamp) {
        // isAdd false makes a successful response replace data, while true appends to it; the
        // cursor arguments are "" for a first page.
        RequestParams params = new RequestParams("https://api.news-portal.example/actList.html");
        params.addBodyParameter("appId", Configs.appId);

        // The stored user with id 1 is read on each call so the latest session and token are sent;
        // null values become empty strings, and a missing user keeps the previous values.
        UserDao userDao = new UserDao(mContext);
        UserClass userinfo = userDao.queryForId(1);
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


        // Flag 1 selects the list parser, which reads isAdd to decide between replacing and
        // appending.
        x.http().post(params, new callBack(1, isAdd, null));
    }

    /**
     * flag 1：活动列表，flag 2：活动类型
     */
    private class callBack implements Callback.ProgressCallback<String> {
        /**
         * flag picks the response parser (1 list, 2 types); isAdd matters only for flag 1 and tv
         * only for flag 2.
         */
        int flag = -1;
        boolean isAdd;
        private TextView tv;

        public callBack(int flag, boolean isAdd, TextView tv) {
            this.flag = flag;
            this.isAdd = isAdd;
            this.tv = tv;
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Any network failure shows the shared error toast; the list state is left unchanged.
            BaseTools.getInstance().showToast(mContext, Configs.INTENT_ERROR);
        }

        @Override
        public void onFinished() {
            // Only a type request started through refreshList with isShowFlag true re-enables its
            // TextView, clears the flag and calls switchMenuTemp.
            if (flag == 2 && isShowFlag) {
                if (tv != null) {
                    tv.setClickable(true);
                }
                isShowFlag = false;
                mDropDownMenu.switchMenuTemp();
            }
            // Runs after every request of either kind, so refresh and footer indicators are
            // stopped even after a type request.
            xlistview.stopRefresh();
            xlistview.mFooterView.hide();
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
        public void onSuccess(String response) {
            System.out.println("返回数据：" + response);
            try {
                if (flag == 1) {
                    Gson gson = new Gson();
                    // The code field decides the branch: the login code opens the login screen, 0
                    // is success, and any other value shows the server message.
                    ActListResponseBean backdata = gson.fromJson(response, ActListResponseBean.class);
                    if (backdata != null
                            && backdata.code == Configs.WANT_LOGIN_CODE) {

                        Configs.gotoLogin(getActivity());

                    } else if (backdata != null
                            && backdata.code == 0) {
                        // A first-page load empties the list so the new page replaces it;
                        // load-more keeps existing rows.
                        if (!isAdd) {
                            data.clear();
                        }

                        if (backdata.data != null && backdata.data.dataList != null) {
                            data.addAll(backdata.data.dataList);
                        }

                        if (data != null && data.size() > 0) {
                            // The id is turned into a string, so a last item with id 42 gives
                            // "42"; if data stays empty, the previous lastId is kept.
                            lastId = data.get(data.size() - 1).getId() + "";
                        }

                        // No data block or no list is reported as no more data. An empty list
                        // shows the no-data toast when lastId is still "", and the no-more-data
                        // toast otherwise.
                        if (backdata.data == null ||
                                (backdata.data != null &&
                                        backdata.data.dataList == null)) {
                            showToast(Configs.noMoreDataInterface);
                        } else {
                            if (lastId.equals("") && backdata != null &&
                                    backdata.data.dataList != null && backdata.data.dataList.size() == 0) {
                                BaseTools.getInstance().showToast(mContext, Configs.noDataInterface);
                            } else if (!lastId.equals("") && backdata != null &&
                                    backdata.data.dataList != null && backdata.data.dataList.size() == 0) {
                                BaseTools
                                        .getInstance()
                                        .showToast(mContext,
                                                Configs.noMoreDataInterface);
                            }
                        }

                        // The adapter is refreshed in every success case, including empty results,
                        // so cleared rows disappear.
                        adapter.notifyDataSetChanged();
                        stopLoadAndRefresh();
                    } else {
                        BaseTools.getInstance().showToast(mContext,
                                backdata.message);
                    }
                } else if (flag == 2) {
                    System.out.println("活动类型----" + response);
                    Gson gson = new Gson();
                    ActListType backdata = gson.fromJson(response, ActListType.class);
                    if (backdata != null
                            && backdata.code == Configs.WANT_LOGIN_CODE) {
                        Configs.gotoLogin(getActivity());
                    } else if (backdata != null
                            && backdata.code == 0) {
                        // An empty type list only shows a toast, chosen by the list cursor lastId,
                        // and leaves typeData untouched.
                        if (lastId.equals("") && backdata.data.dataList.size() == 0) {
                            BaseTools.getInstance().showToast(mContext,
                                    Configs.noDataInterface);
                        } else if (!lastId.equals("") && backdata.data.dataList.size() == 0) {
                            BaseTools
                                    .getInstance()
                                    .showToast(mContext,
                                            Configs.noMoreDataInterface);
                        } else {
                            // The type menu is rebuilt with an all-types entry of code "" first.
                            // Each server entry is a map whose first key becomes the code and its
                            // value the name, so a map 3 → Talk gives code "3" and name "Talk".
                            typeData.clear();
                            NameCode c0 = new NameCode();
                            c0.code = "";
                            c0.name = "全部类型";
                            typeData.add(c0);
                            for (int i = 0; i < backdata.data.dataList.size(); i++) {
                                NameCode c = new NameCode();
                                c.setCode(backdata.data.dataList.get(i).keySet().iterator().next());
                                c.setName(backdata.data.dataList.get(i).get(c.getCode()));
                                typeData.add(c);
                            }
                            typeAdapter.notifyDataSetChanged();
                        }

                    } else {
                        BaseTools.getInstance().showToast(mContext,
                                backdata.message);
                    }
                }

            } catch (Exception e) {

                // Any exception while parsing or handling either response is logged and shown as a
                // parse-error toast.
                e.printStackTrace();
                BaseTools.getInstance().showToast(mContext, "数据解析错误");
            }

        }

    }

    /**
     * Reads the fragment's data list directly, so a data change shows only after
     * notifyDataSetChanged; item ids are simply positions.
     */
    private class MyAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
            layoutInflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {

            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parentGroup) {

            final ViewHolder viewHolder;
            // Recycled rows keep their looked-up child views in a ViewHolder tag, so findViewById
            // runs only when a row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(
                        R.layout.act_list_item, null);
                viewHolder.iv_pic = (ImageView) convertView
                        .findViewById(R.id.iv_pic);
                viewHolder.iv_act_end = (ImageView) convertView
                        .findViewById(R.id.iv_act_end);

                viewHolder.tv_item_title = (TextView) convertView
                        .findViewById(R.id.tv_item_title);
                viewHolder.tv_time = (TextView) convertView
                        .findViewById(R.id.tv_time);
                viewHolder.tv_label = (TextView) convertView
                        .findViewById(R.id.tv_label);

                viewHolder.iv_act_recommend = (ImageView) convertView
                        .findViewById(R.id.iv_act_recommend);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            FrameLayout.LayoutParams picParam = (FrameLayout.LayoutParams) viewHolder.iv_pic.getLayoutParams();
            // The picture keeps a 3:7 height-to-width ratio with integer division; a 1080 px wide
            // screen gives 3240 / 7 = 462 px.
            picParam.height = screenWidth * 3 / 7;
            viewHolder.iv_pic.setLayoutParams(picParam);


            final ActListItem info = data.get(position);

            // The setting with id 1 is read for every bound row; when it is missing or isNoPic is
            // 1, only the placeholder is shown.
            SettingClass settingClass = new SettingDao(getActivity()).queryForId(1);
            if (settingClass == null || settingClass.isNoPic == 1) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.empty_photo,
                        viewHolder.iv_pic);
            } else {
                if (TextUtils.isEmpty(info.getImageUrl())) {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.empty_photo,
                            viewHolder.iv_pic);
                } else {
                    ImageLoader.getInstance().displayImage(info.getImageUrl(), viewHolder.iv_pic,
                            Options.getListOptions());
                }
            }

            // The ended marker shows only for overdue items; both branches set visibility because
            // rows are recycled.
            if (!info.overdue) {
                viewHolder.iv_act_end.setVisibility(View.GONE);
            } else {
                viewHolder.iv_act_end.setVisibility(View.VISIBLE);
            }

            // A recommended badge is shown whenever the item has a recommend image URL; the URL
            // itself is not loaded here.
            if (TextUtils.isEmpty(info.getRecommendImageUrl())) {
                viewHolder.iv_act_recommend.setVisibility(View.GONE);
            } else {
                viewHolder.iv_act_recommend.setVisibility(View.VISIBLE);
            }

            viewHolder.tv_item_title.setText(info.getTitle());
            // Only the end time has its hyphens turned into dots, so an end time written x-y-z
            // shows as x.y.z; the start time is shown as stored.
            viewHolder.tv_time.setText("活动时间: " + info.getStartTime() + "-" + info.getEndTime().replace("-", "."));
            if (!TextUtils.isEmpty(info.getShowTypeStr())) {
                viewHolder.tv_label.setVisibility(View.VISIBLE);
                viewHolder.tv_label.setText(info.showTypeStr);
            } else {
                viewHolder.tv_label.setVisibility(View.GONE);
            }

            // The listener is set on every bind so a recycled row opens the item at its current
            // position, read from data at click time.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,
                            NewDetailActivity.class);
                    intent.putExtra("fromactivity", "活动");
                    Bundle mBundle = new Bundle();
                    // The detail screen receives the converted item under the key newscontent and
                    // the source label under fromactivity.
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
            public ImageView iv_act_recommend;
            public TextView tv_label;

        }
    }

    /**
     * The activity id fills both id and informationId, and numeric fields become strings through
     * concatenation.
     */
    private NewListItemDataClass.NewListInfo getNewsInfo(ActListItem info) {
        NewListItemDataClass.NewListInfo newsinfo = new NewListItemDataClass.NewListInfo();
        newsinfo.id = info.id + "";
        newsinfo.informationId = info.id + "";
        newsinfo.images = info.imageUrl;
        newsinfo.url = info.url;
        newsinfo.sourceType = info.sourceType + "";
        newsinfo.shareUrl = info.shareUrl;
        newsinfo.synopsis = info.synopsis;
        newsinfo.title = info.title;
        newsinfo.detailViewType = "" + info.detailViewType;
        return newsinfo;
    }

    /**
     * Stops both pull indicators and hides the footer so the list accepts the next gesture.
     */
    private void stopLoadAndRefresh() {
        xlistview.stopLoadMore();
        xlistview.stopRefresh();
        xlistview.mFooterView.hide();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The top-right icon opens the personal center with a slide-in-from-right transition.
            case R.id.tv_main_search:
                Intent intent = new Intent(getActivity(),
                        PersonalCenterActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when the network is available and false when it is not.
     */
    private boolean noNetNote() {
        if (!BaseActivity.isNetworkAvailable(mContext)) {

            return false;

        } else {
            return true;
        }

    }

    /**
     * Stores the flag so the coming type request's onFinished re-enables tv and calls
     * switchMenuTemp, then refills the time choices and requests the types again.
     */
    public void refreshList(boolean isShowFlag, TextView tv) {
        this.isShowFlag = isShowFlag;
        initData();
        getActTypes(tv);
    }

}
