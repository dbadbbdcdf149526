/*
 * Shows one scenic spot passed in the launching Intent as a SceneryContentVo: its name and place,
 * an image banner filled from a POST request, a WebView with the spot's page, and a comment bar.
 * onCreate must run initControl first, because it creates the loading dialog, the banner and the
 * infos list that the request callback and the WebView client later use. The infos list is shared
 * by the banner, the request callback and the banner click. mNewListInfo, built from the spot, is
 * shared by the comment bar, the share dialog and its listener. A single LoadingDialog is shown
 * and hidden by both the network request and the WebView page loads, and phone links in the page
 * open a bottom dialog listing numbers to call.
 */
package com.teltavia.nanan.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.nanan.R;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.dao.SettingDao;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.NewListItemDataClass;
import com.teltavia.nanan.dataclass.SceneryContentVo;
import com.teltavia.nanan.dataclass.SettingClass;
import com.teltavia.nanan.dataclass.ShareDialogBean;
import com.teltavia.nanan.dataclass.ShareItemDataClass;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.util.BaseTools;
import com.teltavia.nanan.util.ScreenUtils;
import com.teltavia.nanan.view.CommentBottomView;
import com.teltavia.nanan.view.ImageCycleViewCount;
import com.teltavia.nanan.view.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as its own click listener for the back icon, the share icon and the location row; onClick
 * tells them apart by view id.
 */
public class ScenerySpotsActivity extends Activity implements View.OnClickListener {
    private ImageView ivBack;

    /**
     * The activity itself, cast back to Activity when requesting permissions and opening the share
     * dialog.
     */
    private Context context;
    private TextView tvSceneryName, tvScenerAdd;

    private ImageView ivPersonHead;

    private TextView tvTitle;

    private CommentBottomView commentBottomView;

    private WebView webView;
    private WebSettings webSettings;

    /**
     * The spot from the Intent extra "sceneryContentVo"; it may be null, in which case the name,
     * comment data and page URL are skipped and the request sends an empty tourismId.
     */
    private SceneryContentVo sceneryContentVo;

    private ImageCycleViewCount icBannerSubjectPic;
    /**
     * Banner image URLs; an empty string is put in as a placeholder whenever the list would
     * otherwise be empty.
     */
    private ArrayList<String> infos;
    private LoadingDialog progressDialog = null;
    private RelativeLayout    rlLocationView;

    /**
     * Built from sceneryContentVo in initControl and left null without it; isPraised is changed
     * later by shareListener and read by showShare.
     */
    private NewListItemDataClass.NewListInfo mNewListInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scenery_spots_activity);
        context = this;
        // Read before initControl, which fills the header text and comment data from it.
        sceneryContentVo = (SceneryContentVo) getIntent().getSerializableExtra("sceneryContentVo");
        initControl();
        // Runs after initControl because its callback writes to infos and icBannerSubjectPic and
        // shows progressDialog, all created there.
        requiredata();
        initWebView();

    }

    private void initControl() {

        rlLocationView = (RelativeLayout) findViewById(R.id.rlLocationView);
        rlLocationView.setOnClickListener(this);

        // One dialog instance serves both the banner request and the WebView page loads.
        progressDialog = new LoadingDialog();
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_top_title);
        tvTitle.setText("旅游");

        tvSceneryName = (TextView) findViewById(R.id.scenery_spota_palce_name);
        tvScenerAdd = (TextView) findViewById(R.id.scenery_spots_loaction);
        if (sceneryContentVo != null) {
            tvSceneryName.setText(sceneryContentVo.getName());
            tvScenerAdd.setText(sceneryContentVo.getPlace());
        }

        // The view with id tv_main_search is reused as the share button: it is made visible with
        // the ellipse icon and its click opens showShare, while the title is hidden.
        ivPersonHead = (ImageView) findViewById(R.id.tv_main_search);
        ivPersonHead.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.INVISIBLE);
        ivPersonHead.setOnClickListener(this);
        Bitmap bitmap = BitmapFactory
                .decodeResource(getResources(), R.drawable.icon_ellipse);
        ivPersonHead.setImageBitmap(bitmap);

        icBannerSubjectPic = (ImageCycleViewCount) findViewById(R.id.icBannerSubjectPic);
        RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) icBannerSubjectPic.getLayoutParams();
        // Keeps the banner at 16:9 of the screen width, dividing first in integers; a 1080-pixel
        // width gives 1080 / 16 = 67, times 9 = 603 pixels.
        mLayoutParams.height = ((ScreenUtils.getScreenWidth(context) / 16) * 9);
        icBannerSubjectPic.setLayoutParams(mLayoutParams);

        infos = new ArrayList<String>();
        // Placeholder entry so the banner has one item before the request answers.
        infos.add("");
        icBannerSubjectPic.setImageResources(infos, mAdCycleViewListener);

        commentBottomView = (CommentBottomView) findViewById(R.id.comment_bottom_view);
        if (sceneryContentVo != null) {
            mNewListInfo = new NewListItemDataClass.NewListInfo();
            // Both id and informationId come from the spot id, so the comment bar and share dialog
            // use the same key.
            mNewListInfo.id = String.valueOf(sceneryContentVo.getId());
            mNewListInfo.imgs = sceneryContentVo.getImageUrl();
            mNewListInfo.informationId = String.valueOf(sceneryContentVo.getId());
            mNewListInfo.title = sceneryContentVo.getName();
            mNewListInfo.content = sceneryContentVo.getSynopsis();
            mNewListInfo.sourceType = String.valueOf(sceneryContentVo.getSourceType());
            mNewListInfo.detailViewType = String.valueOf(sceneryContentVo.getDetailViewType());
            mNewListInfo.shareUrl = sceneryContentVo.getShareUrl();
            mNewListInfo.synopsis = sceneryContentVo.getSynopsis();
            mNewListInfo.url = sceneryContentVo.getUrl();
            mNewListInfo.commentType = sceneryContentVo.getCommentType()+"";
            commentBottomView.setData(mNewListInfo);
        }

        try {
            SettingDao mSettingDao = new SettingDao(getApplicationContext());
            // Reads settings row 1; if that row is missing, the field access throws, the catch
            // below logs it and the background stays as laid out.
            SettingClass setting = mSettingDao.queryForId(1);
            // Day style (0) makes the overlay fully transparent; any other value gives a
            // translucent black tint.
            if (setting.isNightStyle == 0) {
                LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.lldaynighmode);
                if (mLinearLayout != null) {
                    mLinearLayout.setBackgroundColor(Color.parseColor("#00000000"));
                }
            } else {
                LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.lldaynighmode);
                if (mLinearLayout != null) {
                    mLinearLayout.setBackgroundColor(Color.parseColor("#99000000"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取页面数据
     */

    private void requiredata() {
        UserDao userDao = new UserDao(context);
        UserClass user = userDao.queryForId(1);
        RequestParams paramsLogin = new RequestParams("https://api.scenic-app.example/tourismImageList.html");
        paramsLogin.addBodyParameter("appId", Configs.appId);
        // Null session and token become empty strings so the request is still sent for a user
        // without them.
        paramsLogin.addBodyParameter("sessionId", user.getSessionId() == null ? "" : user.getSessionId());
        paramsLogin.addBodyParameter("token", user.getToken() == null ? "" : user.getToken());
        paramsLogin.addBodyParameter("tourismId", sceneryContentVo == null ? "" : sceneryContentVo.getId() + "");
        // Type 1 is the only type CallBack.onSuccess handles; it turns the response into banner
        // images.
        x.http().post(paramsLogin, new CallBack(false, 1));
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.secenry_spots_webview);
        webSettings = webView.getSettings();
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        webSettings.setSupportZoom(false);         //不支持缩放
        webSettings.setBuiltInZoomControls(false); //隐藏原生的缩放控件
        webSettings.setDomStorageEnabled(false);  //DOM Storage

        // 1024 * 1024 * 9 = 9437184 bytes.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 9);    //设置缓存大小

        webSettings.setAllowFileAccess(true);              //可以读取文件缓存
        webSettings.setAppCacheEnabled(true);             //开启H5(APPCache)缓存功能
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextZoom(Configs.textZoom(context));
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL containing "tel:" is handled here and not loaded; substring(4) takes
                // everything after the first four characters, so "tel:12345678,87654321" yields
                // two numbers.
                if (url.contains("tel:")) {
                    //CallPhone
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On Android 6.0 and later the call permission is requested with code 111,
                        // but nothing waits for the answer: the dialog below opens at once and
                        // each number's tap checks the permission again.
                        int checkPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
                        if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 111);
                        }
                    }
                    String sphone = url.substring(4, url.length());
                    // Only strings longer than 8 characters open the dialog; shorter ones still
                    // return true with nothing shown.
                    if (sphone.length() > 8) {
                        String[] phone = sphone.split(",");
                        if (phone.length > 0) {
                            showCustomeDialog(phone);
                        }
                    }
                    return true;
                } else {
                    view.loadUrl(url);
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Page finish hides the shared loading dialog, which may also be the one opened by
                // the banner request.
                super.onPageFinished(view, url);
                //加载完成后
                dismissProgressDialog();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                //开始加载时
                showProgressDialog();
            }
        });

        if (sceneryContentVo != null) {
            // Loaded after the client is set, so onPageStarted and onPageFinished also fire for
            // this first page.
            webView.loadUrl(sceneryContentVo.getUrl());
        }
    }

    private ImageCycleViewCount.ImageCycleViewListener mAdCycleViewListener = new ImageCycleViewCount.ImageCycleViewListener() {
        // Joins all banner URLs with commas, so ["a","b","c"] becomes "a,b,c", and passes the
        // tapped position as the start index for BigPicActivity2.
        public void onImageClick(String info, int postion, View imageView) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < infos.size(); i++) {
                if (i < infos.size() - 1) {
                    stringBuffer.append(infos.get(i));
                    stringBuffer.append(",");
                } else {
                    stringBuffer.append(infos.get(i));
                }
            }
            //点击轮播图事件
            Intent intent = new Intent(context, BigPicActivity2.class);
            intent.putExtra("strImage", stringBuffer.toString());
            intent.putExtra("strImagedescs", "");
            intent.putExtra("indexStart", postion);
            intent.putExtra("typeclass", "0");
            intent.putExtra("savedetail", "00");
            startActivity(intent);
        }

        public void displayImage(String imageURL, ImageView imageView) {
            try {
                SettingDao mSettingDao = new SettingDao(context);
                SettingClass mSettingClass = mSettingDao.queryForId(1);
                // Images load only when settings row 1 exists and isNoPic is 0; otherwise the
                // ImageView is left as it is.
                if (mSettingClass != null && mSettingClass.isNoPic == 0) {
                    ImageLoader.getInstance().displayImage(imageURL, imageView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                // Closes the keyboard through the clicked view before finishing the activity.
                BaseTools.getInstance().closeKeyBoard(v);
                this.finish();
            }
            break;
            case R.id.tv_main_search:
                showShare(mNewListInfo,"");
                break;
            case R.id.rlLocationView: {
                // Hands the whole spot object to BaiduMapActivity under the same extra key this
                // activity read it from.
                Intent mIntentBaiduMap = new Intent(context, BaiduMapActivity.class);
                mIntentBaiduMap.putExtra("sceneryContentVo", sceneryContentVo);
                startActivity(mIntentBaiduMap);
            }
            break;
            default:
                break;
        }

    }


    @SuppressLint("NewApi")
    public void showProgressDialog() {
        // Skips showing when the fragment is already added, visible or being removed, so
        // overlapping callers such as the request and a page load do not add it twice.
        if (!progressDialog.isAdded() && !progressDialog.isVisible() && !progressDialog.isRemoving()) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // Removes any earlier fragment tagged "loading" in the same transaction before showing
            // this one on the back stack.
            Fragment prev = getFragmentManager().findFragmentByTag("loading");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
            progressDialog.show(ft, "loading");
        }
    }

    /** Hides the progress UI for a lengthy operation.
     */
    @SuppressLint("NewApi")
    public void dismissProgressDialog() {
        // Any exception from dismiss is caught and logged so a late callback does not bring the
        // activity down.
        if (progressDialog != null && !progressDialog.isHidden()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the loading dialog when the request starts and hides it when it finishes; onSuccess
     * acts only when type is 1.
     */
    public class CallBack implements Callback.ProgressCallback<String> {
        private int     type;
        private boolean isAdd;

        public CallBack(boolean isAdd, int type) {
            this.type = type;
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

                if (type == 1) {
                    /**
                     * 图片轮播
                     */
                    if (jsonObject.has("data")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // getJSONArray throws if dataList is missing, and the catch then leaves
                        // infos as it was.
                        JSONArray jsarr = data.getJSONArray("dataList");

                        if (jsarr != null) {
                            // Clears before filling so the placeholder is replaced rather than
                            // kept; each element is cast to String.
                            infos.clear();
                            for (int i = 0; i < jsarr.length(); i++) {
                                infos.add((String) jsarr.get(i));
                            }
                        }
                    }
                    // An empty dataList would leave the banner with no items, so the placeholder
                    // is restored.
                    if (infos.size() < 1) {
                        infos.add("");
                    }
                    //渲染广告栏view开始
                    icBannerSubjectPic.setImageResources(infos, mAdCycleViewListener);
                    //渲染广告栏view结束
                }



            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {

        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {
            // Runs after success, error or cancel, so the dialog shown in onStarted is hidden in
            // each case.
            dismissProgressDialog();
        }
    }

    /**
     * shareListener
     */
    ShareDialog.MyDialogListener shareListener = new ShareDialog.MyDialogListener() {
        @Override
        public void onClick(ShareItemDataClass item, Boolean callBackAction, int backPosition) {
            // Only a successful "赞" action changes state: isPraised becomes "1", so the next
            // showShare marks the bean as praised.
            if ("删除".equals(item.getShareName())) {
            } else if ("赞".equals(item.getShareName())) {
                if (callBackAction) {//点赞成功
                    mNewListInfo.isPraised = "1";
                }
            }
        }
    };

    public void showShare(NewListItemDataClass.NewListInfo newListInfo, String flag){


        // The dialog is given one extra item, "举报".
        String[] shareItem = {"举报"};

        ShareDialogBean mShareDialogBean = new ShareDialogBean();
        String shareImageUrl = "";
        // imgs is a comma-separated list and its first entry is used, so "a.jpg,b.jpg" shares
        // a.jpg; an empty or null value falls back to Configs.shareImageUrl.
        if (!TextUtils.isEmpty(newListInfo.imgs)) {
            String[] itemImages = newListInfo.imgs.split(",");
            shareImageUrl = itemImages[0];
        } else {
            shareImageUrl = Configs.shareImageUrl;
        }
        //赋值
        mShareDialogBean.shareUrl = newListInfo.shareUrl;
        mShareDialogBean.shareImageUrl = shareImageUrl;
        mShareDialogBean.shareTitle = newListInfo.title;
        mShareDialogBean.shareContext = newListInfo.synopsis;
        mShareDialogBean.newsId = newListInfo.id;
        mShareDialogBean.informationId = newListInfo.informationId;
        if ("1".equals(newListInfo.isPraised)) {
            mShareDialogBean.setPraised(true);
        }
        mShareDialogBean.sourceType = newListInfo.sourceType;
        // shareListener receives the item tapped in the dialog.
        BaseTools.getInstance().openShareDialog((Activity)context, null, shareItem, mShareDialogBean,
                shareListener, 0, null);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the comment bar as well.
        commentBottomView.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean return_value = false;
        // The back key goes only to the comment bar, super is not called for it and false is
        // returned; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            commentBottomView.onKeyDown(keyCode, event);
        } else {
            return_value = super.onKeyDown(keyCode, event);
        }
        return return_value;
    }

    private void showCustomeDialog(String[] phone) {
        View viewDialog = LayoutInflater.from(context).inflate(R.layout.call_phone_dialog, null);
        LinearLayout linearLayout = (LinearLayout)viewDialog.findViewById(R.id.telephone_container_ll);

        // Each number gets a 1-pixel divider in #DAD9DB followed by a 120-pixel tall row, so two
        // numbers add four views.
        LinearLayout.LayoutParams paramsTv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120);
        LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        for (int i = 0; i < phone.length; i++) {
            TextView tvLine = new TextView(context);
            tvLine.setLayoutParams(paramsLine);
            tvLine.setBackgroundColor(Color.parseColor("#DAD9DB"));
            linearLayout.addView(tvLine);

            TextView textView = new TextView(context);
            textView.setLayoutParams(paramsTv);
            textView.setText(phone[i]);
            textView.setTextColor(Color.parseColor("#5BCDB3"));
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            // Copied into a final local so each row's listener dials its own number.
            final String telephoneNumber = phone[i];
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse("tel:" + telephoneNumber);
                    Intent intent = new Intent(Intent.ACTION_CALL, uri);
                    // Without the call permission the tap does nothing, as when the request from
                    // the WebView client was denied or not yet answered.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    } else {
                        startActivity(intent);
                    }
                }
            });
            linearLayout.addView(textView);
        }

        //日夜间模式
        LinearLayout lldaynighmode = (LinearLayout) viewDialog.findViewById(R.id.lldaynighmode);
        try {
            SettingDao mSettingDao = new SettingDao(getApplicationContext());
            SettingClass setting = mSettingDao.queryForId(1);
            // Same day and night rule as in initControl, applied to the dialog's own overlay view.
            if (setting.isNightStyle == 0) {
                if (lldaynighmode != null) {
                    lldaynighmode.setBackgroundColor(Color.parseColor("#00000000"));
                }

            } else {
                if (lldaynighmode != null) {
                    lldaynighmode.setBackgroundColor(Color.parseColor("#99000000"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final Dialog alertDialog = new Dialog(context, R.style.take_photo_anim);
        alertDialog.setContentView(viewDialog);
        Window window = alertDialog.getWindow();
        // Anchored to the bottom at full width, with its height wrapping the list of numbers.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = mLayoutParams.width;
        layoutParams.height = mLayoutParams.height;
        window.setAttributes(layoutParams);
        // Touching outside closes the dialog without placing a call.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }
}
