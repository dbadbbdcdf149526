/*
 * Bridges an H5 page and native code: page script calls the @JavascriptInterface methods to ask
 * for login, a camera shot, a gallery pick or the comment box, which start activities or toggle
 * views. The host receives those activity results and calls getSessionToken or
 * getPhotoUploadMethod, which, like the comment submit, answer by loading a javascript: URL that
 * calls the page function of the same name. Activities start through the fragment when one was
 * given, so its onActivityResult gets the result.
 */
package com.teltavia.nanan.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.firstpage.LoginActivity;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.view.XListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * H5 页面调用的原生方法（注册名 "AppJsObj"）：登录、拍照/相册上传图片、评论输入框。
 * 原生处理完后再调用页面中同名的 js 方法把结果交给页面。
 */
public class JavascriptInterfaceUtils {

    /**
     * Request codes used by startActivityForResult below; the host matches them when results come
     * back.
     */
    public static final int LONGIN_SKIP_SUCCESS = 0x401;//登录返回
    public static final int CAMER_UPLOAD_SUCCESS = 0x402;//拍照返回
    public static final int GRALLY_UPLOAD_SUCCESS = 0x403;//相册返回

    /**
     * Set in takePhoto before the camera starts; it is the file the camera is asked to write to.
     */
    public String mCurrentPhotoPath;//拍照保存的图片路径

    private Fragment fragment;
    private Activity activity;
    private WebView webView;
    private View bottomView;//评论框弹出时隐藏的底部视图
    private RelativeLayout commentView;//评论输入框界面

    public JavascriptInterfaceUtils(Activity activity, WebView webView) {
        // With no fragment and no comment views, activities start from the activity and the
        // comment box is never shown.
        this(null, activity, webView, null, null, null);
    }

    public JavascriptInterfaceUtils(Fragment fragment, Activity activity, WebView webView, View bottomView,
                                    RelativeLayout commentView, XListView listView) {
        this.fragment = fragment;
        this.activity = activity;
        this.webView = webView;
        this.bottomView = bottomView;
        this.commentView = commentView;
        // The editor listener is installed only when a comment view exists, and closeComment,
        // which assumes a non-null commentView, is only reached from this listener.
        if (commentView != null) {
            //输入完成后把评论内容交给页面
            final EditText etComment = (EditText) commentView.findViewById(R.id.etinputcommont);
            etComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    String content = etComment.getText().toString().trim();
                    // Blank or whitespace-only input shows a toast and consumes the action without
                    // closing the box.
                    if (content.length() == 0) {
                        BaseTools.getInstance().showToast(JavascriptInterfaceUtils.this.activity, "请您输入评论内容");
                        return true;
                    }
                    // The trimmed text goes to the page first, then the field is cleared and the
                    // box hidden.
                    callJs("submitComment", content);
                    etComment.setText("");
                    closeComment();
                    return true;
                }
            });
        }
    }

    /** 页面要求登录 */
    @JavascriptInterface
    public void login() {
        // Like every @JavascriptInterface method here, this runs on a WebView bridge thread rather
        // than the UI thread.
        startActivityForResult(new Intent(activity, LoginActivity.class), LONGIN_SKIP_SUCCESS);
    }

    /** 页面要求拍照上传 */
    @JavascriptInterface
    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        // The name has one-second resolution, e.g. IMG_20240101_120000.jpg.
        File f = new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg");
        mCurrentPhotoPath = f.getAbsolutePath();
        // EXTRA_OUTPUT asks the camera to write the full image to this file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        startActivityForResult(intent, CAMER_UPLOAD_SUCCESS);
    }

    /** 页面要求从相册选图上传 */
    @JavascriptInterface
    public void choosePhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, GRALLY_UPLOAD_SUCCESS);
    }

    /** 页面要求弹出评论输入框 */
    @JavascriptInterface
    public void openComment() {
        // View visibility must change on the UI thread, and this method is called from the bridge
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (commentView != null) {
                    commentView.setVisibility(View.VISIBLE);
                }
                if (bottomView != null) {
                    bottomView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void closeComment() {
        commentView.setVisibility(View.GONE);
        if (bottomView != null) {
            bottomView.setVisibility(View.VISIBLE);
        }
    }

    /** 登录返回后把会话和令牌交给页面 */
    public void getSessionToken() {
        // Reads the stored user with id 1; a missing user or null fields are sent as empty
        // strings.
        UserClass user = new UserDao(activity).queryForId(1);
        String sessionId = user == null || user.getSessionId() == null ? "" : user.getSessionId();
        String token = user == null || user.getToken() == null ? "" : user.getToken();
        callJs("getSessionToken", sessionId, token);
    }

    /** 图片上传成功后把图片地址交给页面 */
    public void getPhotoUploadMethod(String url) {
        callJs("getPhotoUploadMethod", url);
    }

    /**
     * Prefers the fragment so its onActivityResult receives the result instead of the activity's.
     */
    private void startActivityForResult(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    private void callJs(String method, String... args) {
        StringBuilder js = new StringBuilder("javascript:" + method + "(");
        for (int i = 0; i < args.length; i++) {
            // Each argument is wrapped in single quotes; backslashes are escaped before quotes so
            // the added escapes are not doubled, e.g. ("getSessionToken", "a'b", "c") gives
            // javascript:getSessionToken('a\'b','c').
            js.append(i == 0 ? "'" : ",'").append(args[i].replace("\\", "\\\\").replace("'", "\\'")).append("'");
        }
        final String url = js.append(")").toString();
        // loadUrl must run on the UI thread, and callJs can be reached from the bridge thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }
}
