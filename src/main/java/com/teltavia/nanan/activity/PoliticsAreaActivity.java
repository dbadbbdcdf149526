/*
 * Lets the user pick a region from a list the server supplies, optionally filtered by a search
 * string, and hands the chosen item back to the caller as the activity result. Each load goes
 * through requireData, which posts the query with the stored session credentials. The CallBack
 * then merges the parsed items into the list it shares with the adapter and signals the handler to
 * redraw. Pull-to-refresh, load-more and the search button all reissue the request with the
 * current search text, and onFinished stops the list's loading indicators. Tapping a row puts the
 * item under "area" in the launching intent and finishes with RESULT_OK.
 */
package com.teltavia.nanan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltavia.nanan.R;
import com.teltavia.nanan.adapter.PoliticsAreaAdapter;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.conversation.utils.JsonUtil;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.PoliticsAreaVo;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 所属区域选择
 */
public class PoliticsAreaActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private XListView xListView;
    private PoliticsAreaAdapter politicsAreaAdapter;
    /**
     * Backing list shared by reference with the adapter; it is only assigned once and then changed
     * in place, so the adapter sees changes after notifyDataSetChanged.
     */
    private List<PoliticsAreaVo> politicsAreaVos;
    /**
     * Holds the most recent parsed response; its items are copied one by one into politicsAreaVos.
     */
    private List<PoliticsAreaVo> tempPoliticsAreaVos;
    private EditText etSearch;
    private TextView tvSearch;
    /**
     * Message code the callback sends to the handler; its only role is to match the case in
     * handleMessage.
     */
    private final int REQUIRE_SECUESS = 291;
    private boolean isFullScreen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.politics_area_activity);
        init();
        // The first load sends an empty query and replaces the list contents.
        requireData(false, "");
        xListViewEvent();
    }

    private void init() {
        politicsAreaVos = new ArrayList<>();
        ivBack = (ImageView) findViewById(R.id.subject_title_back);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.subject_title_tv_name);
        tvTitle.setText("所属区域");

        etSearch = (EditText) findViewById(R.id.plitics_area_search_editext);

        tvSearch = (TextView) findViewById(R.id.plitics_area_search_tv);
        tvSearch.setOnClickListener(this);

        xListView = (XListView) findViewById(R.id.politics_area_xlistview);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        // The footer starts hidden, and stopLoadAndRefresh hides it again after each request.
        xListView.mFooterView.hide();
        politicsAreaAdapter = new PoliticsAreaAdapter(mContext, politicsAreaVos, R.layout.politics_area_xlist_item);
        xListView.setAdapter(politicsAreaAdapter);
    }

    /**
     * 网络请求
     */
    private void requireData(boolean isAdd, String query) {

        // Credentials come from the user row with id 1; when that lookup returns null, empty
        // sessionId and token are sent instead.
        UserClass userinfo = new UserDao(mContext).queryForId(1);
        RequestParams requestParamCom = new RequestParams("https://api.newsportal.example/wz/region.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        if (userinfo == null) {
            requestParamCom.addBodyParameter("sessionId", "");
            requestParamCom.addBodyParameter("token", "");
        } else {
            requestParamCom.addBodyParameter("sessionId", userinfo.getSessionId());
            requestParamCom.addBodyParameter("token", userinfo.getToken());
        }
        requestParamCom.addBodyParameter("query", query);

        // Asynchronous POST; results arrive in a new CallBack that carries isAdd, so the response
        // knows whether to replace or append.
        x.http().post(requestParamCom, new CallBack(isAdd));

    }

    /**
     * 获取网络请求的数据
     */
    public class CallBack implements org.xutils.common.Callback.ProgressCallback<String> {
        /**
         * When false, the current list is cleared before new items are appended, so the response
         * replaces what was shown; when true, items are appended.
         */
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
                if (!isAdd && politicsAreaVos != null && politicsAreaVos.size() > 0) {
                    politicsAreaVos.clear();
                }

                // Reads the array under the "data" key of the JSON response; if parsing throws,
                // the catch block only prints it and no redraw message is sent.
                tempPoliticsAreaVos = JsonUtil.getListObject(PoliticsAreaVo.class, result, "data");

                if (tempPoliticsAreaVos != null && tempPoliticsAreaVos.size() >= 1) {
                    for (int i = 0; i < tempPoliticsAreaVos.size(); i++) {
                        politicsAreaVos.add(tempPoliticsAreaVos.get(i));
                    }
                } else {
                    // An empty or missing array shows a toast, but the handler is still signalled
                    // below, so a list cleared above is redrawn empty.
                    Toast.makeText(mContext, "没有更多数据", Toast.LENGTH_SHORT).show();
                }
                handler.sendEmptyMessage(REQUIRE_SECUESS);
            } catch (Exception e) {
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
            // onFinished runs after success, error or cancel alike, so the dialog opened in
            // onStarted and the pull indicators are cleared in every case.
            dismissProgressDialog();
            stopLoadAndRefresh();
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case REQUIRE_SECUESS:
                    politicsAreaAdapter.notifyDataSetChanged();
                    break;

            }
        }
    };

    private void xListViewEvent() {
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PoliticsAreaVo politicsAreaVo = (PoliticsAreaVo) parent.getAdapter().getItem(position);
                if (politicsAreaVo != null) {
                    // The result reuses the launching intent, so any extras the caller passed come
                    // back along with "area".
                    Intent intent = getIntent();
                    intent.putExtra("area", politicsAreaVo);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh and load-more both re-query with the trimmed search text, which may be
                // empty here, unlike with the search button.
                String str = etSearch.getText().toString().trim();
                requireData(false, str);
            }

            @Override
            public void onLoadMore() {
                String str = etSearch.getText().toString().trim();
                requireData(false, str);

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
        //点击listView，隐藏软盘
        xListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }

                // Returning false leaves the touch unconsumed, so scrolling and item clicks still
                // work after the keyboard is hidden.
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subject_title_back:
                finish();
                break;
            case R.id.plitics_area_search_tv:
                String str = etSearch.getText().toString().trim();
                // Blank or whitespace-only input is rejected with a toast and no request is made.
                if (TextUtils.isEmpty(str)) {
                    Toast.makeText(mContext, "请您输入数据", Toast.LENGTH_SHORT).show();
                } else {
                    requireData(false, str);
                }
                break;
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Returns false so flings are reported as not handled here.
        return false;
    }


    private void stopLoadAndRefresh() {
        xListView.stopLoadMore();
        xListView.stopRefresh();
        xListView.mFooterView.hide();
    }


}
