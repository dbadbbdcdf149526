/*
 * Renders news as two-column rows: row i shows left[i] and, when it exists, right[i], so the row
 * count comes from the left list alone. getView sizes both images from the screen width and loads
 * them only when the stored setting allows pictures. It fills each column's title, read count,
 * label, reply count and date. Tapping a column records the row index and list in shared
 * preferences and a static field on NewListFragement, then opens either a picture viewer or the
 * article detail screen with the item serialized in the intent.
 */
package com.teltavia.nanan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BaseActivity;
import com.teltavia.nanan.activity.BigPicActivity;
import com.teltavia.nanan.activity.NewDetailActivity;
import com.teltavia.nanan.dao.SettingDao;
import com.teltavia.nanan.dataclass.NewListItemDataClass;
import com.teltavia.nanan.dataclass.SettingClass;
import com.teltavia.nanan.fragement.NewListFragement;
import com.teltavia.nanan.util.SPreferencesmyy;
import com.teltavia.nanan.util.ScreenUtils;

import java.util.ArrayList;

public class NewsListAdapterTwoItem extends BaseAdapter {

    private Context mContext;
    private String columnitem;
    private String columnsid;
    /**
     * Read once in the constructor; image sizes are derived from it on every bind.
     */
    private int screenWidth;
    /**
     * The only view type this adapter produces; every switch in getView takes this branch.
     */
    private final int TYPE_ITEM10 = 10;

    /**
     * The left and right column lists are paired by index; the right list may be shorter than the
     * left.
     */
    private ArrayList<NewListItemDataClass.NewListInfo> mListArticleListInfoleft;
    private ArrayList<NewListItemDataClass.NewListInfo> mListArticleListInforight;

    public NewsListAdapterTwoItem(Context mContext, ArrayList<NewListItemDataClass.NewListInfo> mListArticleListInfoleft,
                                  ArrayList<NewListItemDataClass.NewListInfo> mListArticleListInforight, String columnitemm, String columnsid) {
        this.mContext = mContext;
        this.mListArticleListInfoleft = mListArticleListInfoleft;
        this.mListArticleListInforight = mListArticleListInforight;
        this.columnitem = columnitem;
        this.columnsid = columnsid;
        screenWidth = ScreenUtils.getScreenWidth(mContext);
    }

    @Override
    public int getCount() {
        // Counts rows, not items: with 5 left and 4 right items there are 5 rows, and right items
        // past the left list's size are never shown.
        return mListArticleListInfoleft.size();
    }

    @Override
    public Object getItem(int position) {
        return mListArticleListInfoleft.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM10;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolderTwoColumn mViewHolderTwoColumn = null;
        // A new row view gets a fresh holder stored as its tag before initComponents fills its
        // fields; recycled rows just read the holder back.
        if (convertView == null) {
            switch (type) {
                case TYPE_ITEM10:
                    mViewHolderTwoColumn = new ViewHolderTwoColumn();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_jiaoyan, null);
                    convertView.setTag(mViewHolderTwoColumn);
                    BaseActivity.initComponents(mContext, convertView, mViewHolderTwoColumn);
                    break;

            }
        } else {
            switch (type) {
                case TYPE_ITEM10:
                    mViewHolderTwoColumn = (ViewHolderTwoColumn) convertView.getTag();
                    break;

            }
        }
        switch (type) {
            case TYPE_ITEM10:
                LinearLayout.LayoutParams mLayoutParamsleft = (LinearLayout.LayoutParams) mViewHolderTwoColumn.lljiaoyanimageleft
                        .getLayoutParams();
                // Each image gets half the screen minus 20 px, at a 4:3 ratio. For a 1080 px
                // screen the width is (1080 - 20) / 2 = 530 and the height is 530 * 3 / 4 = 397
                // with integer division.
                mLayoutParamsleft.width = (screenWidth - 20) / 2;
                mLayoutParamsleft.height = (screenWidth - 20) / 2 * 3 / 4;
                mViewHolderTwoColumn.lljiaoyanimageleft.setLayoutParams(mLayoutParamsleft);
                LinearLayout.LayoutParams mLayoutParamsright = (LinearLayout.LayoutParams) mViewHolderTwoColumn.lljiaoyanimageright
                        .getLayoutParams();
                mLayoutParamsright.width = (screenWidth - 20) / 2;
                mLayoutParamsright.height = (screenWidth - 20) / 2 * 3 / 4;
                mViewHolderTwoColumn.lljiaoyanimageright.setLayoutParams(mLayoutParamsright);
                try {
                    // Settings row 1 is queried on every bind. An isNoPic of 0 allows the image to
                    // load; any other value skips it. An exception is printed and binding carries
                    // on.
                    SettingClass mSettingClass = new SettingDao(mContext).queryForId(1);
                    if (mSettingClass.getIsNoPic() == 0) {
                        ImageLoader.getInstance().displayImage(
                                mListArticleListInfoleft.get(position).images, mViewHolderTwoColumn.lljiaoyanimageleft);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                mViewHolderTwoColumn.lljiaoyanmsgleft.setText(mListArticleListInfoleft.get(position).title);
                // An empty or null read count is shown as "0" rather than blank.
                if (!TextUtils.isEmpty(mListArticleListInfoleft.get(position).viewCount)) {
                    mViewHolderTwoColumn.tvviewCountleft.setText(mListArticleListInfoleft.get(position).viewCount);
                } else {
                    mViewHolderTwoColumn.tvviewCountleft.setText("0");
                }
                // Commas are stripped from the label, so "a,b" shows as "ab"; an empty label hides
                // the view entirely with GONE.
                if (!TextUtils.isEmpty(mListArticleListInfoleft.get(position).infoLabel)) {
                    mViewHolderTwoColumn.tvinfoLabelleft.setText(mListArticleListInfoleft.get(position).infoLabel
                            .replace(",", ""));
                    mViewHolderTwoColumn.tvinfoLabelleft.setVisibility(View.VISIBLE);
                } else {
                    mViewHolderTwoColumn.tvinfoLabelleft.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(mListArticleListInfoleft.get(position).replyCount)) {
                    mViewHolderTwoColumn.lljiaoyancomountleft.setText(mListArticleListInfoleft.get(position).replyCount);
                } else {
                    mViewHolderTwoColumn.lljiaoyancomountleft.setText("0");
                }
                mViewHolderTwoColumn.lljiaoyantimeleft.setText(mListArticleListInfoleft.get(position).onlineDate);
                // Only fills the right column when a right item exists for this row. Otherwise the
                // column is made INVISIBLE, so it keeps its space and the left item stays at half
                // width.
                if (mListArticleListInforight.size() > position) {
                    mViewHolderTwoColumn.llitem_right.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(mListArticleListInforight.get(position).viewCount)) {
                        mViewHolderTwoColumn.tvviewCountright.setText(mListArticleListInforight.get(position).viewCount);
                    } else {
                        mViewHolderTwoColumn.tvviewCountright.setText("0");
                    }
                    try {
                        SettingClass mSettingClass = new SettingDao(mContext).queryForId(1);
                        if (mSettingClass.getIsNoPic() == 0) {
                            ImageLoader.getInstance().displayImage(
                                    mListArticleListInforight.get(position).images,
                                    mViewHolderTwoColumn.lljiaoyanimageright);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mViewHolderTwoColumn.lljiaoyanmsgright.setText(mListArticleListInforight.get(position).title);
                    if (!TextUtils.isEmpty(mListArticleListInforight.get(position).replyCount)) {
                        mViewHolderTwoColumn.lljiaoyancomountright.setText(mListArticleListInforight.get(position).replyCount);
                    } else {
                        mViewHolderTwoColumn.lljiaoyancomountright.setText("0");
                    }
                    if (!TextUtils.isEmpty(mListArticleListInforight.get(position).infoLabel)) {
                        mViewHolderTwoColumn.tvinfoLabelright.setText(mListArticleListInforight.get(position).infoLabel
                                .replace(",", ""));
                        mViewHolderTwoColumn.tvinfoLabelright.setVisibility(View.VISIBLE);
                    } else {
                        mViewHolderTwoColumn.tvinfoLabelright.setVisibility(View.GONE);
                    }
                    mViewHolderTwoColumn.lljiaoyantimeright.setText(mListArticleListInforight.get(position).onlineDate);
                } else {
                    mViewHolderTwoColumn.llitem_right.setVisibility(View.INVISIBLE);
                }
                // Listeners are reattached on every bind and capture this call's position, so a
                // recycled view always acts on the row it currently shows.
                mViewHolderTwoColumn.llitem_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Bumps the in-memory read count, so "12" becomes "13". A non-numeric
                        // value is left unchanged by the swallowed parse error. The cell text
                        // updates only when the row is bound again.
                        if (!TextUtils.isEmpty(mListArticleListInfoleft.get(position).viewCount)) {
                            try {
                                mListArticleListInfoleft.get(position).setViewCount(
                                        (Integer.parseInt(mListArticleListInfoleft.get(position).viewCount) + 1) + "");
                            } catch (Exception e) {

                            }
                        }
                        // contextType "1" opens the picture viewer. Anything else, including
                        // empty, opens the article detail screen.
                        if (!TextUtils.isEmpty(mListArticleListInfoleft.get(position).contextType)
                                && mListArticleListInfoleft.get(position).contextType
                                .equals("1")) {
                            // The flag, the row position and the static list are shared with other
                            // screens, and they are set before startActivity so they exist when
                            // the new screen starts.
                            SPreferencesmyy.setData(mContext, "ischangereplycount", true);
                            SPreferencesmyy.setData(mContext, "listdatatypeindex", position);
                            NewListFragement.mListArticleListInfoTemp = mListArticleListInfoleft;
                            Intent intentpictureinformation = new Intent(mContext, BigPicActivity.class);
                            intentpictureinformation.putExtra("informationId",
                                    mListArticleListInfoleft.get(position).informationId);
                            intentpictureinformation.putExtra("columnsId", columnsid);

                            Bundle mBundle = new Bundle();
                            mBundle.putSerializable("newscontent", mListArticleListInfoleft.get(position));
                            intentpictureinformation.putExtras(mBundle);

                            // The transition override casts mContext to Activity, so this adapter
                            // must be built with an Activity context or the tap throws
                            // ClassCastException.
                            mContext.startActivity(intentpictureinformation);
                            ((Activity) mContext)
                                    .overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                        } else {
                            SPreferencesmyy.setData(mContext, "ischangereplycount", true);
                            SPreferencesmyy.setData(mContext, "listdatatypeindex", position);
                            NewListFragement.mListArticleListInfoTemp = mListArticleListInfoleft;
                            Intent intent = new Intent(mContext, NewDetailActivity.class);
                            intent.putExtra("columnsId", columnsid);
                            Bundle mBundle = new Bundle();
                            mBundle.putSerializable("newscontent", mListArticleListInfoleft.get(position));
                            // Items of type "2" tell the detail screen to hide comments. Other
                            // types pass no flag.
                            if ("2".equals(mListArticleListInfoleft.get(position).type)) {
                                mBundle.putBoolean("isHideComment", true);
                            }
                            intent.putExtras(mBundle);
                            mContext.startActivity(intent);
                        }
                    }
                });
                // Tapping the right column mirrors the left one, using the right list's item at
                // the same position.
                mViewHolderTwoColumn.llitem_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(mListArticleListInforight.get(position).viewCount)) {
                            try {
                                mListArticleListInforight.get(position).setViewCount(
                                        (Integer.parseInt(mListArticleListInforight.get(position).viewCount) + 1) + "");
                            } catch (Exception e) {

                            }
                        }
                        if (!TextUtils.isEmpty(mListArticleListInforight.get(position).contextType)
                                && mListArticleListInforight.get(position).contextType
                                .equals("1")) {
                            SPreferencesmyy.setData(mContext, "ischangereplycount", true);
                            SPreferencesmyy.setData(mContext, "listdatatypeindex", position);
                            NewListFragement.mListArticleListInfoTemp = mListArticleListInfoleft;
                            Intent intentpictureinformation = new Intent(mContext, BigPicActivity.class);
                            intentpictureinformation.putExtra("informationId",
                                    mListArticleListInforight.get(position).informationId);
                            intentpictureinformation.putExtra("columnsId", columnsid);

                            Bundle mBundle = new Bundle();
                            mBundle.putSerializable("newscontent", mListArticleListInforight.get(position));
                            intentpictureinformation.putExtras(mBundle);

                            mContext.startActivity(intentpictureinformation);
                            ((Activity) mContext)
                                    .overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                        } else {
                            SPreferencesmyy.setData(mContext, "ischangereplycount", true);
                            SPreferencesmyy.setData(mContext, "listdatatypeindex", position);
                            // The detail path stores the right list, whose index matches the saved
                            // position.
                            NewListFragement.mListArticleListInfoTemp = mListArticleListInforight;
                            Intent intent = new Intent(mContext, NewDetailActivity.class);
                            intent.putExtra("columnsId", columnsid);
                            Bundle mBundle = new Bundle();
                            mBundle.putSerializable("newscontent", mListArticleListInforight.get(position));
                            if ("2".equals(mListArticleListInforight.get(position).type)) {
                                mBundle.putBoolean("isHideComment", true);
                            }
                            intent.putExtras(mBundle);
                            mContext.startActivity(intent);
                        }
                    }
                });
                break;
        }
        return convertView;
    }

    /**
     * Fields stay package-visible and are left unassigned here, for initComponents to fill from
     * the inflated row.
     */
    public static class ViewHolderTwoColumn {
        ImageView lljiaoyanimageleft;
        TextView lljiaoyanmsgleft;
        TextView lljiaoyancomountleft;
        TextView lljiaoyantimeleft;
        ImageView lljiaoyanimageright;
        TextView lljiaoyanmsgright;
        TextView lljiaoyancomountright;
        TextView lljiaoyantimeright;
        LinearLayout llitem_left;
        LinearLayout llitem_right;

        // 阅读数
        TextView tvviewCountright;
        // 标签
        TextView tvinfoLabelright;
        // 阅读数
        TextView tvviewCountleft;
        // 标签
        TextView tvinfoLabelleft;
    }
}
