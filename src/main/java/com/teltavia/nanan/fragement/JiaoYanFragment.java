/*
 * Shows one news column as a two-column staggered grid with pull-to-refresh, fetching the list by
 * an xUtils HTTP POST and caching the column's carousel entries in an ORMLite table. The
 * constructor and onResume read the session id and token from the stored user, and every request
 * sends them. onCreateView builds the grid and starts the first load. CallBackNewsList then passes
 * the parsed response to dealNewsListData for the on-screen list and to writeDatabase for the
 * banner rows. onResume also applies a reply-count change recorded in shared preferences to the
 * static list, then resets those preference keys.
 */
package com.teltavia.nanan.fragement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BaseActivity;
import com.teltavia.nanan.activity.BaseFragement;
import com.teltavia.nanan.adapter.ItemJiaoyan1Adapter;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.GetColumnRequestDataClass;
import com.teltavia.nanan.dataclass.NewListItemDataClass;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.db.DatabaseHelper;
import com.teltavia.nanan.util.BaseTools;
import com.teltavia.nanan.util.SPreferencesmyy;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The context and column are passed through a custom constructor instead of an arguments bundle,
 * which is why the ValidFragment lint check is suppressed here and on the constructor.
 */
@SuppressLint("ValidFragment")
public class JiaoYanFragment extends BaseFragement {
    /**
     * Request token copied from the stored user; it stays the empty string when no user row exists
     * or the row has no token.
     */
    private String token = "";
    private UserClass user;
    private View view;
    private Context context;
    /**
     * Callback whose doMyWork re-reads the session id and token from the database.
     */
    private BaseTools.GetSessionRequestNetInterFace mInterface;
    /**
     * Only ever cleared, in onFinished, once a request ends.
     */
    private boolean isRefresh;
    private GetColumnRequestDataClass.ColumnsInfo columnsInfo;
    private RecyclerView mRecylcerviewArtshow;

    /**
     * Backing list shared with the adapter. It is cleared and refilled in place, never reassigned
     * after onCreateView, so the adapter keeps seeing the same instance.
     */
    private ArrayList<NewListItemDataClass.NewListInfo> mListArticleListInfo;
    private ItemJiaoyan1Adapter mBaseAdapter;

    /**
     * Static list that onResume patches with a changed reply count. Because it is static, every
     * instance of this fragment shares it.
     */
    public static ArrayList<NewListItemDataClass.NewListInfo> mListArticleListInfoTemp;
    private SwipeRefreshLayout mJiaoyanSwiperefreshlayout;
    /**
     * Adapter created in onCreateView. mBaseAdapter is pointed at it only after a successful full
     * load for the NEWS_TWO_LINE_PLF template, so onResume refreshes nothing before then.
     */
    private ItemJiaoyan1Adapter adapter;

    @SuppressLint("ValidFragment")
    public JiaoYanFragment(Context context, GetColumnRequestDataClass.ColumnsInfo columnsInfo) {
        super();
        this.context = context;
        this.columnsInfo = columnsInfo;
        // Runs at construction time so the token and the global session id are ready before
        // onCreateView issues the first request.
        initControl(context);
    }

    // 初始化回调并读取sessionId和token
    private void initControl(Context context) {
        mInterface = new BaseTools.GetSessionRequestNetInterFace() {
            @Override
            public void doMyWork() {
                getSessionIdAndToken();
            }
        };

        try {
            // The user row with id 1 is the single source for credentials. Null fields become
            // empty strings, so the request body never carries a null.
            user = new UserDao(context).queryForId(1);
            if (user != null) {
                Configs.sessionId = user.getSessionId() == null ? "" : user.getSessionId();
                token = user.getToken() == null ? "" : user.getToken();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取sessionId和token
    private void getSessionIdAndToken() {
        try {
            user = new UserDao(context).queryForId(1);
            if (user != null) {
                Configs.sessionId = user.getSessionId() == null ? "" : user.getSessionId();
                token = user.getToken() == null ? "" : user.getToken();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        SPreferencesmyy.setData(mContext, "isdeleteitem", "");

        // Credentials are re-read on every resume, so a login or session change made while the
        // fragment was hidden applies to the next request.
        initControl(context);

        // 评论，点赞刷新
        if (mBaseAdapter != null) {
            // The flag is set when the user changed a reply count elsewhere. The patch needs a
            // non-empty count string and an index inside the list's bounds. Example: index 3,
            // count "12" and a 10-item list set item 3's reply count to "12"; index 10 in the same
            // list is skipped.
            if ((Boolean) SPreferencesmyy.getData(mContext, "ischangereplycount", false)) {
                if (mListArticleListInfoTemp != null && mListArticleListInfoTemp.size() > 0) {

                    if (!TextUtils.isEmpty(SPreferencesmyy.getData(mContext, "listdatatypecount", "").toString())) {
                        if ((Integer) SPreferencesmyy.getData(mContext, "listdatatypeindex", -1) != -1) {
                            if ((Integer) SPreferencesmyy.getData(mContext, "listdatatypeindex", -1) < mListArticleListInfoTemp.size()) {
                                mListArticleListInfoTemp.get((Integer) SPreferencesmyy.getData(mContext, "listdatatypeindex", -1)).setReplyCount(SPreferencesmyy.getData(mContext, "listdatatypecount", "").toString());
                            }
                        }
                    }
                }

            }
            // All praise and reply-count keys go back to their defaults on every resume that has
            // an adapter. A later resume therefore cannot apply the same change again.
            SPreferencesmyy.setData(mContext, "isPraisedCount", "0");
            SPreferencesmyy.setData(mContext, "isPraisedSuccess", "");
            SPreferencesmyy.setData(mContext, "ischangereplycount", false);
            SPreferencesmyy.setData(mContext, "listdatatypecount", "");
            SPreferencesmyy.setData(mContext, "listdatatypeindex", -1);
            mBaseAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh list is created on every view creation, so items loaded earlier are dropped when
        // the view is rebuilt.
        mListArticleListInfo = new ArrayList<NewListItemDataClass.NewListInfo>();
        // The inflated view is kept across onCreateView calls and inflated only the first time.
        if (view == null) {
            try {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_jiaoyan, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mRecylcerviewArtshow = (RecyclerView) view.findViewById(R.id.recylcerview_artshow);
        mRecylcerviewArtshow.setHasFixedSize(true);

        mJiaoyanSwiperefreshlayout = (SwipeRefreshLayout) view.findViewById(R.id.jiaoyan_swiperefreshlayout);
        mRecylcerviewArtshow.setHasFixedSize(true);

        // Two vertical spans. GAP_HANDLING_NONE stops the layout manager from moving items between
        // spans to close gaps.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecylcerviewArtshow.setLayoutManager(staggeredGridLayoutManager);
        adapter = new ItemJiaoyan1Adapter(context,mListArticleListInfo, columnsInfo.id);
        mRecylcerviewArtshow.setAdapter(adapter);

        // First load: carousel requested, no paging markers, isAdd false. The response therefore
        // replaces the list and clears the cached banner rows of this column.
        getNewsList(Configs.appId, Configs.sessionId, token,
                "true", columnsInfo.id, "", "",
                0, false, false, "", "", "", columnsInfo.name, columnsInfo.templetCode);
        mJiaoyanSwiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no network, the spinner is stopped right away; otherwise onFinished stops
                // it once the request ends.
                if (!BaseActivity.isNetworkAvailable(mContext)) {
                    showToast("网络不可用");
                    mJiaoyanSwiperefreshlayout.setRefreshing(false);
                    return;
                }
                getNewsList(Configs.appId, Configs.sessionId, token,
                        "true", columnsInfo.id, "", "",
                        0, false, false, "", "", "", columnsInfo.name, columnsInfo.templetCode);
            }
        });

        return view;
    }

    /**
     * Item spacing: every item gets the space on left, right and bottom, and only adapter position
     * 0 also gets it on top. Example: with space 10, the first item has 10 on all four sides.
     * Other items have no top offset, so the gap between rows comes from the bottom offset of the
     * item above.
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            if (parent.getChildPosition(view) == 0)
                outRect.top = space;
        }
    }


    /**
     * .http 获取新闻资讯列表接口
     *
     * @param columnId       栏目ID
     * @param unionValue     联合组件值
     * @param lastSortNo     倒序的最后标识码
     * @param lastOnlineTime 倒序的最后标识时间
     */
    private void getNewsList(String appId, String sessionId, String token, String isCarousel,
                             String columnId, String businessValue, String unionValue,
                             int pageSize, boolean isAdd, boolean isClearData, String lastId,
                             String lastSortNo, String lastOnlineTime, String columnName, String templetCode) {
        // The body always sends Configs.appId and ignores the appId argument. pageSize and
        // isClearData are not sent either.
        RequestParams requestParamCom = new RequestParams(
                "https://api.news-portal.example/news.html");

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
        // The request is asynchronous. The callback therefore carries isAdd, the template code,
        // the carousel flag and the column name, so the response is handled with the values of the
        // call that made it.
        x.http().post(requestParamCom, new CallBackNewsList(isAdd, templetCode, isCarousel, columnName));
    }


    // 获取新闻资讯列表回调
    private class CallBackNewsList implements Callback.ProgressCallback<String> {
        private boolean isAdd;
        private String templetCode;
        private String columnName;
        private String isCarousel;

        public CallBackNewsList(boolean isAdd, String templetCode, String isCarousel, String columnName) {
            super();
            this.isAdd = isAdd;
            this.templetCode = templetCode;
            this.isCarousel = isCarousel;
            this.columnName = columnName;
        }

        @Override
        public void onCancelled(Callback.CancelledException arg0) {

        }

        @Override
        public void onError(Throwable arg0, boolean arg1) {

        }

        @Override
        public void onFinished() {
            // xUtils calls onFinished after success, error or cancellation. The progress dialog
            // and the swipe spinner are therefore cleared whatever the outcome.
            dismissProgressDialog();
            isRefresh = false;
            mJiaoyanSwiperefreshlayout.setRefreshing(false);
        }

        @Override
        public void onSuccess(String arg0) {
            // A parse failure leaves dc.data null, which skips the list update. writeDatabase is
            // still reached with a null carousel list and then does nothing.
            NewListItemDataClass dc = new NewListItemDataClass();
            dc.getDataClassFromStr(arg0);
            if (dc != null && dc.data != null && dc.data.news != null) {
                if (dc.data.news.size() > 0) {
                    dealNewsListData(dc.data.news, dc.data.carousels, isAdd, templetCode, isCarousel, columnName);
                } else {
                    // An empty page while appending only shows "no more data". On a full load with
                    // the NEWS_TWO_LINE_PLF template, it empties the grid so stale items
                    // disappear.
                    if (isAdd) {
                        showToast("没有更多数据");
                    } else if (dc.data.news.size() == 0 && !TextUtils.isEmpty(templetCode) &&
                            templetCode.equals("NEWS_TWO_LINE_PLF")) {
                        mListArticleListInfo.clear();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            // Carousel entries are cached under type "banner" after every parsed response. A full
            // load (isAdd false) passes true so the column's old banner rows are deleted first; an
            // append only adds rows.
            writeDatabase("banner", "", dc.data == null ? null : dc.data.carousels, columnsInfo, columnName, templetCode, "", !isAdd);
        }

        @Override
        public void onLoading(long arg0, long arg1, boolean arg2) {

        }

        @Override
        public void onStarted() {

            // The blocking dialog appears only while the list is empty, as on the first load. A
            // pull-to-refresh on a filled grid shows only the swipe spinner.
            if (mListArticleListInfo != null && mListArticleListInfo.size() == 0) {
                showProgressDialog();
            } else if (!TextUtils.isEmpty(templetCode) &&
                    templetCode.equals("NEWS_TWO_LINE_PLF") && mListArticleListInfo.size() == 0) {
                showProgressDialog();
            }

        }

        @Override
        public void onWaiting() {

        }
    }


    // 处理资讯列表数据
    private void dealNewsListData(List<NewListItemDataClass.NewListInfo> news,
                                  List<NewListItemDataClass.NewListInfo> carousels,
                                  boolean isAdd, String templetCode, String isCarousel, String columnName) {
        // A full load changes the grid only for the NEWS_TWO_LINE_PLF template; for any other
        // template the on-screen list stays as it was.
        if (!isAdd) {
            if (!TextUtils.isEmpty(templetCode) && templetCode.equals("NEWS_TWO_LINE_PLF")) {
                mListArticleListInfo.clear();
                mListArticleListInfo.addAll(news);
                // From here on, onResume may refresh this adapter after a reply-count change.
                mBaseAdapter = adapter;

                adapter.notifyDataSetChanged();
            }
        } else {
            if (news != null && news.size() > 0) {
                // When an append returns as many items as are already shown, it is taken as having
                // reached the end. Example: 20 shown and 20 returned show the toast, and the list
                // is still replaced with the returned 20.
                if (news.size() == mListArticleListInfo.size()) {
                    showToast("没有更多数据");
                }
                mListArticleListInfo.clear();
                mListArticleListInfo.addAll(news);

                adapter.notifyDataSetChanged();
            }
        }

    }

    // 向数据库写入数据，isAdd为true时先删除该栏目同类型的数据
    private void writeDatabase(String dataType, String writeType, List<NewListItemDataClass.NewListInfo> mNewListInfos,
                               GetColumnRequestDataClass.ColumnsInfo columnsInfo, String columnName, String templetCode,
                               String type, boolean isAdd) {
        if (mNewListInfos != null && mNewListInfos.size() > 0) {
            try {
                // The DAO comes from the activity's database helper, so the fragment must be
                // attached when a response arrives.
                Dao dao1 = DatabaseHelper.getHelper(getActivity())
                        .getDao(NewListItemDataClass.NewListInfo.class);
                if (isAdd) {
                    DeleteBuilder mBuilder = dao1.deleteBuilder();
                    // Rows are matched by column name (indexname) and data type, so only this
                    // column's entries of the given type are removed.
                    mBuilder.where().eq("indexname", columnsInfo.name).and().eq("isDataType", dataType);
                    mBuilder.delete();
                }

                // A single entity object, bound to the DAO, is refilled with each source item's
                // fields. create() then inserts it as a new row, once per item.
                NewListItemDataClass.NewListInfo newslist = new NewListItemDataClass.NewListInfo();
                newslist.setDao(dao1);

                for (int i = 0; i < mNewListInfos.size(); i++) {
                }
                for (int i = 0; i < mNewListInfos.size(); i++) {
                    newslist.setId(mNewListInfos.get(i).id);
                    newslist.setSortNo(mNewListInfos.get(i).sortNo);
                    newslist.setTitlename(mNewListInfos.get(i).titlename);
                    newslist.setListViewType(mNewListInfos.get(i).listViewType);
                    newslist.setTitle(mNewListInfos.get(i).title);
                    newslist.setInfoSource(mNewListInfos.get(i).infoSource);
                    newslist.setOnlineDate(mNewListInfos.get(i).onlineDate);
                    newslist.setOnlineTime(mNewListInfos.get(i).onlineTime);
                    newslist.setReplyCount(mNewListInfos.get(i).replyCount);
                    newslist.setViewCount(mNewListInfos.get(i).viewCount);
                    newslist.setInfoLabel(mNewListInfos.get(i).infoLabel);
                    newslist.setImages(mNewListInfos.get(i).images);
                    newslist.setMultipleImgCount(mNewListInfos.get(i).multipleImgCount);
                    newslist.setInformationId(mNewListInfos.get(i).informationId);
                    newslist.setContentUrl(mNewListInfos.get(i).contextType);
                    // The row is tagged with dataType ("banner" from onSuccess), which the delete
                    // above matches on.
                    newslist.setIsDataType(dataType);
                    newslist.setDetailViewType(mNewListInfos.get(i).detailViewType);
                    newslist.setSourceType(mNewListInfos.get(i).sourceType);
                    newslist.setContent(mNewListInfos.get(i).content);
                    newslist.setUserId(mNewListInfos.get(i).userId);
                    newslist.setPriseCount(mNewListInfos.get(i).priseCount);
                    newslist.setShootType(mNewListInfos.get(i).shootType);
                    newslist.setCreateTime(mNewListInfos.get(i).createTime);
                    newslist.setPlace(mNewListInfos.get(i).place);
                    newslist.setUserImg(mNewListInfos.get(i).userImg);
                    newslist.setNickname(mNewListInfos.get(i).nickname);
                    newslist.setDescs(mNewListInfos.get(i).descs);
                    newslist.setIsPraised(mNewListInfos.get(i).isPraised);
                    newslist.setStatus(mNewListInfos.get(i).status);
                    newslist.create();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

}
