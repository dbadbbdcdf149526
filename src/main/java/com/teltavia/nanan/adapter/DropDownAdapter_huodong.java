/*
 * Adapter for the activity dropdown lists, such as time and type. Each row is a padded, centred
 * TextView showing NameCode.getName(). The row at checkItemPosition is drawn in the theme colour
 * on a light grey background. setCheckItem moves that highlight and redraws the list.
 */
package com.teltavia.nanan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltavia.nanan.R;
import com.teltavia.nanan.bean.response.NameCode;
import com.teltavia.nanan.util.BaseTools;

import java.util.List;

/**
 * 活动下拉菜单（时间、类型）的列表适配器，选中项高亮
 */
public class DropDownAdapter_huodong extends BaseAdapter {

    private Context context;
    private List<NameCode> list;
    /**
     * Starts at 0, so the first entry is highlighted until setCheckItem is called.
     */
    private int checkItemPosition = 0;

    public DropDownAdapter_huodong(Context context, List<NameCode> list) {
        this.context = context;
        this.list = list;
    }

    public void setCheckItem(int position) {
        checkItemPosition = position;
        // Redraws the rows so the old highlight is cleared and the new one is shown.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are plain TextViews, so a recycled convertView can be cast and reused directly.
        TextView text = (TextView) convertView;
        if (text == null) {
            text = new TextView(context);
            // 12 dp is turned into pixels for the current screen density before it is used as
            // padding on all sides.
            int padding = BaseTools.getInstance().dip2px(context, 12);
            text.setPadding(padding, padding, padding, padding);
            text.setGravity(Gravity.CENTER);
            text.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        text.setText(list.get(position).getName());
        // Both colours are set in each branch because a recycled row may still carry the other
        // state.
        if (position == checkItemPosition) {
            text.setTextColor(context.getResources().getColor(R.color.app_theme_color));
            text.setBackgroundColor(Color.parseColor("#f5f5f5"));
        } else {
            text.setTextColor(Color.parseColor("#333333"));
            text.setBackgroundColor(Color.WHITE);
        }
        return text;
    }
}
