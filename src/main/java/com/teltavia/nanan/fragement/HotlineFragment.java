/*
 * Shows a list of phone hotlines fetched from the server, with two panels handed to the adapter
 * along with the number and confirm views. The root view is inflated once and cached, but
 * initControl runs on every onCreateView, so each time it looks the views up again, builds a new
 * adapter over the shared list and sends a new request. The inner CallBack replaces list with the
 * server items on success and notifies the adapter. onResume reads the session id and token again,
 * and onPause hides both panels.
 */
package com.teltavia.nanan.fragement;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BaseFragement;
import com.teltavia.nanan.adapter.HotlineListAdapter;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.HotlineDataClass;
import com.teltavia.nanan.dataclass.UserClass;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HotlineFragment extends BaseFragement {
    private View mViewHotline;
    private HotlineListAdapter adapter;
    private LinearLayout layout;
    private TextView tv_phone_num1;
    private TextView tv_phone_num2;
    private TextView tv_phone_num3;
    private TextView tv_phone_num4;
    private LinearLayout layoutSingle;
    private TextView tv_single_num;
    private TextView tv_confirm;
    private TextView tv_cancle;
    private ListView listviewHotlineFragment;

    private UserClass user;
    private String sessionId = "";
    private String token = "";

    private String tokenParams;
    /**
     * Never reassigned in this class, so every request sends it empty.
     */
    private String hotlineTypeId = "";
    /**
     * Shared with each adapter built in initControl; replies refill it in place.
     */
    private List<HotlineDataClass.HotlineInfo> list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both panels are hidden so neither is still open when the fragment comes back.
        layout.setVisibility(View.GONE);
        layoutSingle.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mViewHotline == null) {
            // 通过xml文件初始化对应的View
            mViewHotline = LayoutInflater.from(getActivity()).inflate(R.layout.hotline_fragment, null);
        }

        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mViewHotline.getParent();
        if (parent != null) {
            parent.removeView(mViewHotline);
        }

        // Runs on every view creation, not only the first, so the request is sent again and the
        // adapter rebuilt whenever the view is recreated.
        initControl();
        return mViewHotline;
    }

    private void initControl() {
        layout = (LinearLayout) mViewHotline.findViewById(R.id.tv_phone_parent);
        layoutSingle = (LinearLayout) mViewHotline.findViewById(R.id.tv_single_phone_parent);
        tv_phone_num1 = (TextView) mViewHotline.findViewById(R.id.tv_phone_num1);
        tv_phone_num2 = (TextView) mViewHotline.findViewById(R.id.tv_phone_num2);
        tv_phone_num3 = (TextView) mViewHotline.findViewById(R.id.tv_phone_num3);
        tv_phone_num4 = (TextView) mViewHotline.findViewById(R.id.tv_phone_num4);
        tv_single_num = (TextView) mViewHotline.findViewById(R.id.tv_single_num_notice);
        tv_confirm = (TextView) mViewHotline.findViewById(R.id.tv_confirm);
        tv_cancle = (TextView) mViewHotline.findViewById(R.id.tv_cancle);

        listviewHotlineFragment = (ListView) mViewHotline.findViewById(R.id.listview_hotline_fragment);

        adapter = new HotlineListAdapter(getActivity(), list, layout, layoutSingle,
                tv_phone_num1, tv_phone_num2, tv_phone_num3, tv_phone_num4, tv_single_num, tv_confirm);
        listviewHotlineFragment.setAdapter(adapter);

        // onCreateView runs before onResume, so the first request carries the empty initial
        // sessionId and token; later ones carry the values the previous onResume read.
        getHotline();

        // Registering a click listener makes the panel clickable, so taps on it are consumed there
        // rather than passed to views beneath it.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.requestFocus();
            }
        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel hides only the single-number panel; the multi-number panel stays as it
                // is.
                layoutSingle.setVisibility(View.GONE);
            }
        });

        layoutSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutSingle.requestFocus();
            }
        });
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dismissProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        getSessionIdAndToken();
    }

    /**
     * 获取电话热线列表
     */
    private void getHotline() {
        RequestParams requestParamCom = new RequestParams("https://api.city-service.example/hotline.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        requestParamCom.addBodyParameter("sessionId", sessionId);
        requestParamCom.addBodyParameter("token", token);
        requestParamCom.addBodyParameter("hotlineTypeId", hotlineTypeId);
        x.http().post(requestParamCom, new CallBack(1, null, null, null));
    }

    /**
     * 获取登录信息
     */
    private void getSessionIdAndToken() {
        try {
            // Row id 1 is read as the current user; empty values become "", and if the query
            // throws, or returns null so getSessionId throws, the catch keeps the earlier values.
            user = new UserDao(getActivity()).queryForId(1);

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
            tokenParams = " '{\"sessionId\":\"" + sessionId + "\",\"token\":\"" + token + "\"}'";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * flag selects the behaviour: 1 parses the hotline list on success, while 2 re-enables the
     * given layout on cancel, error and finish. getHotline uses flag 1 with no views, so the flag
     * 2 branches do nothing for it.
     */
    private class CallBack implements Callback.ProgressCallback<String> {
        private int flag;
        private ImageView imageView;
        private TextView textView;
        private LinearLayout linearLayout;

        public CallBack(int flag, ImageView imageView, TextView textView, LinearLayout linearLayout) {
            this.flag = flag;
            this.imageView = imageView;
            this.textView = textView;
            this.linearLayout = linearLayout;
        }

        @Override
        public void onCancelled(CancelledException cancelledException) {
            if (flag == 2 && linearLayout != null) {
                linearLayout.setEnabled(true);
            }
        }

        @Override
        public void onError(Throwable throwable, boolean isOnCallback) {
            if (flag == 2 && linearLayout != null) {
                linearLayout.setEnabled(true);
            }
        }

        @Override
        public void onFinished() {
            if (flag == 2 && linearLayout != null) {
                linearLayout.setEnabled(true);
            }
        }

        @Override
        public void onSuccess(String result) {
            if (flag == 1) {
                HotlineDataClass dc = new HotlineDataClass();
                dc.getDataClassFromStr(result);
                // Only a reply whose data holds a non-empty list is acted on; otherwise list is
                // kept and no message is shown.
                if (dc.data != null && dc.data.dataList.size() > 0) {
                    if (dc.code != null && dc.code.equals("0") && dc.data.dataList.size() > 0) {
                        // The list is replaced rather than appended to, so repeated requests do
                        // not duplicate rows.
                        list.clear();
                        list.addAll(dc.data.dataList);
                        adapter.notifyDataSetChanged();
                    } else {
                        // A code other than "0" with items present shows the server message and
                        // keeps the old list.
                        if (!TextUtils.isEmpty(dc.msg)) {
                            showToast(dc.msg);
                        }
                    }
                }
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onWaiting() {
        }
    }
}
