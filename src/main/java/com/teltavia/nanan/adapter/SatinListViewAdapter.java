/*
 * Binds a list of SatinDataClass.SatinInfo items to item_satin rows and wires each row's buttons
 * to network actions. getView reuses rows through SatinItemHolder. It fills in the content, the
 * three counts and the selection state of the two vote icons. It then attaches click listeners,
 * and each listener first reloads sessionId and token from the stored user with id 1. The praise
 * and despise buttons post a form request through xUtils, and the shared CallBack, told apart by
 * its flag, updates the list item at clickZanIndex and calls notifyDataSetChanged so getView
 * redraws that row. The comment button and the row itself open SatinDetailActivity with the item
 * passed as a serializable extra.
 */
package com.teltavia.nanan.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.SatinDetailActivity;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.DoPraiseDataClass;
import com.teltavia.nanan.dataclass.SatinDataClass;
import com.teltavia.nanan.dataclass.UserClass;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SatinListViewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Backing data is held by reference from the constructor, so the items changed here after a
     * successful vote are the caller's own objects.
     */
    private List<SatinDataClass.SatinInfo> list;

    private UserClass user;
    /**
     * sessionId and token are filled by getSessionIdAndToken before each request and hold empty
     * strings rather than null when the stored user has no value, so every POST body carries both
     * keys.
     */
    private String sessionId = "";
    private String token = "";

    /**
     * Position of the row whose vote button was tapped last; CallBack.onSuccess uses it to pick
     * the list item to update, because the callback only holds that row's views, not its data. It
     * is -1 until the first tap.
     */
    private int clickZanIndex = -1;

    private String lastId = "";
    private String id = "";
    private String lastOnlineTime = "";
    private String title = "";
    private String columnsId = "";

    /**
     * Set from the first entry of a successful flag 6 reply.
     */
    private SatinDataClass.SatinInfo toDetailSatinInfo;

    public SatinListViewAdapter(Context context, List<SatinDataClass.SatinInfo> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of indexing when the list is null or empty.
        return list != null && list.size() > 0 ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SatinItemHolder holder;
        // A new row inflates the layout and looks up its seven child views once; a recycled row
        // gets them back from the view tag instead of calling findViewById again.
        if (convertView == null) {
            holder = new SatinItemHolder();
            convertView = inflater.inflate(R.layout.item_satin, null);

            holder.tvItemSatinContent = (TextView) convertView.findViewById(R.id.item_satin_content);
            holder.tvItemSatinZanCount = (TextView) convertView.findViewById(R.id.item_satin_zan_count);
            holder.tvItemSatinCaiCount = (TextView) convertView.findViewById(R.id.item_satin_cai_count);
            holder.tvItemSatinCommentCount = (TextView) convertView.findViewById(R.id.item_satin_comment_count);
            holder.ivItemSatinZan = (ImageView) convertView.findViewById(R.id.item_satin_zan);
            holder.ivItemSatinCai = (ImageView) convertView.findViewById(R.id.item_satin_cai);
            holder.ivItemSatinComment = (ImageView) convertView.findViewById(R.id.item_satin_comment);
            convertView.setTag(holder);
        } else {
            holder = (SatinItemHolder) convertView.getTag();
        }

        if (list != null && list.size() > 0) {
            holder.tvItemSatinContent.setText(list.get(position).content);
            holder.tvItemSatinZanCount.setText(list.get(position).praiseCount);
            holder.tvItemSatinCaiCount.setText(list.get(position).despiseCount);
            holder.tvItemSatinCommentCount.setText(list.get(position).replyCount);

            // Selection is set both ways on every bind because the row may be recycled from
            // another item. An isPraised value other than "0" or "1" leaves both icons unselected.
            if ("0".equals(list.get(position).getIsPraised())) { //已点赞
                holder.ivItemSatinZan.setSelected(true);
            } else {
                holder.ivItemSatinZan.setSelected(false);
            }
            if ("1".equals(list.get(position).getIsPraised())) { //已点踩
                holder.ivItemSatinCai.setSelected(true);
            } else {
                holder.ivItemSatinCai.setSelected(false);
            }
        }

        // Final copies so the anonymous listeners can hand these exact views to the request
        // callbacks.
        final TextView textViewZanCount = holder.tvItemSatinZanCount;
        final TextView textViewCaiCount = holder.tvItemSatinCaiCount;
        final ImageView imageViewZan = holder.ivItemSatinZan;
        final ImageView imageViewCai = holder.ivItemSatinCai;

        // Listeners are set again on every bind so that a recycled row's buttons act on the
        // current position rather than the one the row was built for.
        if (list.size() > position) {
            holder.ivItemSatinZan.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Credentials are read at click time, so the request uses whatever session the
                    // stored user has at that moment.
                    getSessionIdAndToken();
                    // Recorded before the asynchronous request starts; the success handler reads
                    // this index when the reply arrives.
                    clickZanIndex = position;
                    // Request code 1 is the only one getDataClickZan acts on; userId and title go
                    // out empty and type as "0".
                    getDataClickZan(1, "", "0", "",
                            list.get(position).id, list.get(position).sourceType, imageViewZan, textViewZanCount);
                }
            });

            holder.ivItemSatinCai.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    getSessionIdAndToken();
                    clickZanIndex = position;
                    getDataClickCai(1, "", "0", "",
                            list.get(position).id, list.get(position).sourceType, imageViewCai, textViewCaiCount);
                }
            });

            holder.ivItemSatinComment.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    getSessionIdAndToken();
                    // The whole SatinInfo travels under the key "SatinInfo", which requires the
                    // class to be Serializable.
                    Intent intent = new Intent(context, SatinDetailActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("SatinInfo", list.get(position));
                    intent.putExtras(mBundle);
                    context.startActivity(intent);
                }
            });

            // Tapping anywhere else on the row does the same as the comment button.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getSessionIdAndToken();
                    Intent intent = new Intent(context, SatinDetailActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("SatinInfo", list.get(position));
                    intent.putExtras(mBundle);
                    context.startActivity(intent);
                }
            });

        }

        return convertView;
    }

    /**
     * 从数据库中获取sessionID和token
     */
    private void getSessionIdAndToken() {
        // Reads user record 1 through UserDao and turns null or empty values into empty strings.
        // If anything throws, the stack trace is printed and sessionId and token keep the values
        // they had before the call.
        try {
//            获取用户信息
            int userId = 1;
            UserDao userDao = new UserDao(context);
            user = userDao.queryForId(userId);
            if (TextUtils.isEmpty(user.getSessionId())) {
                sessionId = "";
            } else {
                sessionId = user.getSessionId();
            }
            if (TextUtils.isEmpty(user.getToken())) {
                token = "";
            } else {
                token = user.getToken();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点赞
     */
    private void getDataClickZan(final int requestCode, String userId, String type, String title, final String sourceId, final String sourceType, ImageView zanIv, TextView zanCount) {
        // Only requestCode 1 sends anything. The body uses the sessionId and token fields, so
        // getSessionIdAndToken has to run first.
        if (requestCode == 1) {
            RequestParams requestParamCom = new RequestParams("https://api.portal.example//doPraise.html");
            requestParamCom.addBodyParameter("appId", Configs.appId);
            requestParamCom.addBodyParameter("sessionId", sessionId);
            requestParamCom.addBodyParameter("token", token);
            requestParamCom.addBodyParameter("userId", userId);
            requestParamCom.addBodyParameter("title", title);
            requestParamCom.addBodyParameter("type", type);
            requestParamCom.addBodyParameter("sourceId", sourceId);
            requestParamCom.addBodyParameter("sourceType", sourceType);
            // Flag 4 routes the reply to the praise branch of CallBack, together with the row's
            // icon and count view.
            x.http().post(requestParamCom, new CallBack(4, zanIv, zanCount));
        }
    }

    /**
     * 点踩
     */
    private void getDataClickCai(final int requestCode, String userId, String type, String title, final String sourceId, final String sourceType, ImageView caiIv, TextView caiCount) {
        if (requestCode == 1) {
            RequestParams requestParamCom = new RequestParams("https://api.portal.example//doDespise.html");
            requestParamCom.addBodyParameter("appId", Configs.appId);
            requestParamCom.addBodyParameter("sessionId", sessionId);
            requestParamCom.addBodyParameter("token", token);
            requestParamCom.addBodyParameter("userId", userId);
            requestParamCom.addBodyParameter("title", title);
            requestParamCom.addBodyParameter("type", type);
            requestParamCom.addBodyParameter("sourceId", sourceId);
            requestParamCom.addBodyParameter("sourceType", sourceType);
            // Flag 5 routes the reply to the despise branch of CallBack.
            x.http().post(requestParamCom, new CallBack(5, caiIv, caiCount));
        }
    }

    /**
     * 获取糗事数据
     */
    private void getJokeInfo(final String id) {
        // Posts the item id along with the lastOnlineTime and lastId fields. The flag 6 handler
        // stores the first returned item in toDetailSatinInfo.
        RequestParams requestParamCom = new RequestParams("https://api.portal.example/jokeInfo.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        requestParamCom.addBodyParameter("sessionId", sessionId);
        requestParamCom.addBodyParameter("token", token);
        requestParamCom.addBodyParameter("id", id);
        requestParamCom.addBodyParameter("lastOnlineTime", lastOnlineTime);
        requestParamCom.addBodyParameter("lastId", lastId);
        x.http().post(requestParamCom, new CallBack(6, null, null));
    }

    /**
     * One callback class serves all three requests: flag chooses how onSuccess parses the reply,
     * and imageView and textView are the row views captured at click time (null for flag 6).
     */
    private class CallBack implements Callback.ProgressCallback<String> {

        private int flag;

        private ImageView imageView;
        private TextView textView;

        public CallBack(int flag, ImageView imageView, TextView textView) {
            this.flag = flag;
            this.imageView = imageView;
            this.textView = textView;
        }

        @Override
        public void onWaiting() {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
        }

        @Override
        public void onSuccess(String result) {
            if (flag == 4) {
                DoPraiseDataClass dc = new DoPraiseDataClass();
                dc.getDataClassFromStr(result);
                // A reply counts as a success only when code is exactly "0".
                if (dc != null && !TextUtils.isEmpty(dc.code) && dc.code.equals("0")) {
                    Toast.makeText(context, "点赞成功", Toast.LENGTH_LONG).show();

                    // Only the model changes here; notifyDataSetChanged below makes getView redraw
                    // the icon and count from the list.
                    list.get(clickZanIndex).setIsPraised("0");

                    // The new count is the displayed count plus one, so text "12" becomes "13".
                    // Empty or non-numeric text leaves the stored count unchanged.
                    if (!TextUtils.isEmpty(textView.getText().toString())) {
                        try {
                            list.get(clickZanIndex).setPraiseCount(Integer.parseInt(textView.getText().toString()) + 1 + "");
                        } catch (Exception e) {
                        }
                    }
                    SatinListViewAdapter.this.notifyDataSetChanged();
                } else {
                    // Falls back to a fixed failure message when the server sends no msg.
                    if (TextUtils.isEmpty(dc.msg)) {
                        Toast.makeText(context, "点赞失败", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, dc.msg, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (flag == 5) {
                DoPraiseDataClass dc = new DoPraiseDataClass();
                dc.getDataClassFromStr(result);
                if (dc != null && !TextUtils.isEmpty(dc.code) && dc.code.equals("0")) {
                    Toast.makeText(context, "点踩成功", Toast.LENGTH_LONG).show();

                    // Same update as the flag 4 branch, but it marks the item with "1" and raises
                    // despiseCount instead.
                    list.get(clickZanIndex).setIsPraised("1");

                    if (!TextUtils.isEmpty(textView.getText().toString())) {
                        try {
                            list.get(clickZanIndex).setDespiseCount(Integer.parseInt(textView.getText().toString()) + 1 + "");
                        } catch (Exception e) {
                        }
                    }
                    SatinListViewAdapter.this.notifyDataSetChanged();
                } else {
                    if (TextUtils.isEmpty(dc.msg)) {
                        Toast.makeText(context, "点踩失败", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, dc.msg, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (flag == 6) {
                SatinDataClass dc = new SatinDataClass();
                dc.getDataClassFromStr(result);
                // A reply without data shows nothing. With data but a code other than "0", the
                // server msg is shown, or Configs.INTENT_ERROR if msg is empty.
                if (dc.data != null && dc.data.dataList.size() > 0) {
                    if (dc.code != null && dc.code.equals("0") && dc.data.dataList.size() > 0) {
                        toDetailSatinInfo = dc.data.dataList.get(0);

                    } else {
                        if (!TextUtils.isEmpty(dc.msg)) {
                            Toast.makeText(context, dc.msg, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, Configs.INTENT_ERROR, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Errors and cancellations show the same generic message whatever the flag.
            Toast.makeText(context, "获取数据失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancelled(CancelledException cex) {
            Toast.makeText(context, "获取数据失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFinished() {
        }

    }

    /**
     * Holds a row's child views; getView stores it as the row's tag.
     */
    public class SatinItemHolder {
        TextView tvItemSatinContent;
        TextView tvItemSatinZanCount;
        TextView tvItemSatinCaiCount;
        TextView tvItemSatinCommentCount;
        ImageView ivItemSatinZan;
        ImageView ivItemSatinCai;
        ImageView ivItemSatinComment;
    }

}
