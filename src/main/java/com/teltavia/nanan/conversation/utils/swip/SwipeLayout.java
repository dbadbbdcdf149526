/*
 * Places the menu child just past the right edge and reveals it by scrolling this view's content
 * sideways, held between closed and the menu's width.
 */
package com.teltavia.nanan.conversation.utils.swip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 可左滑的列表行：第一个子控件是内容，第二个是菜单（如删除），菜单排在内容右侧，
 * 由 XListViewSlideDelete 横向拖动露出
 */
public class SwipeLayout extends FrameLayout {

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int getMenuWidth() {
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left, height = bottom - top;
        getChildAt(0).layout(0, 0, width, height);
        if (getChildCount() > 1) {
            // Laid out from width to width plus the menu width, so the menu stays out of view
            // until scrollX grows.
            getChildAt(1).layout(width, 0, width + getMenuWidth(), height);
        }
    }

    /** 跟随手指横向移动，停在收起（0）与完全打开（菜单宽度）之间 */
    public void moveBy(int dx) {
        // With a 200 px menu, scrollX 150 and dx 80 are held at 200.
        scrollTo(Math.max(0, Math.min(getMenuWidth(), getScrollX() + dx)), 0);
    }

    /** 松手：拉出超过菜单一半则完全打开，否则收起；返回是否打开 */
    public boolean settle() {
        // Strictly more than half: with a 200 px menu, 101 opens and 100 closes.
        boolean open = getScrollX() > getMenuWidth() / 2;
        scrollTo(open ? getMenuWidth() : 0, 0);
        return open;
    }

    public void close() {
        scrollTo(0, 0);
    }
}
