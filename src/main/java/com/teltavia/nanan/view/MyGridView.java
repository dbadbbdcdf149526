/*
 * A GridView sized to show every cell, for use inside another scrolling list, that can also report
 * touches on empty space. onMeasure lifts the height limit, and onTouchEvent hands touches that
 * hit no cell to an optional listener.
 */
package com.teltavia.nanan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 放在列表项里的 GridView：高度撑开显示全部格子；点到格子以外的空白处时回调
 */
public class MyGridView extends GridView {

    /** 点击了没有格子的空白区域 */
    public interface OnTouchInvalidPositionListener {
        /**
         * Receives the masked action of the event, such as ACTION_DOWN, not the MotionEvent
         * itself.
         */
        boolean onTouchInvalidPosition(int motionEvent);
    }

    private OnTouchInvalidPositionListener mTouchInvalidPosListener;

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits the MeasureSpec size bits, and
        // AT_MOST lets the grid take the height of all its rows instead of scrolling.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
        mTouchInvalidPosListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchInvalidPosListener == null) {
            return super.onTouchEvent(event);
        }
        if (!isEnabled()) {
            // Same as View's rule for disabled views: a clickable one still consumes the touch
            // without reacting.
            return isClickable() || isLongClickable();
        }
        int motionPosition = pointToPosition((int) event.getX(), (int) event.getY());
        if (motionPosition == INVALID_POSITION) {
            // The grid still sees the event so its own touch tracking stays in step, but the
            // listener's answer decides whether the event is consumed.
            super.onTouchEvent(event);
            return mTouchInvalidPosListener.onTouchInvalidPosition(event.getActionMasked());
        }
        return super.onTouchEvent(event);
    }
}
