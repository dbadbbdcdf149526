/*
 * Shows a web page inside the header of a pull-to-refresh list, so that pulling the list reloads
 * whatever page the web view is showing. initWebView runs once, when the root view is first
 * inflated. It wires the back button, the reply input panel, the web view settings, a JavaScript
 * bridge registered as "AppJsObj", and a layout watcher that hides or shows the main bottom menu
 * as the keyboard opens and closes. Camera and gallery results come back through onActivityResult.
 * The image is compressed, Base64-encoded and posted to an upload endpoint, and the returned image
 * URL is handed back to the page through the bridge. strRefreshUrl is shared between the
 * page-loading callbacks and the refresh listener.
 */
package com.teltavia.nanan.fragement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BaseFragement;
import com.teltavia.nanan.activity.main.MainActicityBottomMenu;
import com.teltavia.nanan.bean.response.UrlResponseBean;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.net.Net;
import com.teltavia.nanan.util.AppUtil;
import com.teltavia.nanan.util.Base64Code;
import com.teltavia.nanan.util.BaseTools;
import com.teltavia.nanan.util.ImageFactory;
import com.teltavia.nanan.util.JavascriptInterfaceUtils;
import com.teltavia.nanan.util.ScreenUtils;
import com.teltavia.nanan.view.XListView;

import java.io.File;
import java.io.IOException;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 政务互动
 */
public class PoliticsPlfFragment extends BaseFragement implements View.OnClickListener {

	/**
	 * The root view is cached across onCreateView calls, so the web view and its loaded page
	 * survive when the fragment's view is re-created.
	 */
	private View view;
	private XListView mxlvGoverMment;
	private WebView mWebView;
	private WebSettings settings;
	/**
	 * Y positions of the last down and move events, which the web view's touch listener uses to
	 * decide whether the list or the page owns a vertical drag.
	 */
	float actionDown_y = 0f, actionScroll_y = 0f;
    private View mGovernMentView;
    private RelativeLayout rlFragmentPolitics;
/**
 * The URL that pull-to-refresh reloads; it is seeded with the start URL and replaced each time a
 * page starts loading.
 */
private String strRefreshUrl;
    private RelativeLayout rlcommentview;//输入框界面
    private TextView tvcommentcancel;//输入框取消按钮
    private EditText etinputcommont;//输入内容
    private RelativeLayout comment_bg;//输入框空白部分
    private LinearLayout lleditcontent;//输入框内容部分

    /**
     * Full screen height in pixels, used both to size the web view and as the threshold for
     * detecting the soft keyboard.
     */
    private int screenHeight = 0;
    private int keyHeight = 0;
    private TextView tv_top_titile;//标题

    private JavascriptInterfaceUtils javascriptInterfaceUtils;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflation and setup happen only the first time; the header view is inflated without a
		// parent because it is attached later with addHeaderView.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_government_affairs, container, false);
            mGovernMentView = inflater.inflate(R.layout.item_government_webview, null);
            initWebView();
		}
		// A view can have only one parent, so the cached root is detached from its previous
		// container before it is returned again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Any progress dialog left by a pending load is dismissed whenever the fragment is shown
        // or hidden.
        dismissProgressDialog();
    }

	@SuppressWarnings("unused")
    private void initWebView(){

        tv_top_titile=(TextView) view.findViewById(R.id.tv_top_title);
        tv_top_titile.setText("问政");
        //返回
        view.findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        view.findViewById(R.id.iv_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                 getActivity().finish();
                    }
                });
        // The stored user row with id 1 may be null, which is handled later when the start URL is
        // built.
        UserDao userDao = new UserDao(getActivity());
        UserClass user = userDao.queryForId(1);

        mxlvGoverMment = (XListView) view.findViewById(R.id.xlvGoverMment);
        rlFragmentPolitics = (RelativeLayout) view.findViewById(R.id.rlFragmentPolitics);
        //事件回复输入框
        rlcommentview = (RelativeLayout) view.findViewById(R.id.rlcommentview);
        comment_bg = (RelativeLayout) view.findViewById(R.id.comment_bg);
        etinputcommont = (EditText) view.findViewById(R.id.etinputcommont);
        lleditcontent = (LinearLayout) view.findViewById(R.id.lleditcontent);
        tvcommentcancel= (TextView) view.findViewById(R.id.tvcommentcancel);
        tvcommentcancel.setOnClickListener(this);
        rlcommentview.setVisibility(View.GONE);
        comment_bg.setVisibility(View.GONE);

        mxlvGoverMment.setPullLoadEnable(false);
        screenHeight = ScreenUtils.getScreenHeight(getActivity());
        keyHeight = screenHeight / 3;
        mWebView = (WebView) mGovernMentView.findViewById(R.id.mWebView);
        android.widget.LinearLayout.LayoutParams mLayoutParams = (android.widget.LinearLayout.LayoutParams) mWebView
                .getLayoutParams();
        // The web view height is set to the screen height minus 65 dp converted to pixels, so the
        // page nearly fills the screen below the title bar.
        mLayoutParams.height = screenHeight - BaseTools.getInstance().dip2px(getActivity(), 65);
        mWebView.setLayoutParams(mLayoutParams);
        // The web view sits in the list as a header rather than as a row, so the list's
        // pull-to-refresh header appears above the page.
        mxlvGoverMment.addHeaderView(mGovernMentView);
        // Returning false lets the web view still handle every event. The listener only tells the
        // list whether it may intercept the gesture.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    actionDown_y = 0;
                    actionScroll_y = 0;
                    mxlvGoverMment.requestDisallowInterceptTouchEvent(false);
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    actionDown_y = event.getY();
                } else {
                    actionScroll_y = event.getY();
                    // A downward drag while the page is scrolled to its top goes to the list for
                    // refresh. For example, down at y=300 then move to y=340 with getScrollY() 0
                    // gives 40 > 0, so the list may intercept; with getScrollY() 120 the page
                    // keeps the drag and scrolls.
                    if (actionScroll_y - actionDown_y > 0
                            && mWebView.getScrollY() == 0) {
                        mxlvGoverMment.requestDisallowInterceptTouchEvent(false);
                    } else {
                        mxlvGoverMment.requestDisallowInterceptTouchEvent(true);
                    }
                }
                return false;
            }
        });
		mxlvGoverMment.setAdapter(null);
        mxlvGoverMment.setPullLoadEnable(true);
        mxlvGoverMment.setPullRefreshEnable(true);
        // The page has no paging, so the footer is hidden and onLoadMore does nothing.
        mxlvGoverMment.mFooterView.hide();
        //点击输入框
        etinputcommont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置底部菜单栏隐藏
                MainActicityBottomMenu.instance.setMainBottomGone();
            }
        });
        //刷新
        mxlvGoverMment.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // This reloads the last page that started loading, not the start URL, so a refresh
                // repeats the page the user is on.
                mWebView.loadUrl(strRefreshUrl);
            }

            @Override
            public void onLoadMore() {

            }
        });
        //webview的一些设置
        settings = mWebView.getSettings();
        // JavaScript must be on for the page to call the AppJsObj bridge registered below.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true); // 设置可以使用localStorage
        settings.setAppCacheEnabled(true); // 应用可以有缓存
        settings.setAllowFileAccess(true); // 可以读取文件缓存(manifest生效)
        // 设置缓存模式,一共有四种模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheMaxSize(1024 * 1024 * 9);// 设置缓冲大小，我设的是9M
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        //Js交互方法
        javascriptInterfaceUtils=new JavascriptInterfaceUtils(this,getActivity(),mWebView,null,rlcommentview,mxlvGoverMment);

        mWebView.addJavascriptInterface(javascriptInterfaceUtils, "AppJsObj");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links on the same host as Net.WEBURLNEWF2 load inside this web view; any other
                // host is handed to an external activity. Returning true stops the web view from
                // navigating by itself.
                if (Uri.parse(Net.WEBURLNEWF2).getHost().equals(Uri.parse(url).getHost())) {
                    view.loadUrl(url);
                } else {//外站地址交给系统浏览器，不在带AppJsObj的页面里打开
                    try {
                        // If no installed app can open the URL, the exception is caught and the
                        // tap has no effect.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Refresh is re-enabled and the URL recorded at every page start, so in-page
                // navigations and redirects update the refresh target.
                mxlvGoverMment.setPullRefreshEnable(true);
                strRefreshUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This ends the pull-to-refresh animation and the progress dialog opened before
                // the first load.
                stopLoadAndRefresh();
                dismissProgressDialog();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                Log.i("onJsAlert--->", "进入onJsAlert");
                // A JavaScript alert is shown as a native dialog. Because it cannot be cancelled,
                // only the ok button closes it, and that calls result.confirm() to let the page's
                // script continue.
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext())
                        .setTitle("详情提示：").setMessage(message)
                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });

                builder.setCancelable(false);
                builder.create();
                builder.show();
                return true;
            }
        });

        // The root's height is compared with half the screen to detect the keyboard. For example,
        // on a 1920-pixel screen, a height above 960 means the keyboard is closed and the bottom
        // menu is shown. A height such as 900 means it is open and the menu is hidden.
        rlFragmentPolitics.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // 大于这个值说明是收起键盘了
                                if (rlFragmentPolitics.getHeight() > (screenHeight / 2)) {

                                    MainActicityBottomMenu.instance.setMainBottomVisible();

                                } else {//软件盘弹起时隐藏

                                    MainActicityBottomMenu.instance.setMainBottomGone();


                                }
                            }
                        });

        // The session id is appended when a stored user exists; otherwise the sessionId parameter
        // is sent empty.
        String url ="";
        if(user != null ){
            url = Net.WEBURLNEWF2 + "?appId=" + Configs.appId + "&sessionId=" + user.sessionId;
        }else {
            url = Net.WEBURLNEWF2 + "?appId=" + Configs.appId + "&sessionId=";
        }
        strRefreshUrl = url;
        // The dialog opened here is dismissed in onPageFinished.
        showProgressDialog();
		mWebView.loadUrl(url);
	}
    //Js调用相机相册返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes belong to the bridge. A login result only asks the bridge to refresh
        // its session token; the image branches upload a picture.
        if (requestCode == javascriptInterfaceUtils.LONGIN_SKIP_SUCCESS) {
            javascriptInterfaceUtils.getSessionToken();
        }else if(requestCode == javascriptInterfaceUtils.CAMER_UPLOAD_SUCCESS){
            // For the camera, the bridge stored the photo path before launching. The path is
            // cleared after the upload starts, so a later result cannot reuse the same photo.
            if (resultCode == Activity.RESULT_OK && javascriptInterfaceUtils.mCurrentPhotoPath != null) {
                String newPicPath = getCompressImg(javascriptInterfaceUtils.mCurrentPhotoPath);
                String base64String = Base64Code.encodeImageToBase64String(newPicPath);
                uploadImg(base64String);
                // The original photo, not the compressed copy, is announced to the media scanner.
                galleryAddPic(javascriptInterfaceUtils.mCurrentPhotoPath);
                javascriptInterfaceUtils.mCurrentPhotoPath = null;
            }
        }else if(requestCode == javascriptInterfaceUtils.GRALLY_UPLOAD_SUCCESS){
            if (data != null && data.getData() != null) {
                Uri selectedImage = data.getData();
                // The gallery returns a content URI. It is resolved to a file path through the
                // MediaStore DATA column before compression.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getActivity().getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                // The compressed path is stored back on the bridge, replacing whatever path it
                // held.
                javascriptInterfaceUtils.mCurrentPhotoPath = getCompressImg(picturePath);
                String base64String = Base64Code.encodeImageToBase64String(javascriptInterfaceUtils.mCurrentPhotoPath);
                uploadImg(base64String);
            }
        }
    }
    //压缩图片，返回新图片路径
    private String getCompressImg(String picturePath) {
        // The new path drops the last four characters, expected to be an extension such as ".png",
        // and adds "_beifen.jpg". For example, /sdcard/DCIM/a.png becomes
        // /sdcard/DCIM/a_beifen.jpg, next to the original.
        String newPath = picturePath.substring(0,picturePath.length() - 4) + "_beifen" + ".jpg";
        try {
            ImageFactory.compressAndGenImage(picturePath, newPath, 1024, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return newPath;
    }
    private void galleryAddPic(String srcPath) {
        // The media scanner broadcast indexes the file, so the new photo appears in gallery apps.
        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        File f = new File(srcPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        getActivity().sendBroadcast(mediaScanIntent);
    }
    //上传图片
    private void uploadImg(String base64String) {
        // The image is sent as the form field "pic". Flag 2 tells the callback this is an image
        // upload, which selects its messages and response parsing.
        RequestParams params = new RequestParams("https://api.newsportal.example/my/uploadImg.html");
        params.addBodyParameter("pic", base64String);
        try {
            x.http().post(params, new callBack(2,null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * flag picks the toast and dialog texts, and only flag 2 parses a response body.
     */
    private class callBack implements Callback.ProgressCallback<String> {
        int flag = -1;

        public callBack(int flagint,String str) {
            this.flag = flagint; // 区分调用借口

        }

        @Override
        public void onCancelled(Callback.CancelledException arg0) {
        }

        @Override
        public void onError(Throwable arg0, boolean arg1) {
            if(flag == 2){
                BaseTools.getInstance().showToast(getActivity(),"图片上传中发送错误");
            }else{
                BaseTools.getInstance().showToast(getActivity(),"当前网络不佳");
            }
        }

        @Override
        public void onFinished() {//请求结束
            // This runs after both success and error, so the upload dialog is closed in either
            // case.
            dismissProgressDialog();
        }

        @Override
        public void onLoading(long arg0, long arg1, boolean arg2) {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onSuccess(String arg0) {
            System.out.println("返回数据：" + arg0);
            try {
                if(flag == 2){
                    Gson gson = new Gson();
                    // A response with code 0 passes data.url to the page through the bridge; any
                    // other code shows the server's message. An exception while parsing shows a
                    // parse-error toast instead.
                    UrlResponseBean backdata = gson.fromJson(arg0, UrlResponseBean.class);
                    if (backdata != null && backdata.code == 0) {
                        javascriptInterfaceUtils.getPhotoUploadMethod(backdata.data.url);
                    }  else{
                        BaseTools.getInstance().showToast(getActivity(), backdata.message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                BaseTools.getInstance().showToast(getActivity(), "数据解析错误");
            }
        }

        @Override
        public void onWaiting() {
            // The dialog opened here is closed in onFinished.
            if(flag == 2){
                BaseTools.getInstance()
                        .openProgressDialog(getActivity(), null, "正在上传图片，请稍后...");
            }else{
                BaseTools.getInstance()
                        .openProgressDialog(getActivity(), null, "网络交互中，请稍后...");
            }
        }
    }

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// When the fragment leaves view, the bottom menu is restored and the keyboard closed. The
		// null check covers a hint that arrives before onCreateView has built the views.
		super.setUserVisibleHint(isVisibleToUser);
        dismissProgressDialog();
		if (isVisibleToUser == false) {
			MainActicityBottomMenu.instance.setMainBottomVisible();
            if(etinputcommont != null) {
                AppUtil.KeyBoard(etinputcommont, "close");
            }
		}
	}

	private void stopLoadAndRefresh() {
		// This ends the refresh animation and keeps the unused footer hidden.
		mxlvGoverMment.stopRefresh();
		mxlvGoverMment.stopRefresh();
		mxlvGoverMment.mFooterView.hide();
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvcommentcancel://输入框取消按钮
                // The cancel button hides the reply panel and closes the keyboard; the typed text
                // is left in the field.
                rlcommentview.setVisibility(View.GONE);
                AppUtil.KeyBoard(etinputcommont,"close");
                break;
        }
    }

    private void closeRefresh(){
        mxlvGoverMment.setPullRefreshEnable(false);
    }
}
