/*
 * Row holder for CommonBaseAdapter: it inflates a row layout once, stores itself as the row view's
 * tag, and caches child views by id on first use so later binds skip findViewById. Each setter
 * returns the holder so calls can be chained in convert.
 */
package com.teltavia.nanan.conversation.utils.fzbaseadapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.nanan.util.Options;

/**
 * 通用 ViewHolder：按 id 缓存子控件
 */
public class CommonViewHolder {
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;
    private final Context mContext;

    private CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
        mContext = context;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get uses this tag to find the holder again when the ListView hands the row back as
        // convertView.
        mConvertView.setTag(this);
    }

    static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new CommonViewHolder(context, parent, layoutId);
        }
        // Any recycled convertView must come from this class, because its tag is cast back to a
        // holder.
        return (CommonViewHolder) convertView.getTag();
    }

    View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            // A missing id is cached as null too, and because of the unchecked cast the caller's
            // expected type must match the real view.
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (V) view;
    }

    public CommonViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /** 设置文字及颜色（colorRes 为颜色资源id） */
    public CommonViewHolder setText(int viewId, String text, int colorRes) {
        TextView tv = getView(viewId);
        tv.setText(text);
        // colorRes is a resource id, resolved on each call, not a packed colour value.
        tv.setTextColor(mContext.getResources().getColor(colorRes));
        return this;
    }

    /** 显示数字（浏览数、回复数等） */
    public CommonViewHolder setText(int viewId, int number) {
        TextView tv = getView(viewId);
        tv.setText(String.valueOf(number));
        return this;
    }

    /** 文字控件显示/隐藏 */
    public CommonViewHolder setText(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** 用 Universal Image Loader 加载图片，url 可为 http:// 或 drawable:// */
    public CommonViewHolder setImageLoaderUrl(int viewId, String url) {
        ImageView iv = getView(viewId);
        ImageLoader.getInstance().displayImage(url, iv, Options.getListOptions());
        return this;
    }

    /** 图片控件显示/隐藏 */
    public CommonViewHolder setImageStatus(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
