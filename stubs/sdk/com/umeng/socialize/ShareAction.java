// Stand-in for the Umeng social SDK's ShareAction: collects what to share and, on share(), reports the share to that platform as done.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private String title;
    private String text;
    private UMImage media;
    private String targetUrl;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    /** 没有真实的分享客户端：记下分享内容，然后像用户在该平台分享完成一样在主线程回调 onResult */
    public void share() {
        Log.i("ShareAction", activity.getClass().getSimpleName() + " shares to " + platform + " (stand-in): title=" + title
                + ", text=" + text + ", media=" + media + ", url=" + targetUrl);
        final SHARE_MEDIA sharedTo = platform;
        final UMShareListener callback = listener;
        // Unlike the Umeng SDK, which hands the content to the platform's app and reports the
        // user's outcome, this stub sends nothing and always posts onResult, never onError or
        // onCancel.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(sharedTo);
            }
        });
    }
}
