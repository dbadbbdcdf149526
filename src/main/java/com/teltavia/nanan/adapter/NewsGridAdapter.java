/*
 * Binds a list of news items to grid cells. Each new cell inflates item_jiaoyan once and gets a
 * ViewHolderJiaoyan stored as its tag. Recycled cells read that holder back, so getView only
 * rebinds the item's image, title, reply count and online time.
 */
package com.teltavia.nanan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BaseActivity;
import com.teltavia.nanan.dataclass.NewListItemDataClass;

import java.util.List;

public class NewsGridAdapter extends BaseAdapter {
	private List<NewListItemDataClass.NewListInfo> mListArticleListInfo;
	private Context mContext;
	private String columnitem;

	public NewsGridAdapter(Context mContext, List<NewListItemDataClass.NewListInfo> mListArticleListInfo,
			String columnitem) {
		this.mContext = mContext;
		this.mListArticleListInfo = mListArticleListInfo;
		this.columnitem = columnitem;
	}

	@Override
	public int getCount() {
		// The list is kept by reference, so it must not be null, and changes the caller makes show
		// after notifyDataSetChanged.
		return mListArticleListInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mListArticleListInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids follow row order rather than item identity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderJiaoyan mViewHolderJiaoyan;
		if (convertView == null) {
			mViewHolderJiaoyan = new ViewHolderJiaoyan();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_jiaoyan, null);
			convertView.setTag(mViewHolderJiaoyan);
			// The holder's view fields are not assigned anywhere in this adapter, so the binding
			// below depends on this call filling them from convertView.
			BaseActivity.initComponents(mContext, convertView, mViewHolderJiaoyan);
		} else {
			mViewHolderJiaoyan = (ViewHolderJiaoyan) convertView.getTag();
		}

		// The image goes through the app-wide ImageLoader instance and the text fields are set
		// straight from the item, so a reused cell always gets every field overwritten.
		ImageLoader.getInstance().displayImage(mListArticleListInfo.get(position).images,
				mViewHolderJiaoyan.lljiaoyanimage);
		mViewHolderJiaoyan.lljiaoyanmsg.setText(mListArticleListInfo.get(position).titlename);
		mViewHolderJiaoyan.lljiaoyancomount
				.setText(mListArticleListInfo.get(position).replyCount);
		mViewHolderJiaoyan.lljiaoyantime
				.setText(mListArticleListInfo.get(position).onlineTime);

		return convertView;
	}

	public static class ViewHolderJiaoyan {
		ImageView lljiaoyanimage;
		TextView lljiaoyanmsg;
		TextView lljiaoyancomount;
		TextView lljiaoyantime;
	}
}
