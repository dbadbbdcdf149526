/*
 * Lets the user pick one location from a list of strings passed in the "listlocation" extra, and
 * returns the chosen string as "location" with RESULT_OK when the right-hand button is tapped. The
 * @ID fields are used directly in initControl, so they must already be bound when it runs. The
 * list shows a check mark only on the row whose position equals selecterIndex.
 */
package com.teltavia.nanan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltavia.nanan.R;
import com.teltavia.nanan.adapter.CommonAdapter;

import java.util.ArrayList;

public class MyLocationActivity extends BaseActivity implements View.OnClickListener {
	@ID("tv_top_title")
	private TextView tv_top_title;
	@ID("tv_right")
	private TextView tv_right;
	@ID("iv_back")
	private ImageView iv_back;
	@ID("lvlocation")
	private ListView lvlocation;
	private ArrayList<String> mListLocation;
	private CommonAdapter mAdapterLoacation;
	/**
	 * Defaults to 0, so the first entry is already selected if the user taps the done button
	 * without choosing.
	 */
	private int selecterIndex = 0;
	private CommonAdapter.HandleCallBack mHandleCallBack = new CommonAdapter.HandleCallBack() {
		@Override
		public void handle(final int position, View convertView,
				ViewGroup parent, Object holder, Object item) {
			ViewHolder viewHolder = (ViewHolder) holder;
			String str = (String) item;
			viewHolder.tvloacitonname.setText(str);
			// Only the selected row shows the check mark; every other row hides it, so recycled
			// views never keep a stale mark.
			if (selecterIndex == position) {
				viewHolder.ivlocal_check.setVisibility(View.VISIBLE);
			} else {
				viewHolder.ivlocal_check.setVisibility(View.GONE);
			}
			// The listener is set again on every bind so that a recycled row captures its current
			// position; a tap stores that position and redraws the list.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selecterIndex = position;
					mAdapterLoacation.notifyDataSetChanged();
				}
			});
		}
	};

	public static class ViewHolder {
		TextView tvloacitonname;
		TextView tvloacitonnamedetail;
		ImageView ivlocal_check;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mylocation);
		initControl();
	}

	private void initControl() {
		tv_top_title.setText("所在位置");
		tv_right.setText("完成");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_right.setTextSize(20);
		mListLocation = getIntent().getStringArrayListExtra("listlocation");
		mAdapterLoacation = new CommonAdapter(mContext, mListLocation,
				R.layout.item_location_list, ViewHolder.class,
				mHandleCallBack);
		lvlocation.setAdapter(mAdapterLoacation);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			Intent intent = new Intent();
			// Returns the string at the selected index of the same list that was passed in.
			intent.putExtra("location", mListLocation.get(selecterIndex));
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.iv_back:
			finish();
			break;
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
	}
}
