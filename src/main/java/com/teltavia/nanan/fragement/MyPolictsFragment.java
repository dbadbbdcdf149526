/*
 * Shows the current user's list of messages, fetched by POST, in a pull-to-refresh XListView whose
 * adapter reads one shared list. Every fetch goes through requireData. Its CallBack either
 * replaces the list (isAdd false) or appends a page requested after the last item's id (isAdd
 * true), then stops the list's refresh and load indicators in onFinished. Reloads come from
 * becoming visible, pull-to-refresh, the host's isChange callback and a broadcast received after a
 * message is posted. The host must be a MyPoliticsPlfActivity, and it pushes a search string
 * through transmitData that all later requests send.
 */
package com.teltavia.nanan.fragement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BaseFragement;
import com.teltavia.nanan.activity.MyPoliticsPlfActivity;
import com.teltavia.nanan.activity.PoliticsDetailsActivity;
import com.teltavia.nanan.adapter.MyPoliticsAdapter;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.conversation.utils.JsonUtil;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.PoliticsHomeVo;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.interfacer.FmToAcDataInterface;
import com.teltavia.nanan.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @描述: 我的留言
 */
public class MyPolictsFragment extends BaseFragement implements FmToAcDataInterface {

    /**
     * Inflated only once and returned again on later onCreateView calls, so the list and its
     * loaded data outlive view recreation.
     */
    private View view;
    XListView xListView;
    MyPoliticsAdapter myPoliticsAdapter;
    /**
     * The adapter holds this same reference, so the list is changed in place with clear and add
     * and is never reassigned after init.
     */
    private List<PoliticsHomeVo> pliticsHomeVos;
    private List<PoliticsHomeVo> tempPliticsHomeVos;
    private PoliticsReceiver politicsReceiver;//留言发布成功的广播接收器
    private String query = "";//查询条件
    private boolean isFullScreen = false;
    /**
     * Token of the stored user, written only when a user exists; while it stays empty the "no more
     * data" toast is suppressed.
     */
    private String token = "";

    /**
     * Request code for the details screen, which is started through the host activity, so the
     * result reaches the activity's onActivityResult.
     */
    public final int WANTPOLIT_BACK_SUCESS = 0x123;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        // The receiver is registered on the activity and unregistered in onDestroy, so it reloads
        // the list even while this fragment's view is detached.
        intentFilter.addAction("mypolictsFragment.activity.nanan.teltavia.com");
        politicsReceiver = new PoliticsReceiver();
        getActivity().registerReceiver(politicsReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Host wiring, init and the first request with an empty query happen only on first
        // creation; later calls just reuse the view.
        if (null == view) {
            view = inflater.inflate(R.layout.mypolitics_frgment, container, false);
            MyPoliticsPlfActivity myPoliticsPlfActivity = (MyPoliticsPlfActivity) getActivity();
            myPoliticsPlfActivity.setFragmentDataInterface(this);//设置接口对象
            init(view);
            requireData(false, "", "");//请求数据
            xlistViewEvent();
        }
        // A reused view may still be attached to its previous container, and adding a view that
        // already has a parent throws, so it is detached first.
        ViewGroup mViewGroup = (ViewGroup) view.getParent();
        if (mViewGroup != null) {
            mViewGroup.removeView(view);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onActivityCreated.
        mContext.unregisterReceiver(politicsReceiver);
    }

    private void init(View view) {
        pliticsHomeVos = new ArrayList<>();

        xListView = (XListView) view.findViewById(R.id.mypolicts_xlistview);
        myPoliticsAdapter = new MyPoliticsAdapter(mContext, pliticsHomeVos, R.layout.xlist_home_politics_item);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        // The footer starts hidden and is hidden again after every request in stopLoadAndRefresh.
        xListView.mFooterView.hide();
        xListView.setAdapter(myPoliticsAdapter);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Each time the page becomes visible the first page is reloaded with the current
            // query, which can repeat the request made in onCreateView.
            requireData(false, query, "");//请求数据
        }
    }

    /**
     * lastId is empty for a first page or the last shown item's id from onLoadMore. The user is
     * row 1 of UserDao, and when it is missing, sessionId and token are sent as empty strings.
     */
    private void requireData(final boolean isAdd, String query, String lastId) {
        UserClass userinfo = new UserDao(getActivity()).queryForId(1);
        RequestParams requestParamCom = new RequestParams("https://api.service.example/wz/myList.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        requestParamCom.addBodyParameter("sessionId", userinfo == null ? "" : userinfo.getSessionId());
        if (userinfo == null) {
            requestParamCom.addBodyParameter("token", "");
        } else {
            requestParamCom.addBodyParameter("token", userinfo.getToken());
            token = userinfo.getToken();
        }
        requestParamCom.addBodyParameter("lastId", lastId);
        requestParamCom.addBodyParameter("query", query);

        // The response is handled asynchronously by a new CallBack that remembers whether to
        // append or replace.
        x.http().post(requestParamCom, new CallBack(isAdd));
    }

    public class CallBack implements Callback.ProgressCallback<String> {

        private boolean isAdd;

        public CallBack(boolean isAdd) {
            this.isAdd = isAdd;
        }

        @Override
        public void onWaiting() {

        }

        @Override
        public void onStarted() {
            showProgressDialog();
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {

        }

        @Override
        public void onSuccess(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("data")) {
                    // Replace mode clears the list before parsing, so a reply with "data" but no
                    // usable dataList leaves it empty; a reply without "data" leaves it untouched.
                    if (!isAdd) {
                        if (pliticsHomeVos != null && pliticsHomeVos.size() > 0) {
                            pliticsHomeVos.clear();
                            myPoliticsAdapter.notifyDataSetChanged();
                        }
                    }

                    // Example: with 10 items shown, a load-more reply holding 10 more gives 20
                    // items, added after the existing ones.
                    tempPliticsHomeVos = JsonUtil.getListObject(PoliticsHomeVo.class, jsonObject.getJSONObject("data"), "dataList");
                    if (tempPliticsHomeVos == null || tempPliticsHomeVos.size() < 1) {
                        // An empty page shows a toast only when a token is known.
                        if (!TextUtils.isEmpty(token))
                            Toast.makeText(mContext, "没有更多数据", Toast.LENGTH_SHORT).show();
                    } else {
                        for (int i = 0; i < tempPliticsHomeVos.size(); i++) {
                            pliticsHomeVos.add(tempPliticsHomeVos.get(i));
                        }
                        myPoliticsAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                // Parse failures are only logged; onFinished still dismisses the dialog and stops
                // the indicators.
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
            dismissProgressDialog();
            stopLoadAndRefresh();
        }
    }

    private void xlistViewEvent() {
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reading the item through the parent's adapter keeps positions right when the
                // list adds header rows; a null item does nothing.
                PoliticsHomeVo politicsHomeVo = (PoliticsHomeVo) parent.getAdapter().getItem(position);
                if (politicsHomeVo != null) {
                    Intent intent = new Intent(mContext, PoliticsDetailsActivity.class);
                    intent.putExtra("politcsdetail", politicsHomeVo);
                    getActivity().startActivityForResult(intent, WANTPOLIT_BACK_SUCESS);
                }
            }
        });

        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                requireData(false, query, "");//请求数据
            }

            @Override
            public void onLoadMore() {
                String lastId = "";
                if (pliticsHomeVos != null && pliticsHomeVos.size() > 0) {
                    // Example: if the last shown item has id 42, lastId is "42" and the reply is
                    // appended.
                    lastId = String.valueOf(pliticsHomeVos.get(pliticsHomeVos.size() - 1).getId());
                }
                requireData(true, query, lastId);//请求数据
            }
        });
        xListView.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > visibleItemCount) {
                    isFullScreen = true;
                }
            }
        });

        xListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 隐藏输入法
                InputMethodManager inputMethodManager = (InputMethodManager) v.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(
                            v.getApplicationWindowToken(), 0);
                }
                // Returning false lets the list still handle the touch for scrolling and clicks
                // after the keyboard is hidden.
                return false;
            }
        });
    }

    /**
     * Called from onFinished, so both pull indicators stop whatever the outcome of the request.
     */
    private void stopLoadAndRefresh() {
        xListView.stopLoadMore();
        xListView.stopRefresh();
        xListView.mFooterView.hide();
    }


    @Override
    public void isChange(boolean status) {
        // A false status leaves the list as it is.
        if (status) {
            requireData(false, query, "");//请求数据
        }
    }

    @Override
    public void transmitData(String str) {
        // Only stored here; the new query takes effect on the next refresh, load-more, visibility
        // change or broadcast.
        query = str;
    }

    //提交留言成功之后的广播
    class PoliticsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A posted message triggers a full reload of the first page with the current query.
            requireData(false, query, "");//请求数据
            myPoliticsAdapter.notifyDataSetChanged();
        }
    }
}
