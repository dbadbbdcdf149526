/*
 * Grid adapter for the convenience services: each cell shows a service's name and icon. Tapping a
 * cell opens BottomLifeWebView with the service's link and name. Cells are recycled through a
 * GridHolder kept in the view tag.
 */
package com.teltavia.nanan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.webview.BottomLifeWebView;
import com.teltavia.nanan.dataclass.ConvenienceDataClass;

import java.util.List;

/**
 * 乐和：一类生活服务的格子，点击后在 BottomLifeWebView 中打开服务页面
 */
public class MyGridViewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ConvenienceDataClass.ConvenienceInfo> list;

    public MyGridViewAdapter(Context context, List<ConvenienceDataClass.ConvenienceInfo> list) {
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
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridHolder holder;
        if (convertView == null) {
            holder = new GridHolder();
            // Inflated without a parent, so the item layout's root layout parameters are not
            // applied.
            convertView = inflater.inflate(R.layout.item_mygridview_convenience, null);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_mygridview_convenience);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_mygridview_convenience);
            convertView.setTag(holder);
        } else {
            holder = (GridHolder) convertView.getTag();
        }
        final ConvenienceDataClass.ConvenienceInfo info = list.get(position);
        holder.tvName.setText(info.name);
        // Loads the large icon URL into the cell's image view.
        ImageLoader.getInstance().displayImage(info.iconMaxUrl, holder.ivIcon);
        // The listener is set again on every bind so a recycled cell opens its current item and
        // not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BottomLifeWebView.class);
                // The link travels under the key "MyGridViewAdapter2" and the service name under
                // "location".
                intent.putExtra("MyGridViewAdapter2", info.linkUrl);
                intent.putExtra("location", info.name);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the two views found at inflation so rebinding skips findViewById.
     */
    private class GridHolder {
        ImageView ivIcon;
        TextView tvName;
    }
}
