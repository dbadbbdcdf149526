/*
 * Shows a WebView page, loading the URL given at construction, as a page of F1_firstf's view
 * pager. On becoming visible it calls the pager's setScanScroll with false for the two link
 * template codes and true otherwise, resumes the WebView and gives up audio focus. On being hidden
 * or paused it sets setScanScroll true, takes transient audio focus, pauses the WebView and stops
 * loading. Page loads show and dismiss the base fragment's progress dialog, and "tel:" links are
 * handed to the system through ACTION_VIEW.
 */
package com.teltavia.nanan.fragement;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BaseFragement;
import com.teltavia.nanan.activity.firstpage.F1_firstf;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * @描述: 普通里面的链接
 */
@SuppressLint("ValidFragment")
public class NomalLinkFragment extends BaseFragement {

    private WebView nomal_link_web;
    private View mViewWebView;
    /**
     * Set to the fragment whose view was last created, so it points to the most recent one when
     * several exist.
     */
    public static NomalLinkFragment instance;
    private WebSettings settings;
    /**
     * Ignores every focus change; the same object is passed to requestAudioFocus and
     * abandonAudioFocus, so the abandon matches the earlier request.
     */
    private AudioManager.OnAudioFocusChangeListener listener;
    /**
     * Lets setUserVisibleHint load the URL at most once until onDestroy clears it; onCreateView
     * loads independently of this flag.
     */
    private boolean isWebLoad = false;
    private String columnsUrl;
    private String templetCode;

    /**
     * columnsUrl is the page to load; templetCode decides the setScanScroll value used while this
     * page is visible.
     */
    public NomalLinkFragment(String columnsUrl, String templetCode) {
        this.columnsUrl = columnsUrl;
        this.templetCode = templetCode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!TextUtils.isEmpty(templetCode)) {
                // Example: "NOMAL_LINK" gives setScanScroll(false), while an empty or any other
                // code gives true; F1_firstf.instance must already be set here.
                if (templetCode.equals("P_NOMAL_LINK") || templetCode.equals("NOMAL_LINK")) {
                    F1_firstf.instance.mViewPager.setScanScroll(false);
                } else {
                    F1_firstf.instance.mViewPager.setScanScroll(true);
                }
            } else {
                F1_firstf.instance.mViewPager.setScanScroll(true);
            }
            openVoice();

            // If visibility arrives before onCreateView the WebView is still null, so loading is
            // left to onCreateView.
            if (!isWebLoad && nomal_link_web != null) {
                isWebLoad = true;
                nomal_link_web.loadUrl(columnsUrl);
            }
        } else {
            // Leaving the page always restores setScanScroll(true), whatever the template code.
            F1_firstf.instance.mViewPager.setScanScroll(true);
            stopVoice();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dismissProgressDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        // Cleared so the next visibility change loads the URL again.
        isWebLoad = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // openVoice acts only when the visible hint is true, so an off-screen page stays paused
        // after onResume.
        openVoice();
    }


    @Override
    public void onPause() {
        super.onPause();
        dismissProgressDialog();
        stopVoice();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds and configures the WebView; later calls reuse it.
        if (mViewWebView == null) {
            instance = this;
            mViewWebView = inflater.inflate(R.layout.nomal_link_fragment, container, false);
            nomal_link_web = (WebView) mViewWebView.findViewById(R.id.nomal_link_web);
            settings = nomal_link_web.getSettings();
            nomal_link_web.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

            //设置音频焦点监听者
            listener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    //不处理音频焦点
                }
            };

            //设置WebView支持缩放
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            settings.setDomStorageEnabled(true);
            // App cache limit of 1024 * 1024 * 9 = 9,437,184 bytes.
            settings.setAppCacheMaxSize(1024 * 1024 * 9);
            settings.setAllowFileAccess(true);
            settings.setAppCacheEnabled(true);
            settings.setJavaScriptEnabled(true);
            // LOAD_DEFAULT uses cached content as HTTP cache headers allow and fetches from the
            // network otherwise.
            nomal_link_web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//设置缓存模式
            //自适应
            nomal_link_web.getSettings().setUseWideViewPort(true);
            // Together with the wide viewport this zooms pages out to fit the screen width.
            nomal_link_web.getSettings().setLoadWithOverviewMode(true);
            nomal_link_web.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    showProgressDialog();
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    dismissProgressDialog();
                    //网页加载完毕之后判断是否是打电话
                    if(url.startsWith("tel:")){
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                }
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    super.shouldOverrideUrlLoading(view, url);
                    // Returning true for "tel:" stops the WebView from loading it; any other URL
                    // is loaded in this same WebView.
                    if(url.startsWith("tel:")){
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }else{
                        view.loadUrl(url);
                    }
                    return false;
                }
            });
        }
        ViewGroup mViewGroup = (ViewGroup) mViewWebView.getParent();
        if (mViewGroup != null) {
            mViewGroup.removeView(mViewWebView);
        }
        // The URL is loaded on every onCreateView, including when the existing view is reused.
        nomal_link_web.loadUrl(columnsUrl);
        return mViewWebView;
    }


    public void stopVoice() {

        //暂停所有的音频.2.2以上的兼容性方案
        if (nomal_link_web != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            AudioManager audioManager = (AudioManager) mContext
                    .getSystemService(Context.AUDIO_SERVICE);
            int index = 0;
            // Retries the transient focus request until it is granted, counting failures and
            // giving up when index reaches 10, so at most 10 requests are made.
            while (AudioManager.AUDIOFOCUS_REQUEST_GRANTED != audioManager.requestAudioFocus(
                    listener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)) {
                index++;
                if (index == 10) {
                    break;
                }
            }


            try {//2.2以后要兼容webView的暂停功能 调用pause和resume
                // WebView.onPause is called through reflection; any failure is only logged and
                // stopLoading still runs.
                Method pause = nomal_link_web.getClass().getMethod("onPause",
                        new Class[]{});
                pause.invoke(nomal_link_web, new Object[]{});
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            nomal_link_web.stopLoading();

        }
    }


    public void openVoice() {
        if (nomal_link_web != null) {

            // Only a visible page is resumed and releases focus, so onResume on a hidden pager
            // page keeps it paused.
            if (getUserVisibleHint()) {
                try {
                    Method resume = nomal_link_web.getClass().getMethod(
                            "onResume", new Class[]{});
                    resume.invoke(nomal_link_web, new Object[]{});
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
                    AudioManager audioManager = (AudioManager) mContext
                            .getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager != null) {

                        // Releases the focus taken in stopVoice, using the same listener object.
                        audioManager.abandonAudioFocus(listener);
                    }
                }
            }

        }
    }
}
