/*
 * Lists the current user's shares in an XListView. Pull-to-refresh, load-more and every onResume
 * post the cached session credentials to the server, and CallBackShootInfoList merges the reply
 * into the adapter's list. A login-required reply or an empty list shows a placeholder header that
 * invites the user to write a share. Both write controls send users without a token through login
 * first, and a login return continues straight to the release screen. The static instance lets
 * other screens call refreshShootList.
 */
package com.teltavia.nanan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.firstpage.LoginActivity;
import com.teltavia.nanan.adapter.ReadilyShootAdapter;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.NewListItemDataClass;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.util.MediaHelp;
import com.teltavia.nanan.util.SPreferencesmyy;
import com.teltavia.nanan.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyReadilyShootActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Carries isAdd from request to response, which decides whether new items are appended or
     * replace the list.
     */
    private class CallBackShootInfoList implements Callback.ProgressCallback<String> {

        private boolean isAdd;
        private String type;

        public CallBackShootInfoList(boolean isAdd, String type) {
            this.isAdd = isAdd;
            this.type = type;
        }

        @Override
        public void onCancelled(Callback.CancelledException arg0) {
        }

        @Override
        public void onError(Throwable arg0, boolean arg1) {
        }

        @Override
        public void onFinished() {
            // Runs after success or failure, so the refresh and load-more indicators, progress
            // dialog and footer are always reset.
            stopLoadAndRefresh();
            dismissProgressDialog();
            xlvmyreadilyshoot.stopLoadMore();
            xlvmyreadilyshoot.stopRefresh();
            xlvmyreadilyshoot.mFooterView.hide();
        }

        @Override
        public void onSuccess(String result) {

            NewListItemDataClass dc = new NewListItemDataClass();
            dc.getDataClassFromStr(result);
            // The server code is compared as text against WANT_LOGIN_CODE. In that case the list
            // stays as it is and only the placeholder header is shown.
            if (dc != null && !TextUtils.isEmpty(dc.code) && dc.code.equals(Configs.WANT_LOGIN_CODE + ""))//没有登录，返回了一个空的数据
            {
                // Removing the header before adding it keeps it from appearing twice when the same
                // state arrives again.
                xlvmyreadilyshoot.removeHeaderView(viewNoMyShootView);
                xlvmyreadilyshoot.addHeaderView(viewNoMyShootView);
            } else {
                dealShootInfoData(dc.data.dataList, isAdd, dc.msg);
            }
        }

        @Override
        public void onLoading(long arg0, long arg1, boolean arg2) {
        }

        @Override
        public void onStarted() {
            // The full-screen dialog appears only for an empty list. Refreshing a filled list
            // relies on the XListView's own indicator.
            if (mListReadilyShootData != null && mListReadilyShootData.size() == 0) {
                showProgressDialog();//显示提示动画
            }
        }

        @Override
        public void onWaiting() {
        }

    }

    @ID("iv_back")
    private ImageView iv_back;
    @ID("ivwrite_shoot")
    private ImageView ivwrite_shoot;
    private View viewNoMyShootView;

    private LinearLayout llclick_send_my_shoot;

    @ID("xlvmyreadilyshoot")
    private XListView xlvmyreadilyshoot; //XListView
    /**
     * The title text is set in code in initControl.
     */
    @ID("tv_top_title")
    private TextView tv_top_title; //标题


    private ArrayList<NewListItemDataClass.NewListInfo> mListReadilyShootData;
    private ReadilyShootAdapter mReadilyShootAdapter;

    private UserClass user;
    /**
     * Empty defaults mean the request body always carries a string, even before any user data has
     * loaded.
     */
    private String sessionId = "";
    private String token = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myreadilyshoot);

        initControl();

    }


    /**
     * 初始化控件
     */
    private void initControl() {

        // Static reference to the most recently created screen. It is overwritten on each
        // onCreate.
        instance=this;

        tv_top_title.setText("我的分享");
        iv_back.setOnClickListener(this);//返回
        ivwrite_shoot.setOnClickListener(this);//写一篇分享

        //没有分享的item
        viewNoMyShootView = LayoutInflater.from(mContext).inflate(
                R.layout.item_no_my_readily_shoot, null);
        llclick_send_my_shoot = (LinearLayout) viewNoMyShootView.findViewById(R.id.llclick_send_my_shoot);
        llclick_send_my_shoot.setOnClickListener(this);//写一篇分享

        mListReadilyShootData = new ArrayList<>();
        mReadilyShootAdapter = new ReadilyShootAdapter(this, mListReadilyShootData, null);


        xlvmyreadilyshoot.setPullRefreshEnable(true);
        xlvmyreadilyshoot.setPullLoadEnable(true);
        // 现将底部不显示
        xlvmyreadilyshoot.mFooterView.hide();
        xlvmyreadilyshoot.setAdapter(mReadilyShootAdapter);

        // The first list request is not sent here. onResume, which follows onCreate, loads the
        // credentials again and fetches the list.
        getSessionIdAndToken();

        /** * 设置XListView的监听事件  */
        xlvmyreadilyshoot.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getShootInfoList(false, Configs.appId, token,
                        "", "2", "");
            }

            @Override
            public void onLoadMore() {
                // Paging uses the id of the last loaded item as lastId. For example, if the last
                // item's id is "57", the server is asked for items after "57". With an empty list,
                // the indicators are only stopped.
                if (mListReadilyShootData != null && mListReadilyShootData.size() > 0) {
                    getShootInfoList(true, Configs.appId, token,
                            "", "2", mListReadilyShootData.get(mListReadilyShootData.size() - 1).id);
                } else {
                    stopLoadAndRefresh();
                }
            }
        });

    }

    /**
     * 获取sessionid和token
     */
    private void getSessionIdAndToken() {
        try {
            // When no user row exists at id 1, the exception from reading it is caught. sessionId
            // and token then keep their previous values.
            user = new UserDao(getApplicationContext()).queryForId(1);
            if (TextUtils.isEmpty(user.getSessionId())) {
                sessionId = "";
            } else {
                sessionId = user.getSessionId();
            }
            if (TextUtils.isEmpty(user.getToken())) {
                token = "";
            } else {
                token = user.getToken();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        getSessionIdAndToken();
        // Stores an isMyShoot flag as true in preferences each time the screen is shown.
        SPreferencesmyy.setData(this.mContext, "isMyShoot", true);
        // Reloads the first page on every return to the screen, so the list reflects posts made
        // elsewhere.
        getShootInfoList(false, Configs.appId, token, "", "2", "");
    }


    /**
     * 获取分享信息列表
     *
     * @param isAdd：true 加载更多，false 下拉刷新
     * @param shootInfoId:分享ID。取新信息传空。
     * @param lastId:最后一条ID，用于加载分页 最新数据传空
     */
    private void getShootInfoList(boolean isAdd,
                                  String appId, String token,
                                  String shootInfoId, String type, String lastId) {
        // The body takes appId from Configs and sessionId from the field, and the other values
        // come from the arguments. Empty shootInfoId and lastId request the newest page.
        RequestParams requestParamCom = new RequestParams("https://api.newsapp.example/shootInfo.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        requestParamCom.addBodyParameter("sessionId", sessionId);
        requestParamCom.addBodyParameter("token", token);
        requestParamCom.addBodyParameter("shootInfoId", shootInfoId);
        requestParamCom.addBodyParameter("type", type);
        requestParamCom.addBodyParameter("lastId", lastId);
        x.http().post(requestParamCom, new CallBackShootInfoList(isAdd, type));
    }

    private void dealShootInfoData(List<NewListItemDataClass.NewListInfo> dataList, boolean isAdd, String msg) {
        // A non-empty reply removes the placeholder. On refresh it replaces the list, and on
        // load-more it appends.
        if (dataList != null && dataList.size() > 0) {
            //移除添加的View
            xlvmyreadilyshoot.removeHeaderView(viewNoMyShootView);
            if (!isAdd) {
                mListReadilyShootData.clear();
            }
            //把id同步到informationId
            for (int i = 0; i < dataList.size(); i++) {
                // Copies each item's id into informationId so both fields hold the same value for
                // the adapter.
                dataList.get(i).informationId = dataList.get(i).id;
            }
            mListReadilyShootData.addAll(dataList);
            mReadilyShootAdapter.notifyDataSetChanged();
            if (!isAdd) {//下拉刷新移动到第一个位置
                xlvmyreadilyshoot.setSelection(0);
            }
        } else {
            // An empty reply to a refresh clears the old items. An empty reply to load-more keeps
            // them.
            if (!isAdd) {//下拉刷新
                mListReadilyShootData.clear();
                mReadilyShootAdapter.notifyDataSetChanged();
            }

            //如果没有数据则添加一个没有数据的item
            if (mListReadilyShootData != null && mListReadilyShootData.size() == 0) {
                if (dataList == null || dataList.size() == 0) {
                    xlvmyreadilyshoot.removeHeaderView(viewNoMyShootView);
                    xlvmyreadilyshoot.addHeaderView(viewNoMyShootView);
                }
            }
            // Any server message is shown as a toast whenever the reply has no items.
            if (!TextUtils.isEmpty(msg)) {
                showToast(msg);
            }
        }
    }


    /**
     * 停止加载和刷新
     */
    private void stopLoadAndRefresh() {
        try {
            xlvmyreadilyshoot.stopLoadMore();
            xlvmyreadilyshoot.stopRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public entry for outside callers through instance. It reloads the first page with the
     * current token.
     */
    public void refreshShootList() {
        getShootInfoList(false, Configs.appId, token,
                "", "2", "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A returned playback position is applied to the shared media player so playback
            // resumes where it stopped.
            if (data != null && data.hasExtra("position")) {
                //恢复多媒体播放位置
                MediaHelp.getInstance().seekTo(data.getIntExtra("position", 0));
            }
            switch (requestCode) {
                // After publishing, credentials are read again and the list reloads from the first
                // page.
                case RELEASECODE:
                    getSessionIdAndToken();
                    getShootInfoList(false, Configs.appId, token,
                            "", "2", "");
                    break;
                // Return from a successful login started by a write control. The release screen
                // opens next, so the user continues writing without tapping again.
                case 1003:
                    //跳转到发布分享页面
                    Intent intentRelase = new Intent(mContext, ReleaseMessageActivity.class);
                    startActivityForResult(intentRelase, RELEASECODE);
                    break;
            }
        }
    }

    /**
     * Request code for the release screen, matched in onActivityResult.
     */
    public static final int RELEASECODE = 1000; // 跳转发布界面的requestcode
    public static MyReadilyShootActivity instance;
    @Override
    public void onClick(View v) {
        /***
         * 跳转到登陆界面
         */
        Intent intent_shoot;
        switch (v.getId()) {
            case R.id.ivwrite_shoot: // 跳转至发布界面
                //必须先登录
                if (TextUtils.isEmpty(token)) {
                    intent_shoot = new Intent(mContext, LoginActivity.class);
                    startActivityForResult(intent_shoot,
                            1003);
                } else {
                    Intent intentRelase = new Intent(mContext, ReleaseMessageActivity.class);
                    startActivityForResult(intentRelase, RELEASECODE);
                }

                break;
            case R.id.iv_back: // 返回
                finish();//结束当前的Activity
                break;
            case R.id.llclick_send_my_shoot: // 写一篇分享
                // Same login-first routing as the write icon, reached from the placeholder header.
                if (TextUtils.isEmpty(token)) {
                    intent_shoot = new Intent(mContext, LoginActivity.class);
                    startActivityForResult(intent_shoot,
                            1003);
                } else {
                    Intent intentSendMyShoot = new Intent(mContext, ReleaseMessageActivity.class);
                    startActivityForResult(intentSendMyShoot, RELEASECODE);
                }
                break;
            default:
                break;
        }

    }

}
