/*
 * Generic ListView adapter for any item type. getView inflates the given layout once per recycled
 * row and creates a holder of the given class. initComponents binds the holder's view fields from
 * that row, and the holder is cached in the view tag. Every call then passes the position, the
 * row, the holder and the item to HandleCallBack.
 */
package com.teltavia.nanan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.teltavia.nanan.activity.BaseActivity;

import java.util.List;

/**
 * 通用适配器：按 holder 的字段名绑定控件，由 HandleCallBack 填充数据
 */
public class CommonAdapter extends BaseAdapter {

    /**
     * Called for every row, new or recycled, so it must set every view it uses and not rely on
     * earlier values.
     */
    public interface HandleCallBack {
        void handle(int position, View convertView, ViewGroup parent, Object holder, Object item);
    }

    private Context mContext;
    private List<?> mData;
    private int mLayoutId;
    private Class<?> mHolderClass;
    private HandleCallBack mHandleCallBack;

    public CommonAdapter(Context context, List<?> data, int layoutId, Class<?> holderClass,
            HandleCallBack handleCallBack) {
        this.mContext = context;
        this.mData = data;
        this.mLayoutId = layoutId;
        this.mHolderClass = holderClass;
        this.mHandleCallBack = handleCallBack;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView and getItem are never reached for it.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            try {
                // The holder class needs an accessible no-argument constructor; if instantiation
                // fails, the exception is rethrown as a RuntimeException.
                holder = mHolderClass.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            BaseActivity.initComponents(mContext, convertView, holder);
            convertView.setTag(holder);
        } else {
            // A recycled row keeps the holder made when it was first inflated, so bindings are not
            // redone.
            holder = convertView.getTag();
        }
        mHandleCallBack.handle(position, convertView, parent, holder, getItem(position));
        return convertView;
    }
}
