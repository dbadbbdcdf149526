/*
 * Shows a list of search strings, each with a delete icon. Tapping the icon removes that string
 * from the list and refreshes the adapter. The list is held by reference, so the caller's list
 * shrinks as well.
 */
package com.teltavia.nanan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltavia.nanan.R;

import java.util.List;

public class NewsSearchListAdapter extends BaseAdapter {
	private List<String> listserach;
	private Context mContext;

	public NewsSearchListAdapter(List<String> listserach, Context mContext) {
		this.listserach = listserach;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return listserach.size();
	}

	@Override
	public Object getItem(int position) {
		return listserach.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder mholder;
		if (convertView == null) {
			mholder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_new_search_list, null);
			mholder.nSearchTV = (TextView) convertView.findViewById(R.id.news_search_item_tv);
			mholder.nSearchIm = (ImageView) convertView.findViewById(R.id.delete_item_news_search);
			convertView.setTag(mholder);
		} else {
			mholder = (Holder) convertView.getTag();
		}
		// Guards the bind against an empty list.
		if (listserach != null && listserach.size() > 0) {
			mholder.nSearchTV.setText(listserach.get(position));
			mholder.nSearchIm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The removal changes the shared list. notifyDataSetChanged then rebinds the
					// rows, so later listeners capture the shifted positions.
					listserach.remove(position);
					NewsSearchListAdapter.this.notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}

	public class Holder {
		TextView nSearchTV;
		ImageView nSearchIm;
	}
}
