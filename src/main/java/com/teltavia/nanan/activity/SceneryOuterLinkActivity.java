/*
 * Shows an external web page for a scenery item passed in the launching Intent, with a share and
 * report menu and a comment bar. onCreate reads the SceneryContentVo and adds a scheme to its link
 * if needed. It then copies the item into mNewListInfo, wires the views and loads the link. The
 * WebView client, the comment bar, the share dialog and its listener all read or update that one
 * mNewListInfo, so sharing reflects the latest page and the like state.
 */
package com.teltavia.nanan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltavia.nanan.R;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.dataclass.NewListItemDataClass;
import com.teltavia.nanan.dataclass.SceneryContentVo;
import com.teltavia.nanan.dataclass.ShareDialogBean;
import com.teltavia.nanan.dataclass.ShareItemDataClass;
import com.teltavia.nanan.util.BaseTools;
import com.teltavia.nanan.view.CommentBottomView;

/**
 * 打开外部链接
 */
public class SceneryOuterLinkActivity extends BaseActivity implements
        View.OnClickListener {

    TextView tvTitle;
    LinearLayout llBack;
    ImageView ivShare;
    WebView webView;
    WebSettings webSettings;
    String linkUrl;
    SceneryContentVo sceneryContentVo;
    /**
     * Built only when a scenery item was passed; otherwise null, and init then hands null to the
     * comment bar.
     */
    NewListItemDataClass.NewListInfo mNewListInfo;
    private CommentBottomView commentBottomView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scenery_out_link_activity);
        sceneryContentVo = (SceneryContentVo) getIntent().getSerializableExtra("sceneryContentVo");
        if (sceneryContentVo != null){
            linkUrl = sceneryContentVo.getLinkUrl();
            if (!linkUrl.contains("http://") && !linkUrl.contains("https://")){
                linkUrl = "http://"+linkUrl;
            }

        }
        // Must follow the link normalization, because it copies linkUrl into shareUrl, and precede
        // init, which passes mNewListInfo to the comment bar.
        toChangeNewListInfo();
        init();
        initWebview();
    }

    private void init(){
        tvTitle = (TextView) findViewById(R.id.tv_top_title);
        tvTitle.setText("");
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        llBack.setOnClickListener(this);
        // The view with id tv_main_search serves as the share button here; its image is replaced
        // by the ellipse icon below.
        ivShare = (ImageView) findViewById(R.id.tv_main_search);
        ivShare.setVisibility(View.VISIBLE);
        ivShare.setOnClickListener(this);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_ellipse);
        ivShare.setImageBitmap(bitmap);
        commentBottomView = (CommentBottomView) findViewById(R.id.comment_bottom_view);
        // When the item has no images but the scenery item has an image URL, that URL is stored in
        // imgs before the data goes to the comment bar.
        if (mNewListInfo != null && TextUtils.isEmpty(mNewListInfo.images) && sceneryContentVo!=null && !TextUtils.isEmpty(sceneryContentVo.getImageUrl())){
            mNewListInfo.imgs = sceneryContentVo.getImageUrl();
        }
        commentBottomView.setData(mNewListInfo);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebview(){
        webView = (WebView) findViewById(R.id.scenery_webview);
        webSettings = webView.getSettings();
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        // 9 * 1024 * 1024 gives 9,437,184 bytes of app cache.
        webSettings.setAppCacheMaxSize(9 * 1024 * 1024);

        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the clicked link in this WebView and records it as the share URL, so
                // sharing follows the page the user navigated to.
                view.loadUrl(url);
                mNewListInfo.shareUrl = url;
                return false;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Paired with onPageStarted: the progress dialog is shown at each page start and
                // dismissed at each finish.
                dismissProgressDialog();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgressDialog();
            }
        });
        // 载入外部链接
        webView.loadUrl(linkUrl);
    }

    private void toChangeNewListInfo(){
        if (sceneryContentVo!=null){
            mNewListInfo = new NewListItemDataClass.NewListInfo();
            // The scenery id fills both id and informationId; numeric fields are turned into
            // strings.
            mNewListInfo.id = String.valueOf(sceneryContentVo.getId());
            mNewListInfo.informationId = String.valueOf(sceneryContentVo.getId());
            mNewListInfo.title = sceneryContentVo.getName();
            mNewListInfo.content = sceneryContentVo.getSynopsis();
            mNewListInfo.sourceType = String
                    .valueOf(sceneryContentVo.getSourceType());
            mNewListInfo.detailViewType = String.valueOf(sceneryContentVo
                    .getDetailViewType());
            mNewListInfo.shareUrl = linkUrl;
            mNewListInfo.synopsis = sceneryContentVo.getSynopsis();
            mNewListInfo.url = sceneryContentVo.getUrl();
            mNewListInfo.commentType = "" + sceneryContentVo.getCommentType();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_main_search:
                // Shares the current mNewListInfo, whose shareUrl may have been updated by in-page
                // navigation; the flag argument is not read by showShare.
                showShare(mNewListInfo,"");
                break;
        }
    }

    public void showShare(final NewListItemDataClass.NewListInfo newListInfo,String flag) {
        // 举报分享项
        String[] shareItem = { "举报" };
        ShareDialogBean shareDialogBean = new ShareDialogBean();
        String shareImageUrl;
        // 分享内容处理
        if (!TextUtils.isEmpty(newListInfo.images)) {
            String[] itemImages = newListInfo.images.split(",");
            shareImageUrl = itemImages[0];
        } else if (sceneryContentVo != null){
            shareImageUrl = sceneryContentVo.getImageUrl();
        }else {
            shareImageUrl = Configs.shareImageUrl;
        }
        shareDialogBean.shareUrl = newListInfo.shareUrl;
        shareDialogBean.shareImageUrl = shareImageUrl;
        shareDialogBean.shareTitle = newListInfo.title;
        shareDialogBean.shareContext = newListInfo.synopsis;
        shareDialogBean.newsId = newListInfo.id;
        shareDialogBean.informationId = newListInfo.informationId;
        // Only the exact string "1" marks the bean as praised; any other value leaves its default.
        if ("1".equals(newListInfo.isPraised)) {
            shareDialogBean.setPraised(true);
        }
        shareDialogBean.sourceType = newListInfo.sourceType;
        // 提供一个监听器，点赞后修改数据的点赞标识
        BaseTools.getInstance().openShareDialog(mContext, null, shareItem, shareDialogBean, shareListener, 0, null);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Returns false, so flings are never consumed here.
        return false;
    }

    /**
     * 分享点击事件监听器
     */
    ShareDialog.MyDialogListener shareListener = new ShareDialog.MyDialogListener() {
        @Override
        public void onClick(ShareItemDataClass item, Boolean callBackAction,
                            int backPosition) {
            // Only a confirmed like changes state, setting isPraised to "1" so a later showShare
            // shows the item as praised; delete and report clicks are ignored.
            if ("删除".equals(item.getShareName())) {
                // 删除不做处理
            } else if ("赞".equals(item.getShareName())) {
                if (callBackAction) {
                    mNewListInfo.isPraised = "1";
                }
            }
            // 举报无需处理
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also forwarded to the comment bar.
        commentBottomView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For the back key the comment bar gets the event, super.onKeyDown is skipped and
            // false is returned; all other keys take the default handling.
            commentBottomView.onKeyDown(keyCode, event);
            flag = false;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
