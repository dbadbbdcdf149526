/*
 * Detail screen for one news item. readNewsInfo supplies the item and showContent renders it, then
 * getDetail and getComments load praise, collect and comment state from the server. params builds
 * every request, adding the stored session and the item's id and type, and a DetailCallBack
 * handles each reply and calls onOk only on code "0". Subclasses change where the item comes from
 * and how it is shown by overriding readNewsInfo and showContent. Praise and comment counts are
 * also written to SPreferencesmyy so the list screen can show them.
 */
package com.teltavia.nanan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltavia.nanan.R;
import com.teltavia.nanan.adapter.CommonAdapter;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.CollectedDataClass;
import com.teltavia.nanan.dataclass.DataClass;
import com.teltavia.nanan.dataclass.DoPraiseDataClass;
import com.teltavia.nanan.dataclass.GetCommentsDataClass;
import com.teltavia.nanan.dataclass.InfomationDetailDataClass;
import com.teltavia.nanan.dataclass.NewListItemDataClass.NewListInfo;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.util.SPreferencesmyy;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 新闻详情：正文网页、评论列表与发表评论、点赞、收藏。
 * 返回列表前写入 listdatatypecount（评论数）、isPraisedSuccess / isPraisedCount（点赞状态与赞数），列表 onResume 时读取
 */
public class NewDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Base address; each request appends a page name such as "commentList.html".
     */
    private static final String HOST = "https://api.newsapp.example/";

    protected ImageView iv_back;
    protected TextView tv_top_title;
    protected TextView tv_detail_title;
    protected TextView tv_detail_info;
    protected TextView tv_detail_content;
    protected WebView wv_detail;
    private ListView lv_detail_comment;
    private EditText et_detail_comment;
    private TextView tv_detail_send;
    private TextView tv_detail_reply_count;
    private ImageView iv_detail_praise;
    private TextView tv_detail_praise_count;
    private ImageView iv_detail_collect;

    /** 当前内容 */
    protected NewListInfo newsInfo;
    /**
     * Mirrors the server's collected state; it is set by getDetail and changes only after a
     * collect request succeeds.
     */
    private boolean isCollected = false;
    private ArrayList<GetCommentsDataClass.CommentsInfo> mListComment = new ArrayList<GetCommentsDataClass.CommentsInfo>();
    private CommonAdapter mCommentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_detail);
        // These views are looked up directly, before readNewsInfo and showContent run, so
        // overrides of those hooks can use them.
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_detail_title = (TextView) findViewById(R.id.tv_detail_title);
        tv_detail_info = (TextView) findViewById(R.id.tv_detail_info);
        tv_detail_content = (TextView) findViewById(R.id.tv_detail_content);
        wv_detail = (WebView) findViewById(R.id.wv_detail);
        lv_detail_comment = (ListView) findViewById(R.id.lv_detail_comment);
        et_detail_comment = (EditText) findViewById(R.id.et_detail_comment);
        tv_detail_send = (TextView) findViewById(R.id.tv_detail_send);
        tv_detail_reply_count = (TextView) findViewById(R.id.tv_detail_reply_count);
        iv_detail_praise = (ImageView) findViewById(R.id.iv_detail_praise);
        tv_detail_praise_count = (TextView) findViewById(R.id.tv_detail_praise_count);
        iv_detail_collect = (ImageView) findViewById(R.id.iv_detail_collect);
        // Must come before showContent and before any params call, because both read newsInfo.
        newsInfo = readNewsInfo();
        iv_back.setOnClickListener(this);
        tv_detail_send.setOnClickListener(this);
        iv_detail_praise.setOnClickListener(this);
        iv_detail_collect.setOnClickListener(this);
        String from = getIntent().getStringExtra("fromactivity");
        // The title is set before showContent, so a subclass's showContent can replace it.
        tv_top_title.setText(TextUtils.isEmpty(from) ? "新闻" : from);
        showContent();
        // Only the comment list, input and send button are hidden; the counts and the requests
        // below still run.
        if (getIntent().getBooleanExtra("isHideComment", false)) {
            lv_detail_comment.setVisibility(View.GONE);
            et_detail_comment.setVisibility(View.GONE);
            tv_detail_send.setVisibility(View.GONE);
        }
        mCommentAdapter = new CommonAdapter(this, mListComment, R.layout.item_detail_comment, CommentHolder.class,
                new CommonAdapter.HandleCallBack() {
                    @Override
                    public void handle(int position, View convertView, ViewGroup parent, Object holder, Object item) {
                        CommentHolder h = (CommentHolder) holder;
                        GetCommentsDataClass.CommentsInfo info = (GetCommentsDataClass.CommentsInfo) item;
                        h.tv_comment_user.setText(info.userName);
                        h.tv_comment_content.setText(info.content);
                        h.tv_comment_time.setText(info.commentTime);
                    }
                });
        lv_detail_comment.setAdapter(mCommentAdapter);
        // The counts from the list item are shown first and are replaced when getDetail answers.
        tv_detail_reply_count.setText(newsInfo.replyCount);
        tv_detail_praise_count.setText(newsInfo.priseCount);
        getDetail();
        getComments();
    }

    /** 打开的内容（列表传入的 newscontent） */
    protected NewListInfo readNewsInfo() {
        return (NewListInfo) getIntent().getSerializableExtra("newscontent");
    }

    /** 显示正文：标题、来源时间，网页交给 WebView */
    protected void showContent() {
        tv_detail_title.setText(newsInfo.title);
        tv_detail_info.setText((TextUtils.isEmpty(newsInfo.infoSource) ? "" : newsInfo.infoSource + "  ")
                + (TextUtils.isEmpty(newsInfo.onlineDate) ? "" : newsInfo.onlineDate));
        wv_detail.getSettings().setJavaScriptEnabled(true);
        wv_detail.getSettings().setTextZoom(Configs.textZoom(this));
        wv_detail.setWebViewClient(new WebViewClient());
        if (!TextUtils.isEmpty(newsInfo.url)) {
            wv_detail.loadUrl(newsInfo.url);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_detail_praise:
                // On success the praise count goes up by one on screen, for example "12" to "13",
                // and "1" plus the new count are stored for the list screen.
                RequestParams praise = params("doPraise.html");
                praise.addBodyParameter("userId", "");
                praise.addBodyParameter("title", newsInfo.title);
                praise.addBodyParameter("type", "0");
                x.http().post(praise, new DetailCallBack<DoPraiseDataClass>(new DoPraiseDataClass()) {
                    @Override
                    void onOk(DoPraiseDataClass dc) {
                        showToast("点赞成功");
                        iv_detail_praise.setSelected(true);
                        String count = addOne(tv_detail_praise_count);
                        SPreferencesmyy.setData(mContext, "isPraisedSuccess", "1");
                        SPreferencesmyy.setData(mContext, "isPraisedCount", count);
                    }
                });
                break;
            case R.id.iv_detail_collect:
                // The requested state is kept final for the callback; isCollected changes only
                // when the server accepts, so a failed request leaves the icon as it was.
                final boolean toCollect = !isCollected;// type "1" 收藏, "0" 取消收藏
                RequestParams collect = params("collect.html");
                collect.addBodyParameter("type", toCollect ? "1" : "0");
                // columnsId comes from the launching Intent, not from newsInfo.
                collect.addBodyParameter("columnsId", getIntent().getStringExtra("columnsId"));
                collect.addBodyParameter("title", newsInfo.title);
                x.http().post(collect, new DetailCallBack<CollectedDataClass>(new CollectedDataClass()) {
                    @Override
                    void onOk(CollectedDataClass dc) {
                        isCollected = toCollect;
                        iv_detail_collect.setSelected(isCollected);
                        showToast(isCollected ? "收藏成功" : "取消收藏");
                    }
                });
                break;
            case R.id.tv_detail_send:
                String content = et_detail_comment.getText().toString().trim();
                // Blank or whitespace-only input is rejected here and no request is sent.
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入评论内容");
                    break;
                }
                RequestParams comment = params("commentSave.html");
                comment.addBodyParameter("content", content);
                comment.addBodyParameter("replyId", "");
                comment.addBodyParameter("place", Configs.place);
                x.http().post(comment, new DetailCallBack<CollectedDataClass>(new CollectedDataClass()) {
                    @Override
                    void onOk(CollectedDataClass dc) {
                        showToast("评论成功");
                        et_detail_comment.setText("");
                        // The on-screen count is bumped and stored right away, then the comments
                        // are reloaded from the server.
                        SPreferencesmyy.setData(mContext, "listdatatypecount", addOne(tv_detail_reply_count));
                        getComments();
                    }
                });
                break;
            default:
                break;
        }
    }

    /** 赞数、评论数、是否已赞、是否已收藏 */
    private void getDetail() {
        x.http().post(params("getBusinessDetail.html"),
                new DetailCallBack<InfomationDetailDataClass>(new InfomationDetailDataClass()) {
                    @Override
                    void onOk(InfomationDetailDataClass dc) {
                        // Server values replace the counts taken from the list item, and the reply
                        // count is also stored for the list screen.
                        iv_detail_praise.setSelected(dc.data.isPraised);
                        isCollected = dc.data.isCollected;
                        iv_detail_collect.setSelected(isCollected);
                        tv_detail_praise_count.setText(dc.data.praiseCount);
                        tv_detail_reply_count.setText(dc.data.replyCount);
                        SPreferencesmyy.setData(mContext, "listdatatypecount", dc.data.replyCount);
                    }
                });
    }

    private void getComments() {
        RequestParams list = params("commentList.html");
        // An empty lastReplyId is sent, and on success the adapter's list is replaced as a whole
        // rather than appended to.
        list.addBodyParameter("lastReplyId", "");
        x.http().post(list, new DetailCallBack<GetCommentsDataClass>(new GetCommentsDataClass()) {
            @Override
            void onOk(GetCommentsDataClass dc) {
                mListComment.clear();
                mListComment.addAll(dc.data.dataList);
                mCommentAdapter.notifyDataSetChanged();
            }
        });
    }

    /** 请求参数：会话、令牌和当前内容 */
    protected RequestParams params(String path) {
        // The user row with id 1 supplies the session; if there is no row or a value is null,
        // sessionId and token are sent as empty strings.
        UserClass user = new UserDao(this).queryForId(1);
        RequestParams params = new RequestParams(HOST + path);
        params.addBodyParameter("appId", Configs.appId);
        params.addBodyParameter("sessionId", user != null && user.getSessionId() != null ? user.getSessionId() : "");
        params.addBodyParameter("token", user != null && user.getToken() != null ? user.getToken() : "");
        // Requires newsInfo to be set; every request carries the current item's id and sourceType.
        params.addBodyParameter("sourceId", newsInfo.id);
        params.addBodyParameter("sourceType", newsInfo.sourceType);
        return params;
    }

    /** 数字加一，返回新的值 */
    protected String addOne(TextView tv) {
        // Example: "12" gives "13", while empty or non-numeric text such as "1.2k" counts as 0 and
        // gives "1"; the returned string is read back from the view.
        int count = 0;
        try {
            count = Integer.parseInt(tv.getText().toString());
        } catch (NumberFormatException e) {
            // 空或非数字按 0 计
        }
        tv.setText(String.valueOf(count + 1));
        return tv.getText().toString();
    }

    /** code 为 0 时 onOk；需登录时去登录；其它显示 msg */
    protected abstract class DetailCallBack<T extends DataClass> implements Callback.CommonCallback<String> {
        private T dc;

        public DetailCallBack(T dc) {
            this.dc = dc;
        }

        abstract void onOk(T dc);

        @Override
        public void onSuccess(String result) {
            dc.getDataClassFromStr(result);
            // Codes are compared as text: WANT_LOGIN_CODE is joined with "" for the check, and any
            // other code shows the server's msg only when that msg is not empty.
            if ("0".equals(dc.code)) {
                onOk(dc);
            } else if ((Configs.WANT_LOGIN_CODE + "").equals(dc.code)) {
                Configs.gotoLogin(NewDetailActivity.this);
            } else if (!TextUtils.isEmpty(dc.msg)) {
                showToast(dc.msg);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Any request error shows Configs.INTENT_ERROR, and onOk is not called.
            showToast(Configs.INTENT_ERROR);
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }

    /**
     * Row holder passed to CommonAdapter for item_detail_comment; the comment handler casts to it
     * and sets the user, text and time.
     */
    public static class CommentHolder {
        TextView tv_comment_user;
        TextView tv_comment_content;
        TextView tv_comment_time;
    }
}
