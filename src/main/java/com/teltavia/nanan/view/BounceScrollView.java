/*
 * Horizontal scroll view whose only addition, setScrolledTo, animates to a position with
 * smoothScrollTo instead of jumping.
 */
package com.teltavia.nanan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 频道标题的横向滚动条，随ViewPager滚动
 */
public class BounceScrollView extends HorizontalScrollView {

    public BounceScrollView(Context context) {
        super(context);
    }

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * x and y are scroll offsets in pixels.
     */
    public void setScrolledTo(int x, int y) {
        smoothScrollTo(x, y);
    }
}
