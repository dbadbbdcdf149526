/*
 * Shows the user's own political questions and comments as two fragment pages in a ViewPager, with
 * two text tabs coloured to mark the current page. The search box sends its query through
 * FmToAcDataInterface to whichever fragment last registered through setFragmentDataInterface. The
 * ask button posts the stored session to the server, and the callback then opens either the login
 * screen or the issue screen for a result. onActivityResult turns those results into a fragment
 * reload or an adapter rebuild. When there is no network, an error panel replaces the content, and
 * tapping it reruns initControl and initData.
 */
package com.teltavia.nanan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.firstpage.LoginActivity;
import com.teltavia.nanan.adapter.PoliticsViewPageAdapter;
import com.teltavia.nanan.bean.response.WzAdd_back;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.fragement.MyPloticsComentFragment;
import com.teltavia.nanan.fragement.MyPolictsFragment;
import com.teltavia.nanan.interfacer.FmToAcDataInterface;
import com.teltavia.nanan.util.BaseTools;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的问政页面
 */

public class MyPoliticsPlfActivity extends BaseActivity implements View.OnClickListener,
         ViewPager.OnPageChangeListener {
    private Context context;
    private LinearLayout llWantPolicts;
    private ViewPager viewPager;
    private PoliticsViewPageAdapter politicsViewPageAdapter;
    private List<Fragment> fragmentList;
    private MyPolictsFragment myPolictsFragment;
    private MyPloticsComentFragment myPloticsComentFragment;

    private ImageView ivBack;
    private EditText etSearch;
    /**
     * Holds one listener at a time, and each call to setFragmentDataInterface replaces the
     * previous one. Search text and reload requests reach only the fragment that registered last.
     */
    private FmToAcDataInterface fragmentDataInterface;//Activity传数据给Fragment的接口

    /**
     * 界面异常提示页面
     */
    @ID("icErrorView")
    private RelativeLayout icErrorView;//异常提示界面

    /**
     * 正常显示的页面
     */
    @ID("rlMyPolitics")
    private RelativeLayout rlMyPolitics;//正常显示的界面

    /**
     * Request code for the issue screen. onActivityResult matches it to reload the fragment with
     * no filter.
     */
    public final int WANTPOLIT_BACK_SUCESS = 291;
    /**
     * Request code for the login screen. A successful return rebuilds the pager adapter.
     */
    private final int REQUEST_LONGIN_SUCESS = 292;
    private TextView tvMyPolitics, tvMyPolicticsComent;
    /**
     * Raw JSON from the last ask-permission response. It is forwarded to the issue screen as an
     * extra.
     */
    String collectUserString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mypolitics_activity);
        context = this;
        // Must exist before initFragment adds the two pages to it.
        fragmentList = new ArrayList<>();
        // Runs before initData, because initData reads tvMyPolitics and viewPager, which are
        // looked up here.
        initControl();
        //初始化Fragment
        initFragment();
        //初始化数据
        initData();
        //绑定控件事件
        controlEvent();



    }



    /**
     * Also serves as the retry handler. Each call checks the network again, shows either the error
     * panel or the content, and rebinds every view and listener.
     */
    private void initControl() {
        /* 异常提示界面的”点击重试“按钮 */
        icErrorView.setOnClickListener(this);
        /** 判断网络是否连接  **/
        if (!BaseActivity.isNetworkAvailable(this.mContext)) {
            // Pushes the error panel 50dp down before it is shown. Repeated retries set the same
            // margin again rather than adding to it.
            setTopSpacing(icErrorView);
            icErrorView.setVisibility(View.VISIBLE);
            rlMyPolitics.setVisibility(View.GONE);
            showToast("网络不可用");
        } else {
            icErrorView.setVisibility(View.GONE);
            rlMyPolitics.setVisibility(View.VISIBLE);

        }

        viewPager = getView(R.id.mypolitics_viewpage);
        ivBack = getView(R.id.politics_iv_back);
        ivBack.setOnClickListener(this);

        etSearch = getView(R.id.myplitics_search_editext);
        llWantPolicts = getView(R.id.mypolicts_ll_issue);
        llWantPolicts.setOnClickListener(this);
        tvMyPolitics = getView(R.id.mypolitic_tv_polit);
        tvMyPolitics.setOnClickListener(this);
        tvMyPolicticsComent = getView(R.id.mypolitic_tv_coment);
        tvMyPolicticsComent.setOnClickListener(this);

    }

    /**
     * List order fixes page indexes: page 0 is the questions fragment and page 1 is the comments
     * fragment. onClick and changeTvStatus depend on these indexes.
     */
    private void initFragment() {
        myPolictsFragment = new MyPolictsFragment();
        fragmentList.add(myPolictsFragment);

        myPloticsComentFragment = new MyPloticsComentFragment();
        fragmentList.add(myPloticsComentFragment);
    }

    private void initData() {
        // Highlights the first tab directly, because onPageSelected does not fire for the starting
        // page.
        tvMyPolitics.setTextColor(getResources().getColor(R.color.app_theme_color));
        // Builds a fresh adapter on every call, including retry and return from login, so the
        // pager reloads both fragments.
        politicsViewPageAdapter = new PoliticsViewPageAdapter(getSupportFragmentManager(),
                fragmentList);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(politicsViewPageAdapter);
    }

    private void controlEvent() {
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search, go and done keyboard actions are handled and consumed. Any
                // other action returns false, so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    String detail = etSearch.getText().toString().trim();
                    // Whitespace-only input trims to empty and shows a toast instead of searching.
                    if (!TextUtils.isEmpty(detail)) {
                        fragmentDataInterface.transmitData(detail);
                        fragmentDataInterface.isChange(true);
                    } else {
                        Toast.makeText(mContext, "请您输入数据", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });
        //监听搜索框，输入数据为空时返回原来的页面数据。
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires whenever the text becomes empty, for example after the last character is
                // deleted. It sends an empty query so the fragment reloads its unfiltered data.
                if (TextUtils.isEmpty(s.toString())) {
                    fragmentDataInterface.transmitData("");
                    fragmentDataInterface.isChange(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icErrorView://异常提示界面=》重新刷新
                // Retry path: re-checks the network and rebuilds the adapter.
                initControl();
                initData();
                break;
            case R.id.politics_iv_back:
                // Hides the keyboard before finishing so it does not stay on screen over the
                // previous activity.
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.mypolicts_ll_issue:
                // Checks the network before contacting the server, so an offline tap only shows a
                // toast.
                if (!BaseActivity.isNetworkAvailable(this.mContext)) {
                    showToast("网络不可用");
                    return;
                }
                isNeedLogin();

                break;
            case R.id.mypolitic_tv_polit:
                viewPager.setCurrentItem(0);

                break;
            case R.id.mypolitic_tv_coment:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab colours and the search box in step when the user swipes between pages.
        changeTvStatus(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Asks the server whether the user may post. The answer arrives asynchronously in CallBack.
     * With no stored user row at id 1, empty sessionId and token are sent, and the server's
     * response code decides whether login is needed.
     */
    private void isNeedLogin() {
        UserClass userinfo = new UserDao(mContext).queryForId(1);
        RequestParams requestParamCom = new RequestParams("https://api.newsapp.example/wz/add.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        if (userinfo == null) {
            requestParamCom.addBodyParameter("sessionId", "");
            requestParamCom.addBodyParameter("token", "");
        } else {
            requestParamCom.addBodyParameter("sessionId", userinfo.getSessionId());
            requestParamCom.addBodyParameter("token", userinfo.getToken());
        }

        x.http().post(requestParamCom, new CallBack());
    }

    /**
     * Handles the ask-permission response. onStarted shows the progress dialog and onFinished
     * closes it, and the library calls onFinished after both success and error.
     */
    public class CallBack implements Callback.ProgressCallback<String> {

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
            collectUserString = result;
            Gson gson = new Gson();
            // Only code and data are read from the parsed response. The full raw string is kept
            // separately for forwarding.
            WzAdd_back backdata = gson.fromJson(result, WzAdd_back.class);
            // 判断是否需要登录
            if (backdata.code == Configs.WANT_LOGIN_CODE) {//需要跳转到登录界面
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivityForResult(intent, REQUEST_LONGIN_SUCESS);
            } else {//跳转到如民意界面
                Intent intent = new Intent(mContext, PoliticsIssueActivity.class);
                // The raw JSON is attached only when data has at least one element. An empty or
                // missing data list opens the issue screen with no extra.
                if (!(backdata.data == null || backdata.data.size() <= 0)) {
                    intent.putExtra("collectUserString", collectUserString);

                }
                startActivityForResult(intent, WANTPOLIT_BACK_SUCESS);
            }

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Failures only print to standard output. No screen opens, and onFinished still
            // dismisses the dialog.
            System.out.println("错误");
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {
            dismissProgressDialog();
        }
    }

    /**
     * Index 0 highlights the questions tab and shows the search box. Index 1 highlights the
     * comments tab and hides the box with INVISIBLE, which keeps its layout space. Any other index
     * changes nothing.
     */
    private void changeTvStatus(int index) {
        if (index == 0) {
            tvMyPolitics.setTextColor(getResources().getColor(R.color.app_theme_color));
            tvMyPolicticsComent.setTextColor(getResources().getColor(R.color.myplitics_default_tv_font));
            etSearch.setVisibility(View.VISIBLE);
        } else if (index == 1) {
            tvMyPolitics.setTextColor(getResources().getColor(R.color.myplitics_default_tv_font));
            tvMyPolicticsComent.setTextColor(getResources().getColor(R.color.app_theme_color));
            etSearch.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed returns are ignored, and the base class still receives the result at
        // the end.
        if (resultCode == RESULT_OK) {
            // 从“问政”跳过来的  需要刷新界面。
            if (requestCode == WANTPOLIT_BACK_SUCESS) {
                fragmentDataInterface.transmitData("");
                fragmentDataInterface.isChange(true);

            }else if(requestCode == REQUEST_LONGIN_SUCESS){//登录成功跳转回来
                // 刷新界面
                initData();

            }
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Unchecked cast to the caller's variable type. A mismatch between the view and that type
     * throws ClassCastException at the assignment.
     */
    private <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Returning false means this screen does not handle fling gestures itself.
        return false;
    }

    public void setFragmentDataInterface(FmToAcDataInterface fragmentDataInterface) {
        this.fragmentDataInterface = fragmentDataInterface;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Every key, including volume and power, goes to the comments fragment first. Its answer
        // decides whether this screen closes.
        boolean status=myPloticsComentFragment.onKeyDown(keyCode,event);
        // Volume, delete and power keys never close the screen. For any other key, the screen
        // finishes with RESULT_OK only when the fragment returned true. super.onKeyDown runs only
        // on that closing path, so otherwise false is returned and the base handling is skipped.
        if(keyCode != KeyEvent.KEYCODE_VOLUME_DOWN &&keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_DEL &&keyCode != KeyEvent.KEYCODE_POWER){
            if(status){
                setResult(RESULT_OK);
                finish();
                result = super.onKeyDown(keyCode, event);
            }
        }
        return result;
    }

    // 设置异常提示页面顶部空白
    private void setTopSpacing(RelativeLayout rlMyPolitics) {
        // The cast requires the view's parent to be a RelativeLayout. Left, right and bottom
        // margins are reset to 0.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlMyPolitics.getLayoutParams();
        int topMargin = BaseTools.getInstance().dip2px(mContext, 50);
        layoutParams.setMargins(0, topMargin, 0, 0);
        rlMyPolitics.setLayoutParams(layoutParams);
    }
}
