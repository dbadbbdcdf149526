/*
 * Shows one row per group, each with a title, an optional icon and a nested grid of that group's
 * entries. The title and icon come from the first entry's typeName. When it splits on commas into
 * two or more parts, the first part is the title and the second is loaded as an image URI, and the
 * icon is hidden if loading fails. Otherwise the whole string is the title and the icon is hidden.
 * Rows reuse views through a holder stored in the view's tag, and each bind builds a new grid
 * adapter for that row.
 */
package com.teltavia.nanan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.teltavia.nanan.R;
import com.teltavia.nanan.dataclass.ConvenienceDataClass;
import com.teltavia.nanan.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class MyListViewFragmentConvenienceAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private MyGridViewAdapter adapter;
    private List<ConvenienceDataClass.ConvenienceInfo> list;
    private List<ConvenienceDataClass.ConvenienceDataInfo> list1 = new ArrayList<>();
    private ConvenienceDataClass.ConvenienceDataInfo convenienceDataInfo;
    private ConvenienceDataClass.ConvenienceDataInfo convenienceDataInfo1;
    private ConvenienceDataClass.ConvenienceDataInfo convenienceDataInfo2;
    private Context context;
    private String classification = "";
    private boolean flag1 = true;
    private boolean flag2 = false;
    private boolean flag3 = false;
    public MyListViewFragmentConvenienceAdapter(Context context, List<ConvenienceDataClass.ConvenienceDataInfo> list) {
        this.context = context;

        inflater = LayoutInflater.from(context);
        // This replaces the empty list from the field initializer with the caller's list. getCount
        // calls size() on it directly, so the list must not be null.
        list1 = list;
        convenienceDataInfo = new ConvenienceDataClass.ConvenienceDataInfo();
        convenienceDataInfo.dataList = new ArrayList<>();
        convenienceDataInfo1 = new ConvenienceDataClass.ConvenienceDataInfo();
        convenienceDataInfo1.dataList = new ArrayList<>();
        convenienceDataInfo2 = new ConvenienceDataClass.ConvenienceDataInfo();
        convenienceDataInfo2.dataList = new ArrayList<>();
    }

    @Override
    public int getCount() {

        return list1.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list instead of throwing. On a non-empty list, an
        // out-of-range position still throws.
        return list1 != null && list1.size() > 0 ? list1.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemListViewConvenienceHolder holder = null;
        if (convertView == null) {
            holder = new ItemListViewConvenienceHolder();
            // With a null parent, the layout params on the layout file's root view are not
            // applied.
            convertView = inflater.inflate(R.layout.item_adapter_listview_convenience, null);
            holder.tvItemListViewConvenience = (TextView) convertView.findViewById(R.id.tv_item_adapter_listview_convenience);
            holder.gridViewItemListViewConvenience = (MyGridView) convertView.findViewById(R.id.mygridview_item_adapter_listview_convenience);
            holder.ivItemListViewConvenience = (ImageView) convertView.findViewById(R.id.iv_item_adapter_listview_convenience);
            convertView.setTag(holder);
        } else
            holder = (ItemListViewConvenienceHolder) convertView.getTag();
        if (list1 != null && list1.size() > 0) {
            // A group whose dataList is null or empty skips title, icon and grid binding entirely.
            if (list1.get(position).dataList != null && list1.get(position).dataList.size() > 0) {
                // For example, "Food,icon-uri" gives the title "Food" and loads "icon-uri". A
                // string without a comma yields one part and takes the else branch.
                String[] split = list1.get(position).dataList.get(0).typeName.split(",");
                if (split != null && split.length > 1) {
                holder.tvItemListViewConvenience.setText(split[0]);
                // The anonymous listener needs a final reference, and this copy keeps each
                // callback tied to the holder of the row that started the load.
                final   ItemListViewConvenienceHolder iconHolder = holder;
                    ImageLoader.getInstance()
                            .displayImage(split[1], holder.ivItemListViewConvenience, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    // A failed load hides the icon. A later successful load on the
                                    // same view makes it visible again.
                                    iconHolder.ivItemListViewConvenience.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    // Setting VISIBLE here matters on reused rows, where an
                                    // earlier failure or the no-comma branch may have hidden the
                                    // icon.
                                    iconHolder.ivItemListViewConvenience.setVisibility(View.VISIBLE);
                                    iconHolder.ivItemListViewConvenience.setImageBitmap(loadedImage);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            });
                } else {
                    holder.ivItemListViewConvenience.setVisibility(View.GONE);
                    holder.tvItemListViewConvenience.setText(list1.get(position).dataList.get(0).typeName);
                }

                // A new grid adapter is built on every bind, and the field only keeps the most
                // recent one.
                adapter = new MyGridViewAdapter(context, list1.get(position).dataList);
                holder.gridViewItemListViewConvenience.setAdapter(adapter);
            }
        }
        return convertView;
    }

    public class ItemListViewConvenienceHolder {
        MyGridView gridViewItemListViewConvenience;
        TextView tvItemListViewConvenience;
        ImageView ivItemListViewConvenience;
    }

}
