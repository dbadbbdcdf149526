/*
 * Full-screen web page: loads the URL from the "intentUrl" extra with JavaScript enabled and uses
 * the "title" extra as the header. The back key steps through the page history before leaving the
 * screen.
 */
package com.teltavia.nanan.activity.webview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BaseActivity;

/**
 * 网页：打开 intentUrl，标题为 title
 */
public class WebUrlActivity extends BaseActivity {
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_url_activity);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		((TextView) findViewById(R.id.tv_top_title)).setText(getIntent().getStringExtra("title"));
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a plain WebViewClient keeps link clicks inside this WebView instead of sending
		// them to an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("intentUrl"));
	}

	@Override
	public void onBackPressed() {
		// Back walks the WebView history first; only when there is no earlier page does it close
		// the screen.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
