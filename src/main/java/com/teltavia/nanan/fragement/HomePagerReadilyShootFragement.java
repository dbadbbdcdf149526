/*
 * Shows a pull-to-refresh list of posted photo items in two modes, everyone's items (type "1") or
 * the user's own (type "2"), fetched by HTTP POST and mirrored into an ORMLite table that serves
 * as an offline fallback. Every load goes through getShootInfoList: when no sessionId is held, it
 * first posts a visit request whose callback stores a session and then issues the list request.
 * CallBackShootInfoList then fills mListReadilyShootData through dealShootInfoData and rewrites
 * the cache on success, or reads up to ten cached rows on error. The fields shootType, sessionId,
 * token and choiceIndex are shared by the tab buttons, the callbacks and the lifecycle methods,
 * and initControl reloads the credentials from user row 1 before requests use them. onResume also
 * copies reply and like counts that were left in shared preferences onto the static
 * mListArticleListInfoTemp list, then clears those keys.
 */
package com.teltavia.nanan.fragement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BaseActivity;
import com.teltavia.nanan.activity.BaseFragement;
import com.teltavia.nanan.activity.ReleaseMessageActivity;
import com.teltavia.nanan.activity.firstpage.LoginActivity;
import com.teltavia.nanan.adapter.ReadilyShootAdapter;
import com.teltavia.nanan.application.XinhualongApplication;
import com.teltavia.nanan.bean.response.UserVisitResponseBean;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.NewListItemDataClass;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.db.DatabaseHelper;
import com.teltavia.nanan.util.BaseTools;
import com.teltavia.nanan.util.MediaHelp;
import com.teltavia.nanan.util.SPreferencesmyy;
import com.teltavia.nanan.view.XListView;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 随手拍页面
 */

@SuppressLint({"ValidFragment", "WrongViewCast"})
public class HomePagerReadilyShootFragement extends BaseFragement implements View.OnClickListener, Serializable {
    private static final long serialVersionUID = 1L;
    private Context context;//上下文
    private View view;//获得界面
    private ImageView news_search_back; //返回按钮
    private XListView xlvinformationitem; //listview
    private ReadilyShootAdapter mReadilyShootAdapter; //适配器
    private ArrayList<NewListItemDataClass.NewListInfo> mListReadilyShootData;

    private FrameLayout flHomeReadily;
    private RelativeLayout icErrorView;

    private TextView tvshoot;
    private TextView tvmyshoot;
    private ImageView ivwrite_shoot;
    private BaseAdapter mBaseAdapter;
    // Set to this fragment in onCreateView, only on the call that first builds the view.
    public static HomePagerReadilyShootFragement instance;
    // In onResume, entries of this list get reply and like counts patched by their index from
    // shared-preference values.
    public static ArrayList<NewListItemDataClass.NewListInfo> mListArticleListInfoTemp;


    // An empty sessionId makes getShootInfoList fetch a session before the list request.
    private String sessionId = "";
    // An empty token means no login: gotoWriteShoot and the empty-state button open the login
    // screen instead of the release screen.
    private String token = "";

    private UserClass user;

    private LinearLayout llclick_send_my_shoot;
    // Current mode: "1" lists everyone's items, "2" lists the user's own. It is sent as the "type"
    // body parameter and compared with choiceIndex to decide whether the list is cleared when a
    // request starts.
    private String shootType = "1";

    // Request code for the release screen; 1003 is used for the login screen, and onActivityResult
    // branches on both.
    public static final int RELEASECODE = 1000;
    // Empty-state header for the own-items mode. It is inflated once, and it is always removed
    // before being added so the list never holds it twice.
    private View viewNoMyShootView;

    private boolean myshootsquareflag = true;


    private TextView tv_top_title;
    private ImageView iv_right_phone;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the instance across configuration changes, so the cached view and fields survive
        // and onCreateView can reuse them.
        this.setRetainInstance(true);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The "isdeleteitem" flag is reset to an empty string on every resume.
        SPreferencesmyy.setData(mContext, "isdeleteitem", "");

        // Network state and credentials are refreshed first, so the request below sends the
        // current token.
        initControl(context);
        // Every resume reloads the first page; isAdd is false, so the reply replaces the list
        // instead of appending to it.
        getShootInfoList(false, Configs.appId, token, "", shootType, "");

        // The patch runs only once the adapter exists, which happens after the first onCreateView.
        if (mBaseAdapter != null) {
            // The patch applies only when another screen set "ischangereplycount" and the index is
            // valid. For example, with listdatatypeindex 3, listdatatypecount "12" and five temp
            // items, item 3 gets reply count "12". An index of -1 or one at or past the size is
            // skipped.
            if ((boolean) SPreferencesmyy.getData(mContext, "ischangereplycount", false) && mListArticleListInfoTemp != null && mListArticleListInfoTemp.size() > 0) {
                if (!TextUtils.isEmpty(SPreferencesmyy.getData(mContext, "listdatatypecount", "").toString()) && (int) SPreferencesmyy.getData(mContext, "listdatatypeindex", -1) != -1
                        && (int) SPreferencesmyy.getData(mContext, "listdatatypeindex", -1) < mListArticleListInfoTemp.size()) {
                    mListArticleListInfoTemp.get((int) SPreferencesmyy.getData(mContext, "listdatatypeindex", -1))
                            .setReplyCount(SPreferencesmyy.getData(mContext, "listdatatypecount", "").toString());
                }

                // The like state and like count are copied to the same index, but only when
                // "isPraisedSuccess" is non-empty.
                if (!TextUtils.isEmpty(SPreferencesmyy.getData(mContext, "isPraisedSuccess", "").toString()) && (int) SPreferencesmyy.getData(mContext, "listdatatypeindex", -1) != -1
                        && (int) SPreferencesmyy.getData(mContext, "listdatatypeindex", -1) < mListArticleListInfoTemp.size()) {
                    mListArticleListInfoTemp.get((int) SPreferencesmyy.getData(mContext, "listdatatypeindex", -1))
                            .setIsPraised(SPreferencesmyy.getData(mContext, "isPraisedSuccess", "0").toString());

                    mListArticleListInfoTemp.get((int) SPreferencesmyy.getData(mContext, "listdatatypeindex", -1))
                            .setPriseCount(SPreferencesmyy.getData(mContext, "isPraisedCount", "0").toString());
                }
            }
            // Every key is reset whether or not it was applied, so the same change is not applied
            // again on the next resume.
            SPreferencesmyy.setData(mContext, "isPraisedCount", "0");
            SPreferencesmyy.setData(mContext, "isPraisedSuccess", "");
            SPreferencesmyy.setData(mContext, "ischangereplycount", false);
            SPreferencesmyy.setData(mContext, "listdatatypecount", "");
            SPreferencesmyy.setData(mContext, "listdatatypeindex", -1);
            mBaseAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root view is built only once; later calls skip all setup and return the cached view.
        if (view == null) {
            context = getActivity();
            instance = this;
            view = LayoutInflater.from(getActivity()).inflate(R.layout.home_readily_shoot_fragment, null);
            initTopView();
            // The screen starts in the everyone's-items mode, so the "isMyShoot" flag starts
            // false.
            SPreferencesmyy.setData(mContext,"isMyShoot",false);
            news_search_back = (ImageView) view.findViewById(R.id.news_search_back);
            news_search_back.setOnClickListener(this);//返回按钮事件
            xlvinformationitem = (XListView) view.findViewById(R.id.xlvinformationitem);
            flHomeReadily = (FrameLayout) view.findViewById(R.id.flHomeReadily);
            icErrorView = (RelativeLayout) view.findViewById(R.id.icErrorView);
            icErrorView.setOnClickListener(this);
            tvshoot = (TextView) view.findViewById(R.id.tvshoot);
            tvmyshoot = (TextView) view.findViewById(R.id.tvmyshoot);
            tvshoot.setOnClickListener(this);
            tvmyshoot.setOnClickListener(this);
            ivwrite_shoot = (ImageView) view.findViewById(R.id.ivwrite_shoot);

            // This one list instance is handed to the adapter below. Later code only clears and
            // refills it, which is why notifyDataSetChanged shows the changes; replacing the
            // reference would detach it from the adapter.
            mListReadilyShootData = new ArrayList<NewListItemDataClass.NewListInfo>();
            initControl(context);

            if (viewNoMyShootView == null) {
                viewNoMyShootView = LayoutInflater.from(getActivity()).inflate(R.layout.item_no_my_readily_shoot, null);
                llclick_send_my_shoot = (LinearLayout) viewNoMyShootView.findViewById(R.id.llclick_send_my_shoot);
                llclick_send_my_shoot.setOnClickListener(this);
            }

            // The floating write button stays hidden; writing is reached through the top-bar icon,
            // which calls gotoWriteShoot.
            ivwrite_shoot.setVisibility(View.GONE);
            ivwrite_shoot.setOnClickListener(this);
            mReadilyShootAdapter = getReadilyShootAdapter();
            mBaseAdapter = mReadilyShootAdapter;
            xlvinformationitem.setAdapter(mReadilyShootAdapter);
            // Key events on the list go to backlistener, which closes the adapter's report popup.
            xlvinformationitem.setOnKeyListener(backlistener);
            xlvinformationitem.setPullLoadEnable(true);
            xlvinformationitem.setPullRefreshEnable(true);
            // The footer is hidden until there is something to page through.
            xlvinformationitem.stopLoadMore();
            xlvinformationitem.mFooterView.hide();
            xlvinformationitem.setXListViewListener(new XListView.IXListViewListener() {

                @Override
                public void onRefresh() {
                    // Without a network connection, a toast is shown and the pull indicators are
                    // stopped instead of sending a request.
                    if (!BaseActivity.isNetworkAvailable(mContext)) {
                        Toast.makeText(mContext, "当前网络不佳", Toast.LENGTH_LONG).show();
                        stopLoadAndRefresh();
                    } else {
                        getShootInfoList(false, Configs.appId, token, "", shootType, "");
                    }

                }

                @Override
                public void onLoadMore() {
                    if (!BaseActivity.isNetworkAvailable(mContext)) {
                        Toast.makeText(mContext, "当前网络不佳", Toast.LENGTH_LONG).show();
                        stopLoadAndRefresh();
                    } else {
                        // Paging sends the id of the last loaded item as lastId; with 20 items,
                        // item 19's id is sent and the reply is appended. With an empty list, a
                        // first-page load is done instead.
                        if (mListReadilyShootData.size() > 0) {
                            getShootInfoList(true, Configs.appId, token, "", shootType, mListReadilyShootData.get(mListReadilyShootData.size() - 1).id);
                        } else {
                            getShootInfoList(false, Configs.appId, token, "", shootType, "");
                        }

                    }
                }
            });

            // The selected states mark the active tab and must match shootType "1".
            tvshoot.setSelected(true);
            tvmyshoot.setSelected(false);
        }
        // The footer is hidden again each time the cached view is reused.
        xlvinformationitem.mFooterView.hide();

        //缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootView已经有parent的错误
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    // The left arrow finishes the host activity; the right icon goes through onClick to
    // gotoWriteShoot.
    private void initTopView() {
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        tv_top_title = (TextView) view.findViewById(R.id.tv_top_title);
        tv_top_title.setText("拍客");
        iv_right_phone = (ImageView) view.findViewById(R.id.iv_right_phone);
        iv_right_phone.setOnClickListener(this);

    }


    /**
     * 关闭刷新与加载
     */
    private void stopLoadAndRefresh() {
        // Any exception from the list view is printed and ignored, so callbacks can always call
        // this.
        try {
            xlvinformationitem.stopLoadMore();
            xlvinformationitem.stopRefresh();
            xlvinformationitem.mFooterView.hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Shows the error view or the content view depending on connectivity, then reads user row 1.
    // Null session or token fields become "". If the row is absent or the query throws, the
    // previous values stay.
    private void initControl(Context context) {
        if (!BaseActivity.isNetworkAvailable(mContext)) {
            icErrorView.setVisibility(View.VISIBLE);
            flHomeReadily.setVisibility(View.GONE);
            showToast("网络不可用");

        } else {
            icErrorView.setVisibility(View.GONE);
            flHomeReadily.setVisibility(View.VISIBLE);


        }
        try {
            user = new UserDao(context).queryForId(1);
            if (user != null) {
                sessionId = (user.getSessionId() == null) ? "" : user.getSessionId();
                token = (user.getToken() == null) ? "" : user.getToken();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新当前列表
     */
    public void refreshShootList(String type) {

        // The visible list is emptied at once, before the new mode's reply arrives.
        mListReadilyShootData.clear();
        mReadilyShootAdapter.notifyDataSetChanged();
        user = new UserDao(getActivity()).queryForId(1);

        // If user row 1 is absent, the call throws, the exception is printed, and the old
        // sessionId and token stay; unlike initControl, null fields are copied here as null.
        try {
            sessionId = user.getSessionId();
            token = user.getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Storing the mode makes later refresh, paging and resume calls use it too.
        shootType = type;
        getShootInfoList(false, Configs.appId, token, "", type, "");
    }


    // Reloads the first page in the current mode with the credentials already held, without
    // rereading the database.
    public void refreshShootList() {
        // 获取随手拍列表
        getShootInfoList(false, Configs.appId, token, "", shootType, "");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    // Picks the path: with no sessionId, the visit request goes first, and its callback sends the
    // list request on both success and error.
    private void getShootInfoList(boolean isAdd, String appId, String token, String shootInfoId, String type, String lastId) {
        if (TextUtils.isEmpty(sessionId)) {
            getDataSessionid(isAdd, appId, token, shootInfoId, type, lastId);
        } else {
            getShootInfoListRequest(isAdd, appId, token, shootInfoId, type, lastId);
        }
    }

    // The body sends the sessionId field and the token argument. The callback captures isAdd and
    // type at call time, so it fills and caches data for the mode the request was made for.
    private void getShootInfoListRequest(boolean isAdd, String appId, String token, String shootInfoId, String type, String lastId) {
        RequestParams requestParamCom = new RequestParams("https://api.newsapp.example/shootInfo.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        requestParamCom.addBodyParameter("sessionId", sessionId);
        requestParamCom.addBodyParameter("token", token);
        requestParamCom.addBodyParameter("shootInfoId", shootInfoId);
        requestParamCom.addBodyParameter("type", type);
        requestParamCom.addBodyParameter("lastId", lastId);
        x.http().post(requestParamCom, new CallBackShootInfoList(isAdd, type));
    }


    // Mode of the last finished list request. Its start value "-1" matches neither mode, so the
    // first request always clears the list.
    private String choiceIndex = "-1";


    // Handles one list request; isAdd tells whether the reply is appended (paging) or replaces the
    // list.
    private class CallBackShootInfoList implements Callback.ProgressCallback<String> {
        private boolean isAdd;
        private String type;

        public CallBackShootInfoList(boolean isAdd, String type) {
            this.isAdd = isAdd;
            this.type = type;
        }

        @Override
        public void onStarted() {
            xlvinformationitem.removeHeaderView(viewNoMyShootView);
            // The list is cleared at start only when the mode changed since the last finished
            // request. For example, going from "1" to "2" clears the old tab's items at once,
            // while a pull refresh in mode "1" keeps the items shown until the reply arrives.
            if (!isAdd && !choiceIndex.equals(shootType)) {
                mListReadilyShootData.clear();
                mReadilyShootAdapter.notifyDataSetChanged();
            }
            xlvinformationitem.removeHeaderView(viewNoMyShootView);
            // The progress dialog is shown only when nothing is on screen; a refresh over existing
            // items relies on the pull header instead.
            if (mListReadilyShootData != null && mListReadilyShootData.size() == 0) {
                showProgressDialog();
            }


        }


        @Override
        public void onWaiting() {
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {

        }

        @Override
        public void onCancelled(Callback.CancelledException arg0) {

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            try {
                // A failed first-page load restarts cache paging at index 0 and drops the current
                // items.
                if (!isAdd) {
                    mListReadilyShootData.clear();
                    queryCurrentId = 0;
                }
                // 读取缓存数据
                List<NewListItemDataClass.NewListInfo> mNewListInfoShootFromDb = DatabaseHelper
                        .getHelper(mContext)
                        .getDao(NewListItemDataClass.NewListInfo.class)
                        .queryBuilder()
                        .limit(10)
                        .where()
                        .gt("index", queryCurrentId)
                        .and()
                        .eq("indexname",
                                "随手拍").and()
                        .eq("type",
                                type)
                        .query();

                // The cached rows are shown only when the query returns some, which also moves the
                // cache cursor forward. For example, rows with index up to 13 set queryCurrentId
                // to 13, so the next failed page asks for index above 13.
                ArrayList<NewListItemDataClass.NewListInfo> mNewListInfosShoot = new ArrayList<NewListItemDataClass.NewListInfo>();
                if (mNewListInfoShootFromDb != null && mNewListInfoShootFromDb.size() > 0) {
                    mNewListInfosShoot.addAll(mNewListInfoShootFromDb);
                    if (mNewListInfosShoot != null && mNewListInfosShoot.size() > 0) {
                        queryCurrentId = mNewListInfosShoot.get(mNewListInfosShoot.size() - 1).getIndex();
                    }
                    dealShootInfoData(mNewListInfosShoot, isAdd,
                            "随手拍", type, Configs.NOTE_MSG);
                }

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess(String result) {
            NewListItemDataClass dataClass = new NewListItemDataClass();
            dataClass.getDataClassFromStr(result);
            // Code "999992" shows the empty-own-items header and leaves the list and cache
            // untouched. Any other reply shows the content view, merges the items, and writes them
            // to the cache.
            if (dataClass != null && !TextUtils.isEmpty(dataClass.code) && dataClass.code.equals("999992")) {
                xlvinformationitem.removeHeaderView(viewNoMyShootView);
                xlvinformationitem.addHeaderView(viewNoMyShootView);
            } else {
                icErrorView.setVisibility(View.GONE);
                flHomeReadily.setVisibility(View.VISIBLE);
                dealShootInfoData(dataClass.data.dataList, isAdd, "随手拍",
                        type, dataClass.msg);
                // A first-page reply (isAdd false) wipes the cached rows before writing; a paging
                // reply only adds rows.
                writeDatabase("", dataClass.data.dataList, "随手拍", "FORUM_PLF",
                        type, (isAdd) ? false : true);

            }

        }

        @Override
        public void onFinished() {
           // The mode is recorded when the request finishes, so the next onStarted in the same
           // mode does not clear the list.
           choiceIndex = shootType;
            stopLoadAndRefresh();

            dismissProgressDialog();
        }
    }


    /**
     * 缓存分页查询的最后索引
     */
    private int queryCurrentId = 0;

    // With items, a first-page load scrolls to the top and replaces the list, while paging
    // appends. With no items, a first-page load empties the list; in mode "2", the empty-state
    // header is shown if the list is then empty; and a non-empty msg is shown as a toast.
    private void dealShootInfoData(List<NewListItemDataClass.NewListInfo> dataList,
                                   boolean isAdd, String columnName,
                                   String type, String msg) {
        if (dataList != null && dataList.size() > 0) {
            xlvinformationitem.removeHeaderView(viewNoMyShootView);
            if (!isAdd) {
                xlvinformationitem.setSelection(0);
                mListReadilyShootData.clear();
            }
            // informationId is filled from id on each item before display, and writeDatabase
            // stores informationId in the cache.
            for (int i = 0; i < dataList.size(); i++) {
                dataList.get(i).informationId = dataList.get(i).id;
            }
            mListReadilyShootData.addAll(dataList);
            mReadilyShootAdapter.notifyDataSetChanged();

        } else {
            if (!isAdd) {
                mListReadilyShootData.clear();
                mReadilyShootAdapter.notifyDataSetChanged();
            }
            if (!TextUtils.isEmpty(type) && type.equals("2")) {
                if (mListReadilyShootData.size() == 0) {
                    xlvinformationitem.removeHeaderView(viewNoMyShootView);
                    xlvinformationitem.addHeaderView(viewNoMyShootView);
                }
            }
            if (!TextUtils.isEmpty(msg)) {
                showToast(msg);
            }


        }
    }


    // Does nothing for a null or empty list, so an empty reply keeps the old cache. When isRefresh
    // is set, every row with indexname "随手拍" is deleted first, whatever its type.
    private void writeDatabase(String dataType, List<NewListItemDataClass.NewListInfo> mNewListInfos,
                               String columnName, String templetCode,
                               String type, boolean isRefresh) {

        if (mNewListInfos != null && mNewListInfos.size() > 0) {
            try {
                Dao dao = DatabaseHelper.getHelper(getActivity()).getDao(NewListItemDataClass.NewListInfo.class);
                if (isRefresh) {
                    DeleteBuilder mBuilder = dao.deleteBuilder();
                    mBuilder.where().eq("indexname", "随手拍");
                    mBuilder.delete();
                }
                // A single object bound to the DAO is reused: each pass overwrites its fields from
                // one item, and create() inserts a row with those values.
                NewListItemDataClass.NewListInfo newListInfo = new NewListItemDataClass.NewListInfo();
                newListInfo.setDao(dao);
                for (int i = 0; i < mNewListInfos.size(); i++) {

                }
                for (int i = 0; i < mNewListInfos.size(); i++) {
                    newListInfo.setId(mNewListInfos.get(i).id);
                    // The only call here passes "FORUM_PLF", so rows get indexname "随手拍" (the key
                    // that onError and the delete above query) rather than threeindexname.
                    if ((!TextUtils.isEmpty(templetCode) && templetCode.equals("NEWS_CHILD_NOTOP_PLF"))
                            || (!TextUtils.isEmpty(templetCode) && templetCode.equals("NEWS_CHILD_PLF"))) {
                        newListInfo.setThreeindexname(columnName);
                    } else {
                        newListInfo.setIndexname("随手拍");
                    }

                    newListInfo.setSortNo(mNewListInfos.get(i).sortNo);
                    newListInfo.setTitlename(mNewListInfos.get(i).titlename);
                    newListInfo.setListViewType(mNewListInfos.get(i).listViewType);
                    newListInfo.setTitle(mNewListInfos.get(i).title);
                    newListInfo.setInfoSource(mNewListInfos.get(i).infoSource);
                    newListInfo.setOnlineDate(mNewListInfos.get(i).onlineDate);
                    newListInfo.setOnlineTime(mNewListInfos.get(i).onlineTime);
                    newListInfo.setReplyCount(mNewListInfos.get(i).replyCount);
                    newListInfo.setViewCount(mNewListInfos.get(i).viewCount);
                    // With "FORUM_PLF", the stored type is the request's mode, so the onError
                    // query by type finds the rows again.
                    if (!TextUtils.isEmpty(templetCode) && templetCode.equals("FORUM_PLF")) {
                        newListInfo.setType(type);
                    } else {
                        newListInfo.setType(mNewListInfos.get(i).type);
                    }
                    newListInfo.setInfoLabel(mNewListInfos.get(i).infoLabel);
                    newListInfo.setImages(mNewListInfos.get(i).images);
                    newListInfo.imgs = mNewListInfos.get(i).imgs;
                    newListInfo.setMultipleImgCount(mNewListInfos.get(i).multipleImgCount);
                    newListInfo.setInformationId(mNewListInfos.get(i).informationId);
                    newListInfo.setContentUrl(mNewListInfos.get(i).contextType);
                    newListInfo.setIsDataType(dataType);
                    newListInfo.setDetailViewType(mNewListInfos.get(i).detailViewType);
                    newListInfo.setSourceType(mNewListInfos.get(i).sourceType);
                    newListInfo.setContent(mNewListInfos.get(i).content);
                    newListInfo.setUserId(mNewListInfos.get(i).userId);
                    //点赞数
                    newListInfo.setPriseCount(mNewListInfos.get(i).priseCount);
                    newListInfo.setShootType(mNewListInfos.get(i).shootType);
                    newListInfo.setCreateTime(mNewListInfos.get(i).createTime);

                    newListInfo.setPlace(mNewListInfos.get(i).place);
                    newListInfo.setUserImg(mNewListInfos.get(i).userImg);
                    newListInfo.setNickname(mNewListInfos.get(i).nickname);
                    newListInfo.setDescs(mNewListInfos.get(i).descs);
                    newListInfo.setIsPraised(mNewListInfos.get(i).isPraised);
                    newListInfo.setStatus(mNewListInfos.get(i).status);
                    newListInfo.create();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }


    // With no token, the login screen opens with code 1003; after a successful login,
    // onActivityResult opens the release screen.
    private void gotoWriteShoot() {

        if (TextUtils.isEmpty(token)) {
            Intent intent_shoot = new Intent(mContext, LoginActivity.class);
            startActivityForResult(intent_shoot, 1003);

        } else {

            Intent intentRelase = new Intent(mContext,
                    ReleaseMessageActivity.class);
            startActivityForResult(intentRelase, RELEASECODE);

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry from the error view: the request is sent again only when the network is back;
            // otherwise the error view stays.
            case R.id.icErrorView:
                if (!BaseActivity.isNetworkAvailable(mContext)) {
                    icErrorView.setVisibility(View.VISIBLE);
                    flHomeReadily.setVisibility(View.GONE);
                    showToast("网络不可用");
                } else {
                    icErrorView.setVisibility(View.GONE);
                    flHomeReadily.setVisibility(View.VISIBLE);
                    getShootInfoList(false, Configs.appId, token, "", shootType, "");
                }
                break;
            case R.id.ivwrite_shoot:// 发起一个写随手拍请求
                gotoWriteShoot();
                break;
            // Switches to everyone's items: the empty-state header is dropped, the "isMyShoot"
            // flag is stored, and the first page reloads.
            case R.id.tvshoot:
                xlvinformationitem.removeHeaderView(viewNoMyShootView);
                shootType = "1";
                tvshoot.setSelected(true);
                tvmyshoot.setSelected(false);
                SPreferencesmyy.setData(mContext,"isMyShoot",false);
                getShootInfoList(false, Configs.appId, token, "", shootType, "");
                break;
            // Switches to the user's own items; the empty-state header is shown later by
            // dealShootInfoData if nothing comes back.
            case R.id.tvmyshoot:
                shootType = "2";
                tvshoot.setSelected(false);
                tvmyshoot.setSelected(true);
                SPreferencesmyy.setData(mContext,"isMyShoot",true);
                getShootInfoList(false, Configs.appId, token, "", shootType, "");
                break;
            case R.id.iv_right_phone:
                gotoWriteShoot();
                break;
            case R.id.news_search_back:
                getActivity().finish();
                break;
            // Same login-or-release choice as gotoWriteShoot, from the empty-state header.
            case R.id.llclick_send_my_shoot:
                if (TextUtils.isEmpty(token)) {
                    Intent intent_shoot = new Intent(mContext, LoginActivity.class);
                    startActivityForResult(intent_shoot, 1003);
                } else {
                    Intent intentSendMyShoot = new Intent(mContext, ReleaseMessageActivity.class);
                    startActivityForResult(intentSendMyShoot, RELEASECODE);
                }
                break;
            default:

                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled. A "position" extra moves the shared media player to that
        // position before the request code is checked.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra("position")) {
                MediaHelp.getInstance().seekTo(data.getIntExtra("position", 0));
            }
            switch (requestCode) {
                case RELEASECODE:
                    // After a post is released, credentials are reread and the current mode's
                    // first page reloads, so the new post shows up.
                    user = new UserDao(getActivity()).queryForId(1);
                    try {
                        sessionId = (user.getSessionId() == null) ? "" : user.getSessionId();
                        token = (user.getToken() == null) ? "" : user.getToken();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getShootInfoList(false, Configs.appId, token, "", shootType, "");
                    break;
                // A successful login from the write action continues straight to the release
                // screen.
                case 1003:
                    Intent intentRelase = new Intent(mContext,
                            ReleaseMessageActivity.class);
                    startActivityForResult(intentRelase, RELEASECODE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取随手拍列表适配器
     */
    private ReadilyShootAdapter getReadilyShootAdapter() {
        // The adapter gets the shared list instance that all the loading methods modify.
        mReadilyShootAdapter = new ReadilyShootAdapter(getActivity(),mListReadilyShootData,null);
        return mReadilyShootAdapter;
    }

    // Carries the arguments of the pending list request, so it can be replayed once the visit
    // request ends.
    private class callBackSessionid implements Callback.ProgressCallback<String> {

        private boolean isAdd;
        private String appId;
        private String token;
        private String shootInfoId;
        private String type;
        private String lastId;

        public callBackSessionid(boolean isAdd, String appId, String token, String shootInfoId, String type, String lastId) {
            this.isAdd = isAdd;
            this.appId = appId;
            this.token = token;
            this.shootInfoId = shootInfoId;
            this.type = type;
            this.lastId = lastId;
        }

        @Override
        public void onStarted() {
        }


        @Override
        public void onWaiting() {
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {

        }

        @Override
        public void onCancelled(Callback.CancelledException arg0) {

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // On a failed visit request, the list request is still sent, with whatever sessionId
            // is held.
            getShootInfoListRequest(isAdd, appId, token, shootInfoId, type, lastId);

        }

        @Override
        public void onSuccess(String result) {

            try {

                Gson gson = new Gson();
                UserVisitResponseBean backdata = gson.fromJson(result, UserVisitResponseBean.class);
                // Code 0 means success. A data.status of 1 shows an account-disabled toast, but
                // the session is still stored and the list still loads.
                if (backdata != null && backdata.code == 0) {
                    if (backdata.data.status == 1) {
                        Toast.makeText(mContext, "您的账户已被禁用,部分功能将无法正常使用！", Toast.LENGTH_LONG).show();
                    }
                    try {
                        // Only the session id and phone code are written to user row 1, which is
                        // created if it does not exist yet; the token is left unchanged.
                        UserClass dbFirst = new UserDao(mContext).queryForId(1);

                        if (dbFirst == null) {

                            dbFirst = new UserClass();

                            dbFirst.setId(1);
                            dbFirst.setSessionId(backdata.data.sessionId);
                            dbFirst.setPhoneCode(backdata.data.phoneCode);

                            new UserDao(mContext).create(dbFirst);

                        } else {
                            dbFirst.setId(1);
                            dbFirst.setSessionId(backdata.data.sessionId);
                            dbFirst.setPhoneCode(backdata.data.phoneCode);
                            new UserDao(mContext).update(dbFirst);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-zero code only shows the server message. If parsing gave null, this
                    // line throws, and the outer catch shows a parse-error toast without sending
                    // the list request.
                    BaseTools.getInstance().showToast(mContext, backdata.message);
                }
                // initControl rereads row 1 so the sessionId field holds the new session before
                // getShootInfoListRequest reads it; swapping these two lines would send the old,
                // empty session.
                initControl(mContext);
                getShootInfoListRequest(isAdd, appId, token, shootInfoId, type, lastId);
            } catch (Exception e) {
                e.printStackTrace();
                BaseTools.getInstance().showToast(mContext, "数据解析错误");
            }
        }

        @Override
        public void onFinished() {
        }

    }


    // Sends the stored session and token (empty when absent), the device code, and the place and
    // coordinates from Configs, then hands the list arguments to callBackSessionid.
    private void getDataSessionid(boolean isAdd, String appId, String token, String shootInfoId, String type, String lastId) {

        UserClass uClass = new UserDao(mContext).queryForId(1);
        RequestParams requestParams = new RequestParams("https://api.newsapp.example/userVisit.html");
        requestParams.addBodyParameter("appId", Configs.appId);
        requestParams.addBodyParameter("sessionId", (uClass != null && uClass.getSessionId() != null) ? uClass.getSessionId() : "");
        requestParams.addBodyParameter("token", (uClass != null && uClass.getToken() != null) ? uClass.getToken() : "");
        requestParams.addBodyParameter("phoneCode", XinhualongApplication.device_code);

        requestParams.addBodyParameter("place", Configs.place);
        requestParams.addBodyParameter("lng", Configs.lng);
        requestParams.addBodyParameter("lat", Configs.lat);
        System.out.println("x.http().post(requestParams, new callBack(1)); +");
        x.http().post(requestParams, new callBackSessionid(isAdd, appId, token, shootInfoId, type, lastId));
    }


    // On key down, the adapter's report popup is closed if it is showing, and the "isVideoPopShow"
    // flag is set. Returning false lets the key, such as back, still reach its normal handling.
    private View.OnKeyListener backlistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (mReadilyShootAdapter != null && mReadilyShootAdapter.mPopuwindowReport != null) {
                    if (mReadilyShootAdapter.mPopuwindowReport.isShowing()) {
                        mReadilyShootAdapter.clostPopWin();
                        SPreferencesmyy.setData(getActivity(), "isVideoPopShow", true);
                    }

                }
            } else if (event.getAction() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getAction() == KeyEvent.KEYCODE_VOLUME_UP) {
                SPreferencesmyy.setData(getActivity(), "isVideoPopShow", true);
            }


            return false;
        }
    };
}
