/*
 * Binds a list of shop entries to list rows and opens a detail screen when a row is tapped.
 * getView reuses recycled rows through a ViewHolder kept in the view's tag. It sizes the cover
 * image to a 16:9 box at full screen width, toggles the label and top badge, and picks the cover
 * or a placeholder from the stored settings row. Tapping a row copies the shop's fields into a
 * NewListInfo and passes it to NewDetailActivity.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.NewDetailActivity;
import com.teltavia.nanan.dao.SettingDao;
import com.teltavia.nanan.dataclass.NewListItemDataClass.NewListInfo;
import com.teltavia.nanan.dataclass.SettingClass;
import com.teltavia.nanan.dataclass.ShopInfoDataclass.ShopInfoDataInfo;
import com.teltavia.nanan.util.ScreenUtils;

import java.util.ArrayList;

public class BusinessInfoAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Backing list, used as passed in; the count and rows follow its current contents.
	 */
	private ArrayList<ShopInfoDataInfo> mShopInfoDataInfo ;
	/**
	 * Passed through unchanged to the detail screen under the columnsId extra.
	 */
	private String columnsId;

	public BusinessInfoAdapter(Context context,ArrayList<ShopInfoDataInfo> mShopInfoDataInfo,String columnsId) {
		super();
		this.mShopInfoDataInfo=mShopInfoDataInfo;
		this.context=context;
		this.columnsId=columnsId;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mShopInfoDataInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mShopInfoDataInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// New row: inflate it and cache its child views in a holder, so later reuses skip the
		// lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.busniess_listview_item, null);
			holder.buniess_listview_item_image = (ImageView) convertView.findViewById(R.id.buniess_listview_item_image);
			holder.buniess_listview_item_shopname = (TextView) convertView.findViewById(R.id.buniess_listview_item_shopname);
			holder.buniess_listview_item_add = (TextView) convertView.findViewById(R.id.buniess_listview_item_add);
			holder.buniess_listview_item_comments = (TextView) convertView.findViewById(R.id.buniess_listview_item_comments);
			holder.tvSetTop = (TextView) convertView.findViewById(R.id.tvSetTop);
			holder.tvinfoLabel = (TextView) convertView.findViewById(R.id.tvinfoLabel);
			convertView.setTag(holder);
		
		} else {
			
			holder = (ViewHolder) convertView.getTag();
		}
		RelativeLayout.LayoutParams picParam = (RelativeLayout.LayoutParams) holder.buniess_listview_item_image.getLayoutParams();
		
		// Integer math divides first: a 1080-pixel-wide screen gives 1080 / 16 = 67, times 9 = 603
		// pixels, slightly under the exact 607.5.
		picParam.height = ScreenUtils.getScreenWidth(context) / 16 * 9;
		holder.buniess_listview_item_image.setLayoutParams(picParam);
		// Label and badge are set on both branches, so a recycled row never keeps the previous
		// item's state.
		if(!TextUtils.isEmpty(mShopInfoDataInfo.get(position).label)){
			holder.tvinfoLabel.setText(mShopInfoDataInfo.get(position).label);
			holder.tvinfoLabel.setVisibility(View.VISIBLE);
		}else{
			holder.tvinfoLabel.setVisibility(View.GONE);
		}
		if(TextUtils.isEmpty(mShopInfoDataInfo.get(position).topType)){
			holder.tvSetTop.setVisibility(View.GONE);
		}else{
			// Only topType "1" shows the top badge; any other value, empty or null, hides it.
			if(mShopInfoDataInfo.get(position).topType.equals("1")){
				holder.tvSetTop.setVisibility(View.VISIBLE);
			}else{
				holder.tvSetTop.setVisibility(View.GONE);
			}
		}
		// The settings row with id 1 is read on every getView call. isNoPic 0 loads the shop's
		// cover image and 1 loads the bundled placeholder; any other value, or a missing row,
		// makes no image call.
		SettingDao settingDao = new SettingDao(context);
		SettingClass settingClass = settingDao.queryForId(1);
		if(settingClass != null){
			if(settingClass.isNoPic == 0){
				ImageLoader.getInstance().displayImage(mShopInfoDataInfo.get(position).coverImg, holder.buniess_listview_item_image);
			} else if (settingClass.isNoPic == 1) {
				ImageLoader.getInstance().displayImage("drawable-xxhdpi://" + R.drawable.no_pic_scenery,
						holder.buniess_listview_item_image);
			}
		}
		holder.buniess_listview_item_shopname.setText(mShopInfoDataInfo.get(position).name);
		holder.buniess_listview_item_add.setText(mShopInfoDataInfo.get(position).address);
		holder.buniess_listview_item_comments.setText(mShopInfoDataInfo.get(position).replyCount+" 评论");
		
		
		// The listener is rebound on every call because a recycled row may now show a different
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NewListInfo mNewListInfo = new NewListInfo();
				// The shop id fills both id and informationId of the news item the detail screen
				// expects.
				mNewListInfo.id=mShopInfoDataInfo.get(position).id;
				mNewListInfo.informationId=mShopInfoDataInfo.get(position).id;
				mNewListInfo.replyCount=mShopInfoDataInfo.get(position).replyCount;
				mNewListInfo.url=mShopInfoDataInfo.get(position).url;
				mNewListInfo.images=mShopInfoDataInfo.get(position).coverImg;
				mNewListInfo.shareUrl = mShopInfoDataInfo.get(position).shareUrl;
				mNewListInfo.detailViewType=mShopInfoDataInfo.get(position).detailViewType;
				mNewListInfo.sourceType = mShopInfoDataInfo.get(position).sourceType;
				mNewListInfo.title = mShopInfoDataInfo.get(position).title;
				mNewListInfo.synopsis = mShopInfoDataInfo.get(position).synopsis;
				mNewListInfo.commentType = mShopInfoDataInfo.get(position).commentType;
				
				Intent intent = new Intent(context,NewDetailActivity.class);
				// Marks the origin for the detail screen; columnsId and the serialized item under
				// newscontent go with it.
				intent.putExtra("fromactivity", "商情");
				intent.putExtra("columnsId",columnsId);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("newscontent", mNewListInfo);
				intent.putExtras(mBundle);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	/**
	 * Child views of one row, found once at inflation and reused while the row is recycled.
	 */
	private class ViewHolder {
		ImageView buniess_listview_item_image;
		TextView tvSetTop,tvinfoLabel,buniess_listview_item_shopname,buniess_listview_item_add,buniess_listview_item_comments;
	}

}
