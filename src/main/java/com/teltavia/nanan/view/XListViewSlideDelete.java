/*
 * Turns horizontal drags on SwipeLayout rows into row swipes by handling touches in
 * dispatchTouchEvent before the list sees them. On a down event it records the start point and the
 * row under the finger, and closes any other open row. A move past the touch slop that is more
 * sideways than vertical starts a swipe and cancels the list's own gesture. On up or cancel the
 * row settles, and it is remembered as open if settle returns true. Data changes close the open
 * row through the observer added in setAdapter.
 */
package com.teltavia.nanan.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;

import com.teltavia.nanan.conversation.utils.swip.SwipeLayout;

/**
 * 可左滑删除的 XListView：行为 SwipeLayout 时，横向拖动露出行右侧的菜单；
 * 按下别的行或数据变化时收起已打开的行
 */
public class XListViewSlideDelete extends XListView {
    /**
     * The system's scaled touch slop in pixels, the distance a move must exceed before it counts
     * as a drag.
     */
    private final int mTouchSlop;
    /**
     * mTouchRow is the row under the current gesture, or null if that row is not a SwipeLayout;
     * mOpenRow is the row left open after the last swipe.
     */
    private SwipeLayout mTouchRow, mOpenRow;
    private float mDownX, mDownY, mLastX;
    private boolean mSwiping;

    public XListViewSlideDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Each setAdapter call registers a new observer on the adapter it is given.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                closeOpenRow();
            }
        });
    }

    private void closeOpenRow() {
        if (mOpenRow != null) {
            mOpenRow.close();
            mOpenRow = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                // pointToPosition gives an adapter position, so subtracting the first visible
                // position turns it into a child index.
                View row = getChildAt(pointToPosition((int) ev.getX(), (int) ev.getY()) - getFirstVisiblePosition());
                mTouchRow = row instanceof SwipeLayout ? (SwipeLayout) row : null;
                // Pressing the row that is already open leaves it open, so its menu can be tapped.
                if (mOpenRow != mTouchRow) {
                    closeOpenRow();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // For example, with a slop of 16, dx 20 and dy 5 start a swipe, but dx 20 and dy
                // 25 leave the list to scroll.
                if (!mSwiping && mTouchRow != null && Math.abs(dx) > mTouchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    // 横向拖动：列表不再滚动、不再算点击
                    mSwiping = true;
                    // A cancel built from a copy of this event makes the list drop its scroll or
                    // press without changing the event being dispatched.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    // The offset is last minus current x, so dragging 10 px to the left passes
                    // +10.
                    mTouchRow.moveBy((int) (mLastX - ev.getX()));
                    mLastX = ev.getX();
                    // Returning without calling super keeps every swipe move away from the list.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // The boolean from settle decides whether this row becomes the one closed by
                    // the next press or data change.
                    mOpenRow = mTouchRow.settle() ? mTouchRow : null;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
