/*
 * Shows a filterable, pageable list of activities loaded over HTTP, and opens a detail screen when
 * a row is tapped. The view is built once and cached, and the fragment is retained, so the list
 * and filter state survive later onCreateView calls. A dropdown menu offers two filters: a fixed
 * time-range list and a type list filled from a server response. Choosing a filter, pulling to
 * refresh or loading more calls getDataActList. The list request and the type request both report
 * to callBack: flag 1 parses the list and appends or replaces rows depending on isAdd, and flag 2
 * fills the type filter.
 */
package com.teltavia.nanan.fragement;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * Also handles clicks on the header image, which opens the personal center screen.
 */
public class ActivityFragment extends BaseFragement implements
        View.OnClickListener {
    //数据
    private ArrayList<ActListItem> data = new ArrayList<ActListItem>();
    //接口需要这个参数
    private String lastId = "";
    //适配器
    private MyAdapter adapter;

    //header数据
    private String rangeType;   // 活动状态。0：已过期 1：未过期 空：全部
    /**
     * Code of the chosen type entry. Like rangeType, it stays null until a dropdown item is
     * picked, and both are passed as they are to every list request.
     */
    private String showType;

    //dropdowmenu数据
    private String headers[] = {"全部活动", "全部类型"};
    /**
     * Shows one tab per entry of headers, each opening the popup view at the same index in
     * popupViews, with xlistview as the content below.
     */
    private DropDownMenu_huodong mDropDownMenu;

    /**
     * Order matters: index 0 is the time-range list and index 1 is the type list, matching the
     * order of headers.
     */
    private List<View> popupViews = new ArrayList<>();
    private DropDownAdapter_huodong timeAdapter;
    private DropDownAdapter_huodong typeAdapter;

    /**
     * Filled only by initData, and only when the network is available, with codes "", "0" and "1".
     * Without a network the time popup stays empty.
     */
    private ArrayList<NameCode> timeData = new ArrayList<NameCode>();
    /**
     * Filled from the actTypes response. The first entry has code "" and stands for all types.
     */
    private ArrayList<NameCode> typeData = new ArrayList<NameCode>();
    private XListView xlistview;

    //顶部标题数据
    private TextView tv_title;
    private ImageView tv_main_search;

    //其他
    private  View mViewSecond = null;
    /**
     * Read once in initView and used to size each row image to 3/7 of the screen width.
     */
    private  int screenWidth;
    //获取网络数据帮助类所用到的接口类，会话过期时
    private BaseTools.GetSessionRequestNetInterFace mInterface;
    //分别保存着登录信息的sessionID和token
    private String sessionId = "";
    /**
     * Both are reloaded from the stored user record on each list request. An empty sessionId at
     * pull-to-refresh triggers a session request instead of a list request.
     */
    private String token = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object across configuration changes, so mViewSecond, data and the
        // filter fields are not rebuilt.
        setRetainInstance(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation, listeners and the first requests happen only on the first call. Later calls
        // return the cached view with its loaded data.
        if(mViewSecond == null){
            mViewSecond = inflater.inflate(R.layout.act_activity, container, false);
            mViewSecond.findViewById(R.id.title_act_activity).setVisibility(View.GONE);
            mViewSecond.setClickable(true);

            mDropDownMenu = (DropDownMenu_huodong) mViewSecond
                    .findViewById(R.id.dropDownMenu);

            /**
             * 若Session会话过期，则使用此接口
             */
            mInterface = new BaseTools.GetSessionRequestNetInterFace() {
                @Override
                public void doMyWork() {
                    // Runs once BaseTools has obtained a session, and reloads the first page with
                    // the current filters, replacing the list.
                    getDataActList(false, "",rangeType, showType, "", "");
                }
            };

            // initData must run before initView so that timeAdapter wraps an already filled
            // timeData. initView must run before the requests because their callbacks use
            // xlistview and adapter.
            initData();
            initView();
            // isAdd is true here, but data is still empty on first load, so appending gives the
            // same result as replacing.
            getDataActList(true, "",rangeType,showType, "", "");
            // Type filter entries come only from this single request and are not reloaded
            // afterwards.
            getActTypes();
        }

        // The cached view may still be attached to the container of an earlier call. Android
        // throws if a view that already has a parent is added again, so it is detached first.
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
        // noNetNote returns true when the network is available.
        if (noNetNote()) {
        	NameCode nameCodeall = new NameCode();
            nameCodeall.setCode("");
            nameCodeall.setName("全部活动");
            timeData.add(nameCodeall);

            NameCode nameCode0 = new NameCode();
            nameCode0.setCode("0");
            nameCode0.setName("已过期");
            timeData.add(nameCode0);

            NameCode nameCode1 = new NameCode();
            nameCode1.setCode("1");
            nameCode1.setName("未过期");
            timeData.add(nameCode1);
        }
    }

    private void initView() {
        screenWidth = ScreenUtils.getScreenWidth(getActivity());

        mViewSecond.findViewById(R.id.iv_back).setVisibility(View.INVISIBLE);
        tv_title = (TextView) mViewSecond.findViewById(R.id.tv_top_title);
        tv_title.setText("活动");
        tv_main_search = (ImageView) mViewSecond
                .findViewById(R.id.tv_main_search);
        // The header image shows the head icon, and clicking it goes through onClick to the
        // personal center.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_head);

        tv_main_search.setImageBitmap(bitmap);
        tv_main_search.setVisibility(View.VISIBLE);
        tv_main_search.setOnClickListener(this);

        //需要填充Onclick数据用的布局视图

        final ListView mListTimeView = new ListView(getActivity());
        timeAdapter = new DropDownAdapter_huodong(getActivity(), timeData);
        mListTimeView.setDividerHeight(0);
        mListTimeView.setAdapter(timeAdapter);

        final ListView typeView = new ListView(getActivity());
        typeAdapter = new DropDownAdapter_huodong(getActivity(), typeData);
        typeView.setDividerHeight(0);
        typeView.setAdapter(typeAdapter);

        // Added in the same order as headers, so tab 0 opens the time list and tab 1 opens the
        // type list.
        popupViews.add(mListTimeView);
        popupViews.add(typeView);

        mListTimeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Marks the row as checked and shows its name on the tab before reloading.
                timeAdapter.setCheckItem(position);
                mDropDownMenu.setTabText(timeData.get(position)
                        .getName());
                mDropDownMenu.closeMenu();

                // For example, picking "已过期" sets rangeType to "0". The reload passes an empty
                // lastId and isAdd false, so the list restarts from the first page.
                rangeType = timeData.get(position).getCode();
                getDataActList(false, "",rangeType,showType, "", "");

            }
        });

        typeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                typeAdapter.setCheckItem(position);
                mDropDownMenu.setTabText(typeData.get(position)
                        .getName());
                mDropDownMenu.closeMenu();
                // The code comes from the type response. An empty code means all types, and the
                // list reloads from the first page.
                showType = typeData.get(position)
                        .getCode();
                getDataActList(false, "",rangeType,showType,"", "");
            }
        });

        xlistview = new XListView(getActivity());
        // The list height is the screen height minus 194dp, converted by dip2px. On a screen 1920
        // pixels high where 194dp converts to 582 pixels, the list is 1338 pixels high.
        int h = ScreenUtils.getScreenHeight(mContext) - BaseTools.getInstance().dip2px(mContext, 194);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(mContext), h);
        xlistview.setLayoutParams(lp);
        xlistview.setDivider(null);

        adapter = new MyAdapter(getActivity());
        initRefresh();
        xlistview.setAdapter(adapter);

        //add to dropdowmenu
        mDropDownMenu
                .setDropDownMenu(Arrays.asList(headers), popupViews,xlistview);

    }

    private void initRefresh() {
        // Clears any running refresh or load-more state before the listener is attached.
        xlistview.stopLoadMore();
        xlistview.stopRefresh();
        xlistview.setPullLoadEnable(true);
        xlistview.setPullRefreshEnable(true);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                //判断若sessionId不存在，则必须先获取sessionId
                if(TextUtils.isEmpty(sessionId)) {
                    //获取sessionId
                    BaseTools.getInstance().getSessionRequestNet(mContext, mInterface);
                }else {
                    // A session already exists, so this reloads the first page with the current
                    // filters and replaces the rows.
                    getDataActList(false, "",rangeType,showType,"", "");
                }
            }

            @Override
            public void onLoadMore() {
                // Paging uses the id, sortNo and start time of the last loaded row. With no rows
                // there is nothing to page from, so the indicators are only stopped.
                if(data != null)
                    if(data.size() > 0) {
                        getDataActList(true, lastId,rangeType,showType,data.get(data.size() - 1).sortNo+"",data.get(data.size() - 1).getStartTime());
                    }
                    else
                        stopLoadAndRefresh();
            }
        });
    }

    //获取活动类型
    private void getActTypes() {
        // Sends only appId. The response is handled by callBack with flag 2.
        RequestParams requestParams = new RequestParams("https://api.portal.example/actTypes.html");
        requestParams.addBodyParameter("appId", Configs.appId);

        x.http().post(requestParams, new callBack(2, false));
    }

    //获取数据
    private void getDataActList(Boolean isAdd, String lastId,String rangeType,String showType,String lastSortNo,String lastStartTimestamp) {

        RequestParams requestParams = new RequestParams("https://api.portal.example/actList.html");

        requestParams.addBodyParameter("appId", Configs.appId);
        //替换sessionID及token
        UserDao dao = new UserDao(mContext);
        // The logged-in user is read as the record with id 1. If there is none, the sessionId and
        // token from the previous request are sent again.
        UserClass userinfo = dao.queryForId(1);
        if(userinfo != null) {
            // A null session or token from the store is sent as an empty string.
            sessionId = (null==userinfo.getSessionId()) ? "":
                    userinfo.getSessionId();
            token = (null==userinfo.getToken()) ? "": userinfo.getToken();
        }
        requestParams.addBodyParameter("sessionId", sessionId);
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("rangeType",rangeType);
        requestParams.addBodyParameter("showType",showType);
        requestParams.addBodyParameter("lastId", lastId);
        requestParams.addBodyParameter("lastSortNo", lastSortNo);
        requestParams.addBodyParameter("lastStartTimestamp", lastStartTimestamp);

        // Flag 1 routes the response to the list branch of callBack, and isAdd decides whether
        // rows are appended or replace the list.
        x.http().post(requestParams, new callBack(1, isAdd));
    }

    /**
     * Copies a list item into the serializable form that the detail screen reads. The item id
     * fills both id and informationId.
     */
    private NewListItemDataClass.NewListInfo getNewsInfo(ActListItem info) {
        NewListItemDataClass.NewListInfo newsinfo = new NewListItemDataClass.NewListInfo();
        newsinfo.setId(info.getId()+"");
        newsinfo.setInformationId(info.getId()+"");
        newsinfo.setImages(info.getImageUrl());
        newsinfo.setUrl(info.getUrl());
        newsinfo.sourceType = info.sourceType+"";
        newsinfo.setShareUrl(info.getShareUrl());
        newsinfo.setSynopsis(info.getSynopsis());
        newsinfo.setTitle(info.getTitle());
        newsinfo.setDetailViewType(info.getDetailViewType()+"");
        return newsinfo;
    }

    /**
     * Reads the fragment's data list directly, so rows change only after notifyDataSetChanged is
     * called in callBack.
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
            // The row position is used as the id, since items have no separate stable id here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated only when there is no recycled view. A recycled view brings
            // its ViewHolder in its tag.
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

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ViewGroup.LayoutParams picParam = viewHolder.iv_pic.getLayoutParams();

            // Integer arithmetic: with screenWidth 1080 the height is 3240 / 7 = 462 pixels.
            picParam.height = ((screenWidth * 3)/7);
            viewHolder.iv_pic.setLayoutParams(picParam);

            ActListItem dClass = data.get(position);

            //获取无图模式， 如果不是无图模式 才下载图片显示
            SettingDao settingDao = new SettingDao(getActivity());
            // Settings are read on every row bind. A missing settings record, or isNoPic equal to
            // 1, shows the placeholder instead of loading the image.
            SettingClass settingClass = settingDao.queryForId(1);

            if (settingClass != null && settingClass.getIsNoPic() != 1) {
                if (!TextUtils.isEmpty(dClass.getImageUrl())) {
                    ImageLoader.getInstance().displayImage(dClass.getImageUrl(), viewHolder.iv_pic, Options.getListOptions());
                } else {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.no_pic_big, viewHolder.iv_pic);
                }
            } else {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.no_pic_big, viewHolder.iv_pic);
            }

            // The end badge is shown only for overdue activities. Both branches set visibility
            // because recycled rows keep their previous state.
            if (!dClass.isOverdue()) {
                viewHolder.iv_act_end.setVisibility(View.GONE);
            } else {
                viewHolder.iv_act_end.setVisibility(View.VISIBLE);
            }

            viewHolder.tv_item_title.setText(dClass.getTitle());
            // Only the end time has its dashes replaced with dots. The start time is shown as
            // received.
            viewHolder.tv_time.setText("活动时间: "
                    + dClass.getStartTime()
                    + "-"
                    + dClass.getEndTime().replace("-", "."));

            //判断是否有显示类型
            if (!TextUtils.isEmpty(dClass.getShowTypeStr())) {
                viewHolder.tv_label.setVisibility(View.VISIBLE);
                viewHolder.tv_label.setText(dClass.getShowTypeStr());
            } else {
                viewHolder.tv_label.setVisibility(View.GONE);
            }


            // The listener is set on every bind, so a recycled row opens the item at its current
            // position rather than the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击条目时 跳入NewDetailActivity页面
                    Intent intent = new Intent(mContext,
                            NewDetailActivity.class);
                    intent.putExtra("fromactivity","活动");
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("newscontent",
                            getNewsInfo(data.get(position)));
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
        }
    }

    /**
     * Handles both requests: flag 1 is the activity list and flag 2 is the type list. isAdd
     * applies only to flag 1.
     */
    private class callBack implements Callback.ProgressCallback<String> {

        int flag = -1;
        boolean isAdd;

        public callBack(int flag, boolean isAdd) {
            this.flag = flag;
            this.isAdd = isAdd;
        }

        @Override
        public void onError(Throwable arg0, boolean arg1) {
            // Every network failure shows the same fixed error toast, whatever the request.
            BaseTools.getInstance().showToast(mContext,
                    Configs.INTENT_ERROR);
        }

        @Override
        public void	onCancelled(Callback.CancelledException arg0) {
        }

        @Override
        public void	onFinished() {
            // onFinished runs after both success and error, so the refresh header and load-more
            // footer are always reset.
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
        public void onLoading(long l, long l1, boolean b) {

        }

        @Override
        public void onSuccess(String arg0) {
            System.out.println("返回数据：" + arg0);
            try {
                if (flag == 1) {
                    Gson gson = new Gson();
                    ActListResponseBean backdata = gson.fromJson(arg0,
                            ActListResponseBean.class);
                    // A login-required code sends the user to the login screen and leaves the list
                    // unchanged.
                    if(backdata != null && backdata.getCode() == Configs.WANT_LOGIN_CODE) {
                        Configs.gotoLogin(getActivity());
                    } else if (backdata != null && backdata.getCode() == 0) {

                        // A refresh or filter change replaces the rows. Paging appends the new
                        // rows after the existing ones.
                        if (!isAdd) {
                            data.clear();
                        }

                        if(backdata.data != null) {
                            if(backdata.data.dataList != null) {
                                data.addAll(backdata.data.dataList);
                            }
                        }

                        // lastId becomes the id of the last row. If the list is empty, it keeps
                        // its previous value.
                        if(data != null)
                            if(data.size() > 0 )
                                lastId = data.get(data.size() -1).getId()+"" ;

                        if(backdata.data != null && backdata.data.dataList != null) {
                            // An empty page gives a "no data" toast when lastId is empty, and a
                            // "no more data" toast when rows had already been loaded.
                            if (lastId.equals("") && (backdata != null && backdata.data.dataList != null) && (backdata.data.dataList.size() == 0)) {
                                BaseTools.getInstance().showToast(mContext, Configs.noDataInterface);
                            } else if (lastId.equals("") == false && (backdata != null && backdata.data.dataList != null) && (backdata.data.dataList.size() == 0)) {
                                BaseTools.getInstance().showToast(mContext, Configs.noMoreDataInterface);
                            }
                        }else {
                            // A response without data or without dataList is reported as no more
                            // data.
                            showToast(Configs.noMoreDataInterface);
                        }

                        adapter.notifyDataSetChanged();
                        stopLoadAndRefresh();
                    } else {
                        // Any other code shows the server's message. backdata must be non-null
                        // here, or the catch below handles the failure.
                        BaseTools.getInstance().showToast(mContext, backdata.getMessage());
                    }
                } else if (flag == 2) {
                    System.out.println("活动类型----" + arg0);
                    Gson gson = new Gson();
                    ActListType backdata = gson.fromJson(arg0,
                            ActListType.class);
                    if(backdata != null && backdata.getCode() == Configs.WANT_LOGIN_CODE) {
                        Configs.gotoLogin(getActivity());
                    } else if (backdata != null && backdata.getCode() == 0) {
                        // These checks use the list's lastId, so the toast for an empty type
                        // response depends on whether activity rows have already loaded.
                        if (lastId.equals("") && backdata.data.dataList.size() == 0) {
                            BaseTools.getInstance().showToast(mContext, Configs.noDataInterface);
                        } else if (lastId.equals("") == false && backdata.data.dataList.size() == 0) {
                            BaseTools.getInstance().showToast(mContext, Configs.noMoreDataInterface);
                        }else {
                            // The "全部类型" entry with code "" always comes first, followed by one
                            // entry per returned map.
                            NameCode nameCodeall = new NameCode();
                            nameCodeall.setCode("");
                            nameCodeall.setName("全部类型");
                            typeData.add(nameCodeall);
                            for (int i = 0; i < backdata.data.dataList.size(); i++) {
                                NameCode nameCode = new NameCode();
                                // Only the first key of each map is used. A map {"5": "X"} gives
                                // code "5" and name "X"; any other keys are ignored.
                                nameCode.setCode(backdata.data.dataList.get(i).keySet().iterator().next());
                                nameCode.setName(backdata.data.dataList.get(i).get(nameCode.getCode()));
                                typeData.add(nameCode);
                            }
                        }
                    } else {
                        BaseTools.getInstance().showToast(mContext, backdata.getMessage());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                BaseTools.getInstance().showToast(mContext, "数据解析错误");
            }
        }
    }

    /**
     * Stops both pull indicators and hides the load-more footer. Used after a successful list
     * response and when there is nothing to page from.
     */
    private void stopLoadAndRefresh() {

        xlistview.stopLoadMore();
        xlistview.stopRefresh();
        xlistview.mFooterView.hide();
    }

    @Override
    public void onClick(View v) {
        // Only the header image is handled; it opens the personal center screen.
        switch (v.getId()) {
            case R.id.tv_main_search:
                Intent intent1 = new Intent(getActivity(),	PersonalCenterActivity.class);
                startActivity(intent1);
                break;
        }
    }

    //无网络时
    private boolean noNetNote() {
        // Defaults to true and becomes false only when BaseActivity reports no network.
        boolean mFlag = true;

        if (!BaseActivity.isNetworkAvailable(mContext)) {
            mFlag = false;
        }
        return mFlag;
    }

}
