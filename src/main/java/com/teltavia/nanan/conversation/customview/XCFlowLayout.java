/*
 * Arranges child views left to right, including their margins, and wraps to a new row when the
 * next child would pass the right padding. Measuring and layout share one routine, placeChildren.
 * onMeasure measures every child first and then uses that routine only to get the total height.
 * onLayout runs it again to position the children, so both passes agree on where rows break.
 */
package com.teltavia.nanan.conversation.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子控件（MarginLayoutParams）从左到右排列，一行放不下时换行
 */
public class XCFlowLayout extends ViewGroup {

	public XCFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		// Only MarginLayoutParams pass this check, so the cast in placeChildren always finds
		// margins.
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			measureChildWithMargins(getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0);
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The width is whatever the parent offers, and the height is the total of all rows, which
		// resolveSize keeps or clips against the height spec.
		setMeasuredDimension(width, resolveSize(placeChildren(width, false), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		placeChildren(r - l, true);
	}

	/** 按行排列子控件，返回总高度；layout 为 true 时同时摆放 */
	private int placeChildren(int width, boolean layout) {
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin;
			int h = lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin;
			// The x > left-padding test keeps a child wider than the row on the current empty row
			// instead of opening an empty line first. Example: width 300, no padding and three
			// children 120 wide: the third starts at x 240, and 240 + 120 > 300, so it wraps to x
			// 0 on the next row.
			if (x + w > width - getPaddingRight() && x > getPaddingLeft()) {
				// 换行
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			if (layout) {
				int left = x + lp.leftMargin, top = y + lp.topMargin;
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			}
			x += w;
			lineHeight = Math.max(lineHeight, h);
		}
		return y + lineHeight + getPaddingBottom();
	}
}
