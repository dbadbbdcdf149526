/*
 * Shows the user's own topics in a pull-to-refresh, swipe-to-delete list that is loaded page by
 * page from a server. onCreate creates the backing list and adapter, binds the views, requests the
 * first page and then attaches the refresh, load-more and item-click listeners. Each request posts
 * the appId with the session and token of the user record with id 1, and a CallBack tagged type 1
 * (list) or type 2 (delete) handles the reply. List replies are merged into subjectTopListVos and
 * a Handler message redraws the adapter; a delete that succeeds reloads the list, and each
 * finished request stops the list's spinners and dismisses the progress dialog.
 */
package com.teltavia.nanan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.nanan.R;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.conversation.activity.SubjectDetailActivity;
import com.teltavia.nanan.conversation.utils.JsonUtil;
import com.teltavia.nanan.conversation.utils.swip.SwipeLayout;
import com.teltavia.nanan.conversation.vo.SubjectTopListVo;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.view.XListViewSlideDelete;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyTopicActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message code that the Handler treats as "list data changed"; only CallBack sends it.
     */
    private final int HANDLE_XLISTVIEW_LIST = 0x125;
    private XListViewSlideDelete xlvMyTopic;
    private SlideAdapter slideAdapter;
    private TextView tvTitle;
    private ImageView ivback;

    /**
     * Backing list for the adapter, the item-click listener and the load-more cursor.
     */
    public List<SubjectTopListVo> subjectTopListVos;
    /**
     * Holds only the page parsed from the latest list reply, before it is copied into
     * subjectTopListVos.
     */
    private List<SubjectTopListVo> tempsubjectTopListVos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytopic);
        // Must exist before initView binds the adapter, because getCount reads its size as soon as
        // the list view asks.
        subjectTopListVos = new ArrayList<SubjectTopListVo>();
        slideAdapter = new SlideAdapter();
        initView();
        // Runs after initView because the reply's onFinished calls methods on xlvMyTopic.
        requireData();
        xlistEvent();
    }

    private void xlistEvent() {
        xlvMyTopic.setXListViewListener(new XListViewSlideDelete.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Sends an empty lastId with isAdd false, so the callback clears the list before
                // adding the first page.
                requireListContent(false, "");
            }

            @Override
            public void onLoadMore() {
                // An empty list has no last id to page from, so the spinners are stopped and no
                // request is sent.
                if (subjectTopListVos.isEmpty()) { stopLoadAndRefresh(); return; }
                // The id of the last loaded topic is the paging cursor: if the last item has id
                // 57, lastId "57" is posted and the reply is appended.
                int id = subjectTopListVos.get(subjectTopListVos.size() - 1).getId();
                requireListContent(true, id + "");
            }
        });
        xlvMyTopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemId returns the position, so this cast gives the index into
                // subjectTopListVos.
                int selectposition = (int) parent.getAdapter().getItemId(position);
                Intent mSubjectIntent;
                mSubjectIntent = new Intent(mContext, SubjectDetailActivity.class);
                Bundle mSubjectIBundle = new Bundle();
                mSubjectIBundle.putSerializable("subjectTopInfo", subjectTopListVos.get(selectposition));
                mSubjectIBundle.putInt("toporlist", 0);
                mSubjectIntent.putExtras(mSubjectIBundle);
                startActivity(mSubjectIntent);
            }
        });
    }

    private void requireData() {
        // The first load appends to the still-empty list, so nothing needs clearing.
        requireListContent(true, "");
    }

    /**
     * Created with no looper argument, so it runs on the thread that builds the activity; adapter
     * refreshes from the request callbacks are routed through it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_XLISTVIEW_LIST:
                    slideAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private void initView() {
        ivback = (ImageView) findViewById(R.id.subject_title_back);
        ivback.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.subject_title_tv_name);
        tvTitle.setText("我的话题");
        xlvMyTopic = (XListViewSlideDelete) findViewById(R.id.xlvMyTopic);
        xlvMyTopic.setPullRefreshEnable(true);
        xlvMyTopic.setPullLoadEnable(true);
        //设置隐藏
        xlvMyTopic.mFooterView.hide();
        xlvMyTopic.setAdapter(slideAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subject_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * isAdd picks append or replace in the callback; an empty lastId asks for the first page.
     */
    private void requireListContent(boolean isAdd, String lastId) {
        UserClass userinfo = new UserDao(mContext).queryForId(1);
        RequestParams requestParams = new RequestParams("https://api.news-portal.example/topicInfoMine.html");
        requestParams.addBodyParameter("appId", Configs.appId);
        requestParams.addBodyParameter("sessionId", userinfo.getSessionId());
        requestParams.addBodyParameter("token", userinfo.getToken());
        requestParams.addBodyParameter("lastId", lastId);
        // Type 1 marks the reply as a list page.
        x.http().post(requestParams, new CallBack(isAdd, 1));
    }

    private void deleteSubjectItem(String id) {
        UserClass userinfo = new UserDao(mContext).queryForId(1);
        RequestParams requestParams = new RequestParams("https://api.news-portal.example/topicInfoRemove.html");
        requestParams.addBodyParameter("appId", Configs.appId);
        requestParams.addBodyParameter("sessionId", userinfo.getSessionId());
        requestParams.addBodyParameter("token", userinfo.getToken());
        requestParams.addBodyParameter("id", id);
        // Type 2 marks a delete reply; isAdd is not read for this type.
        x.http().post(requestParams, new CallBack(false, 2));
    }

    private class SlideAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return subjectTopListVos.size();
        }

        @Override
        public Object getItem(int position) {
            return subjectTopListVos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, which the item-click listener relies on.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and the holder is stored in the tag, so recycled rows skip
            // the findViewById lookups.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.swip_subject_xlistview_item, null);
                holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe);
                holder.ll_menu = (LinearLayout) convertView.findViewById(R.id.ll_menu);
                holder.ivHead = (ImageView) convertView.findViewById(R.id.hp_xlistview_item_ivHead);
                holder.tvName = (TextView) convertView.findViewById(R.id.hp_xlistview_item_tv_name);
                holder.tvOrigPer = (TextView) convertView.findViewById(R.id.hp_xlistview_item_tv_initiator);
                // These two labels are hidden only at inflation, and recycled rows keep them
                // hidden.
                holder.tvOrigPer.setVisibility(View.GONE);
                holder.tvOrigPerName = (TextView) convertView.findViewById(R.id.hp_xlistview_item_tv_initiator_name);
                holder.tvOrigPerName.setVisibility(View.GONE);
                holder.tvTime = (TextView) convertView.findViewById(R.id.hp_xlistview_item_tv_time);
                holder.tvReplayCount = (TextView) convertView.findViewById(R.id.hp_xlistview_item_tv_replay);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final SubjectTopListVo subjectTopList = subjectTopListVos.get(position);
            holder.tvName.setText(subjectTopList.getName());
            holder.tvTime.setText(subjectTopList.getCreateTimeStr());
            holder.tvReplayCount.setText(subjectTopList.getReplyCount() + "评");
            ImageLoader.getInstance().displayImage(subjectTopList.getListImageUrl(), holder.ivHead);
            holder.ll_menu.setTag(position);
            // The listener is rebound on every bind so a recycled row deletes the topic it now
            // shows, captured in the final subjectTopList.
            holder.ll_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteSubjectItem(subjectTopList.getId() + "");
                }
            });
            // Sets the menu to a fixed 200 pixels wide and full row height on every bind.
            FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(200, ViewGroup.LayoutParams.MATCH_PARENT);
            holder.ll_menu.setLayoutParams(layoutParam);
            return convertView;
        }
    }

    class ViewHolder {
        private TextView tvOrigPerName;
        private SwipeLayout swipeLayout;
        private LinearLayout ll_menu;
        private ImageView ivHead;
        private TextView tvName;
        private TextView tvOrigPer;
        private TextView tvTime;
        private TextView tvReplayCount;
    }

    /**
     * Handles both request kinds; type selects list parsing (1) or delete handling (2), and isAdd
     * matters only for lists.
     */
    public class CallBack implements Callback.ProgressCallback<String> {
        private int type = 1;
        private boolean isAdd;

        public CallBack(boolean isAdd, int type) {
            this.type = type;
            this.isAdd = isAdd;
        }

        @Override
        public void onWaiting() {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            // The dialog may be shown on each progress report; onFinished dismisses it.
            showProgressDialog();
        }

        @Override
        public void onSuccess(String result) {

            try {
                JSONObject jsonObject = new JSONObject(result);
                if (type == 1) {
                    // A reply without "data" leaves the list as it is and sends no redraw.
                    if (jsonObject.has("data")) {
                        // In replace mode the old rows are dropped before the new page is added.
                        if (!isAdd) {
                            if (subjectTopListVos != null && subjectTopListVos.size() > 0) {
                                subjectTopListVos.clear();
                            }
                        }
                        tempsubjectTopListVos = JsonUtil.getListObject(SubjectTopListVo.class, jsonObject.getJSONObject("data"), "dataList");
                        // An empty page shows "no more data"; in replace mode the list was already
                        // cleared, so the view ends up empty.
                        if (tempsubjectTopListVos.size() < 1) {
                            Toast.makeText(mContext, "没有更多数据", Toast.LENGTH_SHORT).show();
                        } else {
                            for (int i = 0; i < tempsubjectTopListVos.size(); i++) {
                                subjectTopListVos.add(tempsubjectTopListVos.get(i));
                            }
                        }
                        // The redraw goes through the Handler in both the empty and the filled
                        // case.
                        handler.sendEmptyMessage(HANDLE_XLISTVIEW_LIST);
                    }
                } else if (type == 2) {
                    // 服务器删除成功后重新加载列表
                    if (jsonObject.optInt("code", -1) == 0) {
                        // optInt defaults to -1, so only an explicit code 0 reloads, and the
                        // reload replaces the whole list.
                        requireListContent(false, "");
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {

        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {
            // Runs after success, error or cancel, so the refresh and load-more spinners stop
            // whatever the outcome.
            stopLoadAndRefresh();
            dismissProgressDialog();
        }
    }

    private void stopLoadAndRefresh() {
        xlvMyTopic.stopLoadMore();
        xlvMyTopic.stopRefresh();
        // The footer is hidden again after every stop, as initView does at start-up.
        xlvMyTopic.mFooterView.hide();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
