/*
 * Binds a list of article entries into RecyclerView cells of a single layout: an image whose
 * height depends on whether the row is even or odd, text fields that fall back to "0" when counts
 * are empty, and a click handler. On click, the handler adds one to the entry's view count in
 * place and writes a flag and the clicked index to shared preferences. It then points static
 * fields on fragment classes at this adapter's list and opens either a picture activity or a
 * detail activity, chosen by the entry's content type.
 */
package com.teltavia.nanan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BigPicActivity;
import com.teltavia.nanan.activity.NewDetailActivity;
import com.teltavia.nanan.dao.SettingDao;
import com.teltavia.nanan.dataclass.NewListItemDataClass;
import com.teltavia.nanan.dataclass.SettingClass;
import com.teltavia.nanan.fragement.JiaoYanFragment;
import com.teltavia.nanan.fragement.NewListFragement;
import com.teltavia.nanan.util.SPreferencesmyy;
import com.teltavia.nanan.util.ScreenUtils;

import java.util.ArrayList;

public class ItemJiaoyan1Adapter extends RecyclerView.Adapter<ItemJiaoyan1Adapter.ViewHolder> {

    private Context mContext;
    private ArrayList<NewListItemDataClass.NewListInfo> mListArticleListInfo;
    private String columnsid;
    private String columnitem;
    private final int TYPE_ITEM10=10;
    private int screenWidth;
    //构造方法，参数是我们的页面数据的集合
    public ItemJiaoyan1Adapter(Context context, ArrayList<NewListItemDataClass.NewListInfo> list_ArticleListInfo, String mcolumnsid) {
        mContext=context;
        mListArticleListInfo= list_ArticleListInfo;
        columnsid=mcolumnsid;
        // Half of the width from ScreenUtils; onBindViewHolder derives every image height from it.
        screenWidth= ScreenUtils.getScreenWidth(mContext)/2;
    }

    //创建新View，被LayoutManager所调用
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jiaoyan1,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so onBindViewHolder always takes the TYPE_ITEM10
        // branch.
        return TYPE_ITEM10;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final int type = getItemViewType(position);
        ViewGroup.LayoutParams picParam;
        //通过判断显示类型，来设置不同的绑定数据方式
        picParam = holder.mLljiaoyanimage.getLayoutParams();
        switch (type) {
            case TYPE_ITEM10:
                // Image, title and date are set only when the list has entries; RecyclerView binds
                // only positions below getItemCount, which is the list size.
                if (mListArticleListInfo.size()!=0){
                    try {
                        // The settings row with id 1 is read on every bind, and the image is
                        // requested only when its no-picture flag is 0. Any exception, including
                        // one from a missing row, is printed and skipped so that the text fields
                        // below still bind.
                        SettingDao settingDao=new SettingDao(mContext);
                        SettingClass settingClass=settingDao.queryForId(1);
                        if(settingClass.getIsNoPic()==0){
                            ImageLoader.getInstance()
                                    .displayImage(mListArticleListInfo.get(position).images, holder.mLljiaoyanimage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.mLljiaoyanmsg.setText(mListArticleListInfo.get(position).title);
                    holder.mLljiaoyantime.setText(mListArticleListInfo.get(position).onlineDate);
                }
                // Even rows get screenWidth*38/35 and odd rows screenWidth*4/5, using integer
                // division. For example, with screenWidth 540 an even row is 20520/35 = 586 high
                // and an odd row is 2160/5 = 432 high.
                if (position%2==0){
                    picParam.height = screenWidth * 38 /35;
                    holder.mLljiaoyanimage.setLayoutParams(picParam);
                }else if (position%2==1){
                    picParam.height = screenWidth * 4/5;
                    holder.mLljiaoyanimage.setLayoutParams(picParam);
                }
                // TextUtils.isEmpty covers both null and "", so either one shows "0".
                if (!TextUtils.isEmpty(mListArticleListInfo.get(position).viewCount)) {
                    holder.mTvviewCount.setText(mListArticleListInfo.get(position).viewCount);
                } else {
                    holder.mTvviewCount.setText("0");
                }
                if (!TextUtils.isEmpty(mListArticleListInfo.get(position).infoLabel)) {
                    // All commas are stripped from the label, so "a,b" shows as "ab". An empty or
                    // null label hides the view.
                    holder.mTvinfoLabel.setText(mListArticleListInfo.get(position).infoLabel.replace(",", ""));
                    holder.mTvinfoLabel.setVisibility(View.VISIBLE);
                } else {
                    holder.mTvinfoLabel.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(mListArticleListInfo.get(position).replyCount)) {
                    holder.mLljiaoyancomount.setText(mListArticleListInfo.get(position).replyCount);
                } else {
                    holder.mLljiaoyancomount.setText("0");
                }
                // The listener reads the entry at the position captured when the cell was bound.
                holder.mLlitem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(mListArticleListInfo.get(position).viewCount)) {
                            try {
                                // The count is kept as a string and incremented, so "41" becomes
                                // "42". A non-numeric value throws NumberFormatException, which is
                                // swallowed, and the count stays as it was. The visible count only
                                // changes when the cell is bound again.
                                mListArticleListInfo.get(position).setViewCount((Integer.parseInt(mListArticleListInfo.get(position).viewCount) + 1) + "");
                            } catch (Exception e) {
                            }
                        }
                        // Only contextType "1" opens BigPicActivity. Any other value, including
                        // null, opens NewDetailActivity.
                        if (!TextUtils.isEmpty(mListArticleListInfo.get(position).contextType) && mListArticleListInfo.get(position).contextType.equals("1")) {
                            // Both branches write the same two preference keys before starting the
                            // activity: a true flag and the clicked index.
                            SPreferencesmyy.setData(mContext, "ischangereplycount", true);
                            SPreferencesmyy.setData(mContext, "listdatatypeindex", position);
                            Intent intentpictureinformation = new Intent(mContext, BigPicActivity.class);
                            // This assignment shares the list itself rather than a copy, so
                            // changes made through the static field also show up in this adapter.
                            JiaoYanFragment.mListArticleListInfoTemp = mListArticleListInfo;
                            intentpictureinformation.putExtra("informationId", mListArticleListInfo.get(position).informationId);
                            intentpictureinformation.putExtra("columnsId", columnsid);
                            Bundle mBundle = new Bundle();
                            // The whole entry travels serialized under "newscontent". In this
                            // branch the informationId is also sent as a separate extra.
                            mBundle.putSerializable("newscontent", mListArticleListInfo.get(position));
                            intentpictureinformation.putExtras(mBundle);
                            // The cast on the next line requires mContext to be an Activity,
                            // otherwise a ClassCastException is thrown after the activity has
                            // started.
                            mContext.startActivity(intentpictureinformation);
                            ((Activity)mContext).overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                        } else {
                            SPreferencesmyy.setData(mContext, "ischangereplycount", true);
                            SPreferencesmyy.setData(mContext, "listdatatypeindex", position);
                            // This branch shares the list through both fragment classes, while the
                            // picture branch sets only JiaoYanFragment.
                            NewListFragement.mListArticleListInfoTemp = mListArticleListInfo;
                            Intent intent = new Intent(mContext, NewDetailActivity.class);
                            JiaoYanFragment.mListArticleListInfoTemp = mListArticleListInfo;
                            intent.putExtra("columnsId", columnsid);
                            Bundle mBundle = new Bundle();
                            mBundle.putSerializable("newscontent", mListArticleListInfo.get(position));
                            // Only type "2" adds isHideComment=true. For any other type the key is
                            // left out of the bundle.
                            if ("2".equals(mListArticleListInfo.get(position).type)) {
                                mBundle.putBoolean("isHideComment", true);
                            }
                            intent.putExtras(mBundle);
                            mContext.startActivity(intent);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    //获取数据的数量
    @Override
    public int getItemCount() {
        return mListArticleListInfo.size();
    }

    //自定义的ViewHolder，持有每个Item的的所有界面元素
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLlitem;
        private ImageView mLljiaoyanimage;
        private TextView mLljiaoyanmsg;
        private TextView mTvinfoLabel;//标签
        private TextView mTvviewCount;//浏览量
        private TextView mLljiaoyancomount;//评论数量
        private TextView mLljiaoyantime;//发布时间

        /**
         * The views are looked up once when the holder is created and then reused on every bind.
         */
        public ViewHolder(View view) {
            super(view);
            mLlitem = (LinearLayout) view.findViewById(R.id.llitem);
            mLljiaoyanimage = (ImageView) view.findViewById(R.id.lljiaoyanimage);
            mLljiaoyanmsg = (TextView) view.findViewById(R.id.lljiaoyanmsg);
            mTvinfoLabel = (TextView) view.findViewById(R.id.tvinfoLabel);
            mTvviewCount = (TextView) view.findViewById(R.id.tvviewCount);
            mLljiaoyancomount=(TextView)view.findViewById(R.id.lljiaoyancomount);
            mLljiaoyantime=(TextView)view.findViewById(R.id.lljiaoyantime);
        }
    }
}
