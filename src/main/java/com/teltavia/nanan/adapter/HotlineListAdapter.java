/*
 * Lists hotline entries as name and phone text and opens a calling screen for the tapped entry.
 * Rows are recycled through a holder stored in the view's tag. Each tap passes only that entry's
 * phone string to HotLineCallPhone.
 */
package com.teltavia.nanan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.HotLineCallPhone;
import com.teltavia.nanan.dataclass.HotlineDataClass.HotlineInfo;

import java.util.ArrayList;
import java.util.List;

public class HotlineListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<HotlineInfo> list;
	private TextView tv_phone_num1,tv_phone_num2,tv_phone_num3,tv_phone_num4,tv_phone_num5,tv_phone_num6;
	private LinearLayout layout;
	private LinearLayout layoutSingle;
	private List<String> phones = new ArrayList<String>();
	
	public HotlineListAdapter(Context context,List<HotlineInfo> list,LinearLayout layout,
			LinearLayout layoutSingle,TextView tv_phone_num1, TextView tv_phone_num2,
						TextView tv_phone_num3, TextView tv_phone_num4,
						TextView tv_phone_num5, TextView tv_phone_num6) {
		this.context=context;
		inflater=LayoutInflater.from(context);
		this.list=list;
		this.layout=layout;
		this.tv_phone_num1=tv_phone_num1;
		this.tv_phone_num2=tv_phone_num2;
		this.tv_phone_num3=tv_phone_num3;
		this.tv_phone_num4=tv_phone_num4;
		this.tv_phone_num5=tv_phone_num5;
		this.tv_phone_num6=tv_phone_num6;
		this.layoutSingle=layoutSingle;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// An empty or null list yields null instead of an entry.
		if(list!=null && list.size()>0)
			return list.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HotlineHolder holder=null;
		// New row: inflate it and keep its text view in a holder for reuse.
		if (convertView == null) {
			holder=new  HotlineHolder();
			convertView = inflater.inflate(R.layout.item_hotline, null);
			holder.itemHotlineContent = (TextView) convertView.findViewById(R.id.item_hotline_content);
			convertView.setTag(holder);
		} else {
			holder = (HotlineHolder) convertView.getTag();
		}
		if(list!=null && list.size()>0){
			// The text is the name and phone joined by a full-width colon; for example, name
			// Police and phone 110 give Police：110.
			holder.itemHotlineContent.setText(list.get(position).name+"："+list.get(position).phone);
		}
		
		// Rebound on each call, so a recycled row dials the number for the position it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rechecks the bound because the list may have shrunk since the row was drawn; a
				// stale tap then does nothing.
				if(list.size()>position){
					Intent intent = new Intent(context,HotLineCallPhone.class);
					// Only the tapped entry's phone string is passed, under the phonesString
					// extra.
					intent.putExtra("phonesString",list.get(position).phone);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	public class HotlineHolder{
		TextView itemHotlineContent;
	}

}
