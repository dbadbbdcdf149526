/*
 * Opens the link of the NewListInfo passed as "newscontent" inside the app, shows its headline as
 * the title, and closes when the back icon is tapped.
 */
package com.teltavia.nanan.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltavia.nanan.R;
import com.teltavia.nanan.dataclass.NewListItemDataClass.NewListInfo;

/**
 * 超级链接：在应用内打开新闻的链接地址
 */
public class ChainWebView extends BaseActivity {

    @BaseActivity.ID("iv_back")
    private ImageView iv_back;
    @BaseActivity.ID("tv_top_title")
    private TextView tv_top_title;
    @BaseActivity.ID("wv_chain")
    private WebView wv_chain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chain_webview);
        NewListInfo newsInfo = (NewListInfo) getIntent().getSerializableExtra("newscontent");
        tv_top_title.setText(newsInfo.title);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // JavaScript is enabled, and setting a WebViewClient keeps followed links inside this
        // WebView instead of passing them to an external browser.
        wv_chain.getSettings().setJavaScriptEnabled(true);
        wv_chain.setWebViewClient(new WebViewClient());
        wv_chain.loadUrl(newsInfo.url);
    }
}
