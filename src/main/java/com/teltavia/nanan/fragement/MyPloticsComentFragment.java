/*
 * Shows the signed-in user's comments in a pull-to-refresh list. The root view is inflated once
 * and kept across onCreateView calls. A load starts when the view is first built, on every
 * pull-down, and each time the page becomes visible to the user. Each load posts the stored
 * session and token. The callback replaces the shared comments list, redraws the adapter and then
 * ends the refresh animation.
 */
package com.teltavia.nanan.fragement;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BaseFragement;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.conversation.utils.JsonUtil;
import com.teltavia.nanan.conversation.utils.fzbaseadapter.CommonBaseAdapter;
import com.teltavia.nanan.conversation.utils.fzbaseadapter.CommonViewHolder;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.GetCommentsDataClass.CommentsInfo;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @描述: 我的评论（我对问政发表的评论）
 */
public class MyPloticsComentFragment extends BaseFragement {

    /**
     * Kept between onCreateView calls so the list, the adapter and the loaded data survive when
     * the fragment's view is requested again.
     */
    private View view;
    private XListView xListView;
    private List<CommentsInfo> comments = new ArrayList<>();
    private CommonBaseAdapter<CommentsInfo> adapter;
    /**
     * The token sent with the last request; the callback reads it to decide whether an empty
     * result is worth a toast.
     */
    private String token = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (null == view) {
            view = inflater.inflate(R.layout.mypolitics_coment_fragment, container, false);
            xListView = (XListView) view.findViewById(R.id.mypolitics_coment_xlistview);
            adapter = new CommonBaseAdapter<CommentsInfo>(mContext, comments, R.layout.politics_comment_item) {
                @Override
                public void convert(CommonViewHolder holder, CommentsInfo info) {
                    holder.setText(R.id.politics_comment_title, info.passiveReplyContent)
                            .setText(R.id.politics_comment_content, info.content)
                            .setText(R.id.politics_comment_time, info.commentTime);
                }
            };
            xListView.setPullRefreshEnable(true);
            // Only pull-down refresh is used and loading more is turned off, which is why
            // onLoadMore is empty.
            xListView.setPullLoadEnable(false);
            xListView.setAdapter(adapter);
            xListView.setXListViewListener(new XListView.IXListViewListener() {
                @Override
                public void onRefresh() {
                    requireData();
                }

                @Override
                public void onLoadMore() {
                }
            });
            requireData();
        }
        // A cached view may still be attached to its previous parent, and a View can have only one
        // parent, so it is detached before being returned.
        ViewGroup mViewGroup = (ViewGroup) view.getParent();
        if (mViewGroup != null) {
            mViewGroup.removeView(view);
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The view check skips calls that arrive before onCreateView has built the list.
        if (isVisibleToUser && view != null) {
            requireData();
        }
    }

    private void requireData() {
        // The user record with id 1 holds the session; when there is no such record, empty strings
        // are sent for the session and the token.
        UserClass userinfo = new UserDao(mContext).queryForId(1);
        token = userinfo == null || userinfo.getToken() == null ? "" : userinfo.getToken();
        RequestParams requestParams = new RequestParams("https://api.civic-portal.example/wz/myComment.html");
        requestParams.addBodyParameter("appId", Configs.appId);
        requestParams.addBodyParameter("sessionId", userinfo == null ? "" : userinfo.getSessionId());
        requestParams.addBodyParameter("token", token);
        x.http().post(requestParams, new CallBack());
    }

    /**
     * Activity 的按键交给本页：本页没有要先关闭的内容，返回 true 即 Activity 可以关闭
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    private class CallBack implements Callback.CommonCallback<String> {
        @Override
        public void onSuccess(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // The list is replaced only when the response has a data object; otherwise the
                // items already shown stay on screen.
                if (jsonObject.has("data")) {
                    List<CommentsInfo> temp = JsonUtil.getListObject(CommentsInfo.class, jsonObject.getJSONObject("data"), "dataList");
                    comments.clear();
                    // The empty-list toast shows only for a request that carried a token; without
                    // one, the list is emptied silently.
                    if (temp.size() < 1 && !TextUtils.isEmpty(token)) {
                        Toast.makeText(mContext, "暂无评论", Toast.LENGTH_SHORT).show();
                    }
                    comments.addAll(temp);
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
            // onFinished runs after success, error or cancel, so the refresh header is closed in
            // every case.
            xListView.stopRefresh();
        }
    }
}
