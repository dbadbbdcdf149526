/*
 * Shows one web page in a full-screen WebView, with a title bar, back and close controls, and an
 * offline panel. onCreate sets up the WebView, and getUrl then reads the title and the start
 * address from the launching intent. The page loads only when the network check passes; otherwise
 * the offline panel is shown. The WebViewClient keeps the url field at the last address it let
 * load and sends tel: links to the dialer. The title-bar back button and the system back key share
 * the same history-or-finish logic.
 */
package com.teltavia.nanan.activity.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BaseActivity;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.util.JavascriptInterfaceUtils;

public class BottomLifeWebView extends BaseActivity {
	private WebView webView;
	private WebSettings settings;
	/**
	 * Start address from the intent, later overwritten by each in-page navigation the client lets
	 * through; stays empty if the intent carries none of the three checked extras.
	 */
	private String url="";
	/**
	 * Title from the intent's location extra; may be null after getUrl, which TextUtils.isEmpty
	 * treats as empty. Its exact value also switches the map call after load and the back
	 * behaviour.
	 */
	private String location="";
	/**
	 * Offline panel, made visible only when no network was found at startup.
	 */
	private LinearLayout lin;
	private TextView tvTitle;
	@SuppressLint("SetJavaScriptEnabled")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.life_linked_web);
		
		lin=(LinearLayout) findViewById(R.id.bottom_life_web_parent);
		tvTitle=(TextView) findViewById(R.id.tv_title_life_linked);
		
		// getUrl has not run yet, so location is still empty here and the app name is shown; the
		// intent's title replaces it after getUrl below.
		if(!TextUtils.isEmpty(location)){
			tvTitle.setText(location);
		}else{
			tvTitle.setText(getResources().getString(R.string.app_name));
		}
		webView = (WebView) findViewById(R.id.bottom_life_web);
		
		settings = webView.getSettings();
		webView.setScrollBarStyle(webView.SCROLLBARS_INSIDE_OVERLAY);// 滚动条在WebView内侧显示
		settings.setSupportZoom(true); //是否可以缩放
		settings.setBuiltInZoomControls(true); //启用内置缩放
		settings.setDisplayZoomControls(false);//不显示缩放按钮
		
		//开启DOM storage（LocalStorage）
		settings.setDomStorageEnabled(true);
		// 9 × 1024 × 1024 = 9,437,184 bytes.
		settings.setAppCacheMaxSize(1024 * 1024 * 9);// 设置缓冲大小
		settings.setAllowFileAccess(true); // 允许访问文件
		settings.setAppCacheEnabled(true);// 开启H5(APPCache)缓存功能
		settings.setJavaScriptEnabled(true);
	
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// Lay pages out at the width their viewport asks for, then zoom out so that whole width
		// fits the screen.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		// Page scripts can call the helper's methods through the global object AppJsObj.
		webView.addJavascriptInterface(new JavascriptInterfaceUtils(this,webView),"AppJsObj");
		
		webView.setDownloadListener(new MyWebViewDownLoadListener());
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from loading the address itself; only the final
				// branch returns false.
				boolean isOverride = true;
				// Any address containing intent: anywhere is dropped: nothing opens and the page
				// stays where it is.
				if(url.contains("intent:")){
					isOverride = true;
				} else if (url.contains("tel:")){
					Uri uri = Uri.parse(url); 
					Intent it = new Intent(Intent.ACTION_DIAL, uri); 
					startActivity(it);  
				} else{
					// The parameter shadows the field, so the outer instance is named to record
					// the address being loaded.
					BottomLifeWebView.this.url=url;
					isOverride = false;
				}
				return isOverride;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showProgressDialog();
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissProgressDialog();
				// Only for the fixed location title: calls the page's openBaiduMap function with
				// Configs.lat and Configs.lng as numeric arguments.
				if("我的位置".equals(location)){
					view.loadUrl("javascript:openBaiduMap("+Configs.lat+","+Configs.lng+")");
				}
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}

		});	
		
		getUrl();
		if(!TextUtils.isEmpty(location)) tvTitle.setText(location);
		
		// Without a network the page is not loaded at all in this method; only the offline panel
		// is shown.
		if(isNetworkAvailable(this)){

			lin.setVisibility(View.GONE);
			webView.loadUrl(url);
		
		}else{
			
			lin.setVisibility(View.VISIBLE);
			
		}
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			
			@TargetApi(Build.VERSION_CODES.GINGERBREAD)
			@Override
			public void onClick(View v) {
				// With history, the fixed location title closes at once; other pages step back,
				// and once the first page is reached the close button appears so the user can
				// leave in one tap.
				if (webView != null && webView.canGoBack()) {
					if("我的位置".equals(location)){
						finish();
					}else{
						webView.goBack();
						if(!webView.canGoBack()){
							findViewById(R.id.tv_close).setVisibility(View.VISIBLE);
						}
					}
				} else {
					// No history left: the close button is hidden and the activity ends.
					findViewById(R.id.tv_close).setVisibility(View.GONE);
					finish();
				}
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.ECLAIR)
	@Override
	public void onBackPressed() {
		// Mirrors the title-bar back button's click handler; a change to one needs the same change
		// in the other.
		if (webView != null && webView.canGoBack()) {
			if("我的位置".equals(location)){
				finish();
			}else{
				webView.goBack();
				if(!webView.canGoBack()){
					findViewById(R.id.tv_close).setVisibility(View.VISIBLE);
				}
			}
		} else {
			findViewById(R.id.tv_close).setVisibility(View.GONE);
			finish();
		}
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
	
	private void getUrl(){
		if(getIntent()!=null){
			location=getIntent().getStringExtra("location");
			// Extras are checked in a fixed order and the first one present wins:
			// MyGridViewAdapter2, then qmt, then url.
			if(getIntent().hasExtra("MyGridViewAdapter2")){
				url=getIntent().getStringExtra("MyGridViewAdapter2");
			}else if(getIntent().hasExtra("qmt")){
				url=getIntent().getStringExtra("qmt");
			}else if(getIntent().hasExtra("url")){
				url=getIntent().getStringExtra("url");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the WebView's resources once the activity is gone; it must not be used after this
		// call.
		webView.destroy();
	}

	@Override
	public void finish() {
		// Clears every view from the window, the WebView included, before the normal finish.
		ViewGroup view = (ViewGroup)getWindow().getDecorView();
		view.removeAllViews();
		super.finish();
	}
	
	/**
	 * Files the page asks to download are handed to whatever app handles ACTION_VIEW for that
	 * address; nothing is saved here.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition,
				String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
		    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		    startActivity(intent);
		}

	}
	
	/**
	 * Always reports the fling as not handled.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}


}
