/*
 * Shows a pull-to-refresh list of life-service items grouped by type name, plus a title-bar icon
 * that opens the personal center. The root view is inflated once and cached, and on that first
 * inflate initControl wires the list, binds the adapter to list1 and sends the first request.
 * getconvenience posts the stored session id and token. The inner CallBack parses the reply into
 * list and collects distinct type names into listclassification, then getdata builds one grouped
 * entry per name in list1 and notifies the adapter. A refresh clears all three lists before the
 * new reply is merged.
 */
package com.teltavia.nanan.fragement;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BaseActivity;
import com.teltavia.nanan.activity.BaseFragement;
import com.teltavia.nanan.activity.firstpage.PersonalCenterActivity;
import com.teltavia.nanan.adapter.MyListViewFragmentConvenienceAdapter;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.ConvenienceDataClass;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ConvenienceFragment extends BaseFragement implements View.OnClickListener {
    private View mViewConvenience;
    private MyListViewFragmentConvenienceAdapter adapter;
    private XListView listview_fragment_convenience2;
    /**
     * Grouped entries, one per type name; the adapter holds this same list, so it is filled in
     * place and followed by notifyDataSetChanged rather than replaced.
     */
    private List<ConvenienceDataClass.ConvenienceDataInfo> list1;
    private ConvenienceDataClass.ConvenienceDataInfo convenienceDataInfo;
    /**
     * Distinct type names in the order they first appear in list; getdata makes one group per name
     * in this order.
     */
    private List<String> listclassification;
    private ArrayList<ArrayList<ConvenienceDataClass.ConvenienceInfo>> mItemList;

    private UserClass user;
    private String sessionId = "";
    private String token = "";

    /**
     * Flat items from every reply merged since the last refresh cleared it.
     */
    private List<ConvenienceDataClass.ConvenienceInfo> list = new ArrayList<>();

    private TextView tv_top_title;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views are inflated and wired only once; later calls reuse the cached root, so
        // initControl and its first request run once per fragment instance.
        if (mViewConvenience == null) {
            mViewConvenience = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_convenience, null);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_top_life);
            ImageView viewById = (ImageView) mViewConvenience.findViewById(R.id.tv_main_search);
            viewById.setImageBitmap(bitmap);
            viewById.setOnClickListener(this);
            mViewConvenience.findViewById(R.id.tv_main_search).setVisibility(View.VISIBLE);
            mViewConvenience.findViewById(R.id.tv_main_search).setOnClickListener(this);
            mViewConvenience.setClickable(true);
            mViewConvenience.findViewById(R.id.title_convenience).setVisibility(View.VISIBLE);
            mViewConvenience.findViewById(R.id.iv_back).setVisibility(View.GONE);
            tv_top_title = (TextView) mViewConvenience.findViewById(R.id.tv_top_title);
            tv_top_title.setText("乐和");
            listview_fragment_convenience2 = (XListView) mViewConvenience.findViewById(R.id.listview_fragment_convenience2);
            initControl();
        }

        //缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mViewConvenience.getParent();
        if (parent != null) {
            parent.removeView(mViewConvenience);
        }

        return mViewConvenience;
    }

    @Override
    public void onResume() {
        super.onResume();
        getSessionIdAndToken();
    }

    /**
     * Ends both the refresh and load-more states and hides the footer; it runs when any request
     * finishes and whenever a pull is rejected for lack of network.
     */
    private void stopLoadAndRefresh() {
        listview_fragment_convenience2.stopLoadMore();
        listview_fragment_convenience2.stopRefresh();
        listview_fragment_convenience2.mFooterView.hide();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // dismissProgressDialog runs on every change between hidden and shown.
        dismissProgressDialog();
    }

    private void initControl() {
        listview_fragment_convenience2.setPullRefreshEnable(true);
        listview_fragment_convenience2.setPullLoadEnable(true);
        listview_fragment_convenience2.mFooterView.hide();
        listview_fragment_convenience2.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (!BaseActivity.isNetworkAvailable(mContext)) {
                    showToast("网络不可用");
                    stopLoadAndRefresh();
                } else {
                    // Passing false makes the reply clear list, list1 and listclassification
                    // first, so a refresh replaces the data instead of appending to it.
                    getconvenience(false);
                }
            }

            @Override
            public void onLoadMore() {
                // Load-more sends no request: it only warns when offline and then ends the loading
                // state, so the list never pages.
                if (!BaseActivity.isNetworkAvailable(mContext)) {
                    showToast("网络不可用");
                }
                stopLoadAndRefresh();
            }
        });

        listclassification = new ArrayList<>();
        list1 = new ArrayList<ConvenienceDataClass.ConvenienceDataInfo>();
        adapter = new MyListViewFragmentConvenienceAdapter(getActivity(), list1);
        listview_fragment_convenience2.setAdapter(adapter);
        // The first load passes true and skips clearing; the lists were just created empty, so the
        // result is the same as a refresh.
        getconvenience(true);
    }

    /**
     * 获取生活服务列表
     *
     * @param isAdd
     */
    private void getconvenience(boolean isAdd) {
        // Login values are read again right before the request so the body carries the latest
        // session id and token.
        getSessionIdAndToken();
        mItemList = new ArrayList<ArrayList<ConvenienceDataClass.ConvenienceInfo>>();
        RequestParams requestParamCom = new RequestParams("https://api.city-service.example/convenience.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        requestParamCom.addBodyParameter("sessionId", sessionId);
        requestParamCom.addBodyParameter("token", token);
        // Flag 1 selects the parsing branch in CallBack.onSuccess; this request passes no views.
        x.http().post(requestParamCom, new CallBack(isAdd, 1, null, null, null));

    }

    /**
     * 获取登录信息
     */
    private void getSessionIdAndToken() {
        try {
            // Row id 1 is read as the current user; empty values become "", and if the query
            // throws, or returns null so getSessionId throws, the catch leaves sessionId and token
            // at their earlier values.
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each type name it collects every matching item of list, in list order, into a new group
     * and appends that group to list1. Example: items typed A, B, A give names [A, B], then a
     * group A holding items 0 and 2 and a group B holding item 1.
     */
    private void getdata() {
        if (list != null) {
            for (int j = 0; j < listclassification.size(); j++) {
                int count = 0;
                String str = listclassification.get(j);
                convenienceDataInfo = new ConvenienceDataClass.ConvenienceDataInfo();
                convenienceDataInfo.dataList = new ArrayList<ConvenienceDataClass.ConvenienceInfo>();
                // count is always 0 here, so each name scans the whole of list.
                for (int i = count; i < list.size(); i++) {
                    if (str.equals(list.get(i).typeName)) {
                        convenienceDataInfo.dataList.add(list.get(i));
                    }
                }
                list1.add(convenienceDataInfo);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_main_search:
                Intent intent = new Intent(getActivity(), PersonalCenterActivity.class);
                startActivity(intent);
                // Must follow startActivity so the slide-in-from-right animation replaces the
                // default transition.
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }
    }

    /**
     * Handles the POST reply; only flag 1 has a success branch, and isAdd decides whether old data
     * is cleared before merging.
     */
    private class CallBack implements Callback.ProgressCallback<String> {
        private int flag;
        private ImageView imageView;
        private TextView textView;
        private LinearLayout linearLayout;
        private boolean isAdd;

        public CallBack(boolean isAdd) {
            this.isAdd = isAdd;
        }

        public CallBack(boolean isAdd, int flag, ImageView imageView, TextView textView, LinearLayout linearLayout) {
            this.flag = flag;
            this.imageView = imageView;
            this.textView = textView;
            this.linearLayout = linearLayout;
            this.isAdd = isAdd;
        }

        @Override
        public void onCancelled(CancelledException cancelledException) {
            // Cancelled and failed requests both show the poor-network toast; onFinished still
            // ends the refresh state afterwards.
            showToast("当前网络不佳");
        }

        @Override
        public void onError(Throwable throwable, boolean isOnCallback) {
            showToast("当前网络不佳");
        }

        @Override
        public void onFinished() {
            stopLoadAndRefresh();
        }

        @Override
        public void onSuccess(String result) {
            if (flag == 1) {
                ConvenienceDataClass dc = new ConvenienceDataClass();
                dc.getDataClassFromStr(result);
                // Clearing happens before the reply is checked, so a refresh that returns an error
                // code or an empty list leaves the screen empty.
                if (!isAdd) {
                    list.clear();
                    list1.clear();
                    listclassification.clear();
                }
                if (dc.data != null && dc.data.dataList != null) {
                    // Items are merged only when code is "0" and the list is non-empty, and the
                    // server message is shown only in that case too.
                    if (dc.code != null && dc.code.equals("0") && dc.data.dataList.size() > 0) {
                        list.addAll(dc.data.dataList);
                        if (list != null && list.size() > 0) {

                            // A linear scan keeps listclassification free of duplicates while
                            // keeping first-seen order; equals is called on typeName, so each item
                            // needs a non-null type name.
                            for (int i = 0; i < list.size(); i++) {
                                String tString = list.get(i).typeName;
                                boolean ishave = false;
                                for (int j = 0; j < listclassification.size(); j++) {
                                    if (tString.equals(listclassification.get(j))) {
                                        ishave = true;
                                        break;
                                    }

                                }
                                if (!ishave) {
                                    listclassification.add(list.get(i).typeName);
                                }

                            }
                        }
                        getdata();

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
