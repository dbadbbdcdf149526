/*
 * Lists submitted issue items with title, status, counts and time, and uses the status text to
 * pick a colour and decide whether the operations area and the update button show. The update and
 * delete controls each post a form carrying the app id and the stored session and token. Both
 * share one callback class, told apart by a type code. Type 1 removes the item with the matching
 * id from the list and refreshes. Type 2 opens PoliticsIssueActivity for a result. The callback
 * shows a shared loading dialog fragment when a request starts and dismisses it when the request
 * finishes, so the context must be an Activity.
 */
package com.teltavia.nanan.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.PoliticsIssueActivity;
import com.teltavia.nanan.bean.response.WzAdd_back;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.PoliticsHomeVo;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.view.LoadingDialog;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyPoliticsAdapter extends BaseAdapter {

    private Context context;
    private LoadingDialog progressDialog = null;
    private List<PoliticsHomeVo> pliticsHomeVos;
    /**
     * This is the request code passed to startActivityForResult. The result is delivered to the
     * hosting Activity's onActivityResult.
     */
    private final int WANTPOLIT_BACK_SUCESS=0x123;
    /**
     * The caller chooses the row layout, which must contain every id looked up in getView.
     */
    private int layoutId;
    public MyPoliticsAdapter(Context context, List<PoliticsHomeVo> pliticsHomeVos,int id){
        this.context = context;
        layoutId=id;
        this.pliticsHomeVos = pliticsHomeVos;
    }
    @Override
    public int getCount() {
        return pliticsHomeVos.size();
    }

    @Override
    public Object getItem(int position) {
        return pliticsHomeVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(layoutId, null);

            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.politics_home_title);
            viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.plitics_home_status);
            viewHolder.tvReadCount = (TextView) convertView.findViewById(R.id.plitics_home_read_count);
            viewHolder.tvComentCount = (TextView) convertView.findViewById(R.id.plitics_home_coment_count);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.pliticts_home_times);
            viewHolder.tvUpdate = (TextView) convertView.findViewById(R.id.politics_update);
            viewHolder.tvDelete = (TextView) convertView.findViewById(R.id.politics_delete);
            viewHolder.rlOperation = (RelativeLayout) convertView.findViewById(R.id.politics_operation);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            //恢复所有视图布局
            resetViewHolder(viewHolder);
        }
        final PoliticsHomeVo politicsHomeVo = pliticsHomeVos.get(position);
        String status = politicsHomeVo.getStatus();
        viewHolder.tvTitle.setText(politicsHomeVo.getTitle());
        viewHolder.tvStatus.setText(status);
        // The status must not be null. Two statuses make the operations area visible, one of which
        // also shows the update button; one status hides both; an unmatched status only has its
        // text set.
        if (status.equals("已回复")) {
            viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.plitics_status_replied));
        } else if (status.equals("待审核")) {
            viewHolder.rlOperation.setVisibility(View.VISIBLE);
            viewHolder.tvUpdate.setVisibility(View.VISIBLE);
            viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.plitics_status_pending_audit));
        } else if (status.equals("已转交")) {
            viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.plitics_status_forwarded));
        } else if (status.equals("已受理")) {
            viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.plitics_status_accepted));
            viewHolder.rlOperation.setVisibility(View.GONE);
            viewHolder.tvUpdate.setVisibility(View.GONE);
        } else if (status.equals("删除")) {
            viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.politics_ttitle_backgroup));
        } else if (status.equals("已拒绝")) {
            viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.politics_refuse_tv_font));
            viewHolder.rlOperation.setVisibility(View.VISIBLE);
        }
        // Concatenating with "" always hands setText a string, whatever type the getter returns.
        viewHolder.tvReadCount.setText(politicsHomeVo.getViewCount() + "");
        viewHolder.tvComentCount.setText(politicsHomeVo.getReplyCount() + "");
        viewHolder.tvTime.setText(politicsHomeVo.getCreateTime());
            viewHolder.tvUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The user row with id 1 supplies the session and token. If that row is
                    // missing, empty strings are sent in their place.
                    UserDao userDao = new UserDao(context);
                    UserClass userinfo = userDao.queryForId(1);
                    RequestParams requestParamCom = new RequestParams("https://api.portal.example/wz/add.html");
                    requestParamCom.addBodyParameter("appId", Configs.appId);
                    if (userinfo == null) {
                        requestParamCom.addBodyParameter("sessionId", "");
                        requestParamCom.addBodyParameter("token", "");
                    } else {
                        requestParamCom.addBodyParameter("sessionId", userinfo.getSessionId());
                        requestParamCom.addBodyParameter("token", userinfo.getToken());
                    }
                    // The item's id reaches the callback as type 2, so the success handler can
                    // pass it on to the activity it opens.
                    x.http().post(requestParamCom, new CallBack(2,politicsHomeVo.getId()));
                }
            });
        viewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteMyPolitics(String.valueOf(politicsHomeVo.getId()));
            }
        });
        return convertView;
    }
    /**
     * 恢复视图到初始状态
     *
     */
    private void resetViewHolder(ViewHolder recoverViewholder) {

        recoverViewholder.rlOperation.setVisibility(View.GONE);

    }

    /**
     * Works as both the delete callback (type 1) and the update callback (type 2). politcsId tells
     * the callback which item to remove or edit.
     */
    public class CallBack implements Callback.ProgressCallback<String> {
        private int type;
        private long politcsId;
        public CallBack(int type,long politcsId){
            this.type = type;this.politcsId=politcsId;
        }
        @Override
        public void onWaiting() {
        }

        @Override
        public void onStarted() {
            // Every request, of either type, shows the loading dialog before it runs.
            showProgressDialog();

        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {

        }

        @Override
        public void onSuccess(String result) {
            Gson gson = new Gson();
            // The response is parsed once, and both types then read its code.
            WzAdd_back backdata = gson.fromJson(result, WzAdd_back.class);
            if(type==1){
                // On a non-zero code the list is left as it is and no refresh happens.
                if (backdata.code != 0) {
                    return;
                }
                // Only the first item with a matching id is removed. The break ends the for-each
                // right after the removal, so the loop never steps again over the changed list,
                // which would throw ConcurrentModificationException.
                for (PoliticsHomeVo vo : pliticsHomeVos) {
                    if (vo.getId() == politcsId) {
                        pliticsHomeVos.remove(vo);
                        break;
                    }
                }
                notifyDataSetChanged();
            }else if(type==2){
                String collectUserString = result;
                // Only the login-required code stops the activity from opening; every other code
                // continues.
                if (backdata.code == Configs.WANT_LOGIN_CODE) {
                    return;
                }
                Intent intent = new Intent(context, PoliticsIssueActivity.class);
                intent.putExtra("politics_id", politcsId);
                intent.putExtra("update_issue", "update_issue");
                // The raw response JSON is attached only when its data list is non-empty.
                if(null!=backdata.data && backdata.data.size()>0){
                    intent.putExtra("collectUserString", collectUserString);
                }
                ((Activity) context).startActivityForResult(intent, WANTPOLIT_BACK_SUCESS);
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
            // xUtils calls onFinished after success, error or cancellation, so the dialog is
            // dismissed in all three cases.
            dismissProgressDialog();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showProgressDialog() {
        // The dialog is created lazily, and the same instance is reused for every later request.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog();
        }
        // The dialog is shown only when it is not already added, visible or being removed. In the
        // same transaction, any fragment already tagged "loading" is removed before the new one is
        // shown and added to the back stack.
        if (!progressDialog.isAdded() && !progressDialog.isVisible() && !progressDialog.isRemoving()) {
            FragmentTransaction ft = ((Activity) (context)).getFragmentManager().beginTransaction();
            Fragment prev = ((Activity) (context)).getFragmentManager().findFragmentByTag("loading");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
            progressDialog.show(ft, "loading");
        }
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            // Exceptions from dismiss are printed rather than thrown back into the request
            // callback.
            if (!progressDialog.isHidden()) {
                try {
                    progressDialog.isRemoving();
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void deleteMyPolitics(String id) {
        UserDao userDao = new UserDao(context);
        UserClass userinfo = userDao.queryForId(1);
        RequestParams requestParamCom = new RequestParams("https://api.portal.example/wz/del.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        if (userinfo == null) {
            requestParamCom.addBodyParameter("sessionId", "");
            requestParamCom.addBodyParameter("token", "");
        } else {
            requestParamCom.addBodyParameter("sessionId", userinfo.getSessionId());
            requestParamCom.addBodyParameter("token", userinfo.getToken());
        }
        requestParamCom.addBodyParameter("id", id);
        // The id string comes from a long through String.valueOf, so Long.parseLong turns it back
        // into the same value for matching in onSuccess.
        x.http().post(requestParamCom, new CallBack(1,Long.parseLong(id)));
    }
    class ViewHolder {
        TextView tvTitle, tvStatus, tvReadCount, tvComentCount, tvTime,tvUpdate,tvDelete;
        RelativeLayout rlOperation;
    }
}
