/*
 * Bottom bar on a detail page with a reply count and a comment field. Sending checks for text,
 * then for a stored token; without one it starts the login screen with REQUEST_LOGIN and stops,
 * and the host must forward onActivityResult so a successful login retries the send with the text
 * still in the field. With a token it posts the comment via xUtils and, on code "0", clears the
 * field and adds one to the shown count. setData must run before sending, since the request reads
 * the item's id and source type.
 */
package com.teltavia.nanan.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltavia.nanan.R;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.CollectedDataClass;
import com.teltavia.nanan.dataclass.NewListItemDataClass.NewListInfo;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.util.BaseTools;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 详情页底部的评论栏：评论数、输入框、发送。未登录时先去登录，登录成功（宿主转发 onActivityResult）后发送
 */
public class CommentBottomView extends LinearLayout {
    /** 去登录的请求码 */
    public static final int REQUEST_LOGIN = 0x501;

    private EditText etComment;
    private TextView tvCount;
    private NewListInfo mNewListInfo;

    public CommentBottomView(Context context) {
        this(context, null);
    }

    public CommentBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_comment_bottom, this);
        setFocusableInTouchMode(true);// 打开页面时输入框不抢焦点，点进输入框才算在输入
        etComment = (EditText) findViewById(R.id.et_comment_bottom);
        tvCount = (TextView) findViewById(R.id.tv_comment_bottom_count);
        findViewById(R.id.tv_comment_bottom_send).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
    }

    /** 评论的内容 */
    public void setData(NewListInfo newListInfo) {
        mNewListInfo = newListInfo;
        // A null or empty reply count shows as "0".
        tvCount.setText(TextUtils.isEmpty(newListInfo.replyCount) ? "0" : newListInfo.replyCount);
    }

    private void sendComment() {
        final String content = etComment.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            BaseTools.getInstance().showToast(getContext(), "请输入评论内容");
            return;
        }
        // The stored user with id 1 is taken as the logged-in user; a missing row or empty token
        // means not logged in.
        UserClass user = new UserDao(getContext()).queryForId(1);
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            Intent intent = new Intent();
            intent.setClassName(getContext(), "com.teltavia.nanan.activity.firstpage.LoginActivity");
            ((Activity) getContext()).startActivityForResult(intent, REQUEST_LOGIN);
            return;
        }
        RequestParams params = new RequestParams("https://api.newsapp.example/commentSave.html");
        params.addBodyParameter("appId", Configs.appId);
        // A null session id is sent as an empty string.
        params.addBodyParameter("sessionId", user.getSessionId() == null ? "" : user.getSessionId());
        params.addBodyParameter("token", user.getToken());
        params.addBodyParameter("sourceId", mNewListInfo.id);
        params.addBodyParameter("sourceType", mNewListInfo.sourceType);
        params.addBodyParameter("content", content);
        params.addBodyParameter("replyId", "");
        params.addBodyParameter("place", Configs.place);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                CollectedDataClass dc = new CollectedDataClass();
                dc.getDataClassFromStr(result);
                if ("0".equals(dc.code)) {
                    BaseTools.getInstance().showToast(getContext(), "评论成功");
                    etComment.setText("");
                    int count = 0;
                    // The new count comes from the displayed text, e.g. "12" becomes "13"; text
                    // that does not parse counts as 0 and becomes "1".
                    try {
                        count = Integer.parseInt(tvCount.getText().toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    tvCount.setText(String.valueOf(count + 1));
                } else if ((Configs.WANT_LOGIN_CODE + "").equals(dc.code)) {
                    Configs.gotoLogin((Activity) getContext());
                } else {
                    // Shows the server's message, or a default failure text when it is empty.
                    BaseTools.getInstance().showToast(getContext(), TextUtils.isEmpty(dc.msg) ? "评论失败" : dc.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The field is not cleared on error, so the same text can be sent again.
                BaseTools.getInstance().showToast(getContext(), Configs.INTENT_ERROR);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /** 宿主转发：登录成功后发送刚才的评论 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled login does nothing and leaves the typed text in place.
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            sendComment();
        }
    }

    /** 宿主转发返回键：输入中先收起输入，否则关闭页面 */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for other keys so the host handles them.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // The first back press while typing only drops focus and hides the keyboard; the next one
        // finishes the activity.
        if (etComment.hasFocus()) {
            etComment.clearFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
        } else {
            ((Activity) getContext()).finish();
        }
        // Every back press is reported as handled.
        return true;
    }
}
