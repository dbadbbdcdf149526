/*
 * Shows one inquiry post with its department reply and comments, and lets the user add a comment.
 * The post passed in the intent is drawn at once by showPolitics. requireDetail then fetches the
 * server copy, which replaces politicsHomeVo, redraws the screen and rebuilds the comment list.
 * Both requests are built by sessionParams and answered by one CallBack class whose type field
 * picks the branch. A comment refused with the login code opens LoginActivity, and a successful
 * login sends the same text again. Each success broadcasts which counts the list screen should
 * update.
 */
package com.teltavia.nanan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.firstpage.LoginActivity;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.conversation.utils.JsonUtil;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.GetCommentsDataClass;
import com.teltavia.nanan.dataclass.PoliticsHomeVo;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.util.Options;

import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 问政详情：留言内容、部门回复、评论，可发表评论
 */
public class PoliticsDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that matches the login screen's result in onActivityResult to the retry of a
     * pending comment.
     */
    private final int REQUEST_LONGIN_SUCESS = 292;
    /**
     * Starts as the intent extra and is replaced by the server copy once the detail request
     * succeeds; every request reads its id from here.
     */
    private PoliticsHomeVo politicsHomeVo;
    private TextView tvTitle, tvStatus, tvType, tvTime, tvCount, tvContent;
    private TextView tvReplyDepartment, tvReplyContent, tvReplyTime;
    private LinearLayout llImages, llReply, llComments;
    private EditText etComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.politics_details_activity);
        // This extra is required, because both showPolitics and sessionParams read from
        // politicsHomeVo straight away.
        politicsHomeVo = (PoliticsHomeVo) getIntent().getSerializableExtra("politcsdetail");

        findViewById(R.id.subject_title_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.subject_title_tv_name)).setText("问政详情");
        tvTitle = (TextView) findViewById(R.id.politics_detail_title);
        tvStatus = (TextView) findViewById(R.id.politics_detail_status);
        tvType = (TextView) findViewById(R.id.politics_detail_type);
        tvTime = (TextView) findViewById(R.id.politics_detail_time);
        tvCount = (TextView) findViewById(R.id.politics_detail_count);
        tvContent = (TextView) findViewById(R.id.politics_detail_content);
        llImages = (LinearLayout) findViewById(R.id.politics_detail_images);
        llReply = (LinearLayout) findViewById(R.id.politics_detail_reply);
        tvReplyDepartment = (TextView) findViewById(R.id.politics_detail_reply_department);
        tvReplyContent = (TextView) findViewById(R.id.politics_detail_reply_content);
        tvReplyTime = (TextView) findViewById(R.id.politics_detail_reply_time);
        llComments = (LinearLayout) findViewById(R.id.politics_detail_comments);
        etComment = (EditText) findViewById(R.id.politics_detail_et_comment);
        findViewById(R.id.politics_detail_tv_send).setOnClickListener(this);

        // Draws the passed copy first, so the screen is filled while the detail request is still
        // pending.
        showPolitics();
        requireDetail();
    }

    /**
     * Builds the shared POST body from the app id, the session id and token of stored user row 1,
     * and this post's id. With no stored user, both session fields are sent as empty strings.
     */
    private RequestParams sessionParams(String url) {
        UserClass userinfo = new UserDao(mContext).queryForId(1);
        RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("appId", Configs.appId);
        requestParams.addBodyParameter("sessionId", userinfo == null ? "" : userinfo.getSessionId());
        requestParams.addBodyParameter("token", userinfo == null ? "" : userinfo.getToken());
        requestParams.addBodyParameter("id", String.valueOf(politicsHomeVo.getId()));
        return requestParams;
    }

    private void requireDetail() {
        x.http().post(sessionParams("https://api.civic-portal.example/wz/detail.html"), new CallBack(1));
    }

    /**
     * The text is trimmed and checked before sending. The box is cleared only after the server
     * accepts the comment, so a retry after login still finds the same text.
     */
    private void sendComment() {
        String content = etComment.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请您输入评论内容");
            return;
        }
        RequestParams requestParams = sessionParams("https://api.civic-portal.example/wz/comment.html");
        requestParams.addBodyParameter("content", content);
        x.http().post(requestParams, new CallBack(2));
    }

    private void showPolitics() {
        tvTitle.setText(politicsHomeVo.getTitle());
        tvStatus.setText(politicsHomeVo.getStatus());
        tvTime.setText(politicsHomeVo.getCreateTime());
        // For example, viewCount 12 and replyCount 3 give "浏览 12  评论 3".
        tvCount.setText("浏览 " + politicsHomeVo.getViewCount() + "  评论 " + politicsHomeVo.getReplyCount());
        // Type and region are set only when a type name is present; otherwise the view keeps its
        // earlier text.
        if (politicsHomeVo.getTypeName() != null) {
            tvType.setText(politicsHomeVo.getTypeName() + "  " + politicsHomeVo.getRegionName());
        }
        tvContent.setText(politicsHomeVo.getContent());
        // Cleared first because showPolitics runs twice (once for the passed copy, once for the
        // server copy), and the images would otherwise appear twice.
        llImages.removeAllViews();
        if (politicsHomeVo.getImageUrls() != null) {
            for (String url : politicsHomeVo.getImageUrls()) {
                ImageView iv = new ImageView(mContext);
                llImages.addView(iv);
                ImageLoader.getInstance().displayImage(url, iv, Options.getListOptions());
            }
        }
        // With no reply text, the reply panel keeps its layout visibility; once shown, this method
        // never hides it again.
        if (!TextUtils.isEmpty(politicsHomeVo.getReplyContent())) {
            llReply.setVisibility(View.VISIBLE);
            tvReplyDepartment.setText(politicsHomeVo.getReplyDepartment() + " 回复：");
            tvReplyContent.setText(politicsHomeVo.getReplyContent());
            tvReplyTime.setText(politicsHomeVo.getReplyTime());
        }
    }

    /**
     * Inflates one comment row and places it at index; index 0 puts a freshly sent comment at the
     * top.
     */
    private void addComment(GetCommentsDataClass.CommentsInfo info, int index) {
        // Not attached here, so that addView with an index decides where the row goes.
        View view = LayoutInflater.from(mContext).inflate(R.layout.politics_comment_item, llComments, false);
        ((TextView) view.findViewById(R.id.politics_comment_title)).setText(info.userName);
        ((TextView) view.findViewById(R.id.politics_comment_content)).setText(info.content);
        ((TextView) view.findViewById(R.id.politics_comment_time)).setText(info.commentTime);
        llComments.addView(view, index);
    }

    /** 通知问政列表更新浏览数/回复数 */
    private void sendCountBroadcast(String flag) {
        // The flag is "BrowseVolume" after the detail loads and "BrowseComment" after a new
        // comment; the id tells the receiver which post to update.
        Intent intent = new Intent(Configs.POLITICS_VIEW_DETAIL);
        intent.putExtra("politicsFlag", flag);
        intent.putExtra("politicsId", politicsHomeVo.getId());
        sendBroadcast(intent);
    }

    private class CallBack implements Callback.CommonCallback<String> {
        private int type;//1--详情,2--评论

        CallBack(int type) {
            this.type = type;
        }

        @Override
        public void onSuccess(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("code");
                // The login code is acted on only for comments; for a detail request it falls
                // through to the message toast.
                if (type == 2 && code == Configs.WANT_LOGIN_CODE) {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), REQUEST_LONGIN_SUCESS);
                } else if (code != 0) {
                    showToast(jsonObject.getString("message"));
                } else if (type == 1) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // The server copy replaces the passed one, so later count updates and request
                    // ids use the server's values.
                    politicsHomeVo = new Gson().fromJson(data.toString(), PoliticsHomeVo.class);
                    showPolitics();
                    // The list is rebuilt from scratch, and index i keeps the server's order.
                    llComments.removeAllViews();
                    List<GetCommentsDataClass.CommentsInfo> comments = JsonUtil.getListObject(GetCommentsDataClass.CommentsInfo.class, data, "commentList");
                    for (int i = 0; i < comments.size(); i++) {
                        addComment(comments.get(i), i);
                    }
                    sendCountBroadcast("BrowseVolume");
                } else {
                    showToast(jsonObject.getString("message"));
                    etComment.setText("");
                    // The new comment is parsed from "data" and placed on top. The count is raised
                    // locally rather than fetched again, so 3 becomes 4.
                    addComment(new Gson().fromJson(jsonObject.getJSONObject("data").toString(), GetCommentsDataClass.CommentsInfo.class), 0);
                    politicsHomeVo.setReplyCount(politicsHomeVo.getReplyCount() + 1);
                    tvCount.setText("浏览 " + politicsHomeVo.getViewCount() + "  评论 " + politicsHomeVo.getReplyCount());
                    sendCountBroadcast("BrowseComment");
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast("数据解析错误");
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            showToast(Configs.INTENT_ERROR);
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subject_title_back:
                onBackPressed();
                break;
            case R.id.politics_detail_tv_send:
                sendComment();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login retries the comment; if the login is cancelled, the text is left
        // in the box.
        if (requestCode == REQUEST_LONGIN_SUCESS && resultCode == RESULT_OK) {
            sendComment();//登录成功后发表刚才的评论
        }
    }

    @Override
    public void onBackPressed() {
        // Always reports RESULT_OK, so the caller can refresh its list when this screen closes.
        setResult(RESULT_OK);
        finish();
    }
}
