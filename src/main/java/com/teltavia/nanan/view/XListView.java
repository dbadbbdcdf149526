/*
 * Extends ListView with a header that grows as the user drags down at the top and a footer whose
 * bottom margin grows as they drag up at the bottom. onTouchEvent turns finger movement into
 * header height or footer margin. On release it either starts a refresh or a load through
 * IXListViewListener, or lets a Scroller animate the size back; computeScroll applies that
 * animation frame by frame. The caller ends each operation with stopRefresh or stopLoadMore. The
 * view is its own scroll listener so it can track the item count, and it forwards each event to
 * the listener set from outside.
 */
package com.teltavia.nanan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.teltavia.nanan.R;

/**
 * 下拉刷新、上拉加载更多的 ListView（Maxwin XListView）
 */
public class XListView extends ListView implements OnScrollListener {

    /**
     * -1 means there is no previous touch position; onTouchEvent uses it to start tracking even
     * when the first event it sees is not ACTION_DOWN.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    private OnScrollListener mScrollListener;

    private IXListViewListener mListViewListener;

    // 下拉刷新
    private XListViewHeader mHeaderView;
    private RelativeLayout mHeaderViewContent;
    /**
     * The full height of the header content, read once after the first layout; pulling past it
     * arms a refresh.
     */
    private int mHeaderViewHeight;
    private boolean mEnablePullRefresh = true;
    /**
     * True from a release-to-refresh until stopRefresh. While it is set, the header keeps its full
     * height and dragging does not change its state.
     */
    private boolean mPullRefreshing = false;

    // 加载更多
    public XListViewFooter mFooterView;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mIsFooterReady = false;

    /**
     * The item count from the last onScroll, including the header and footer views, used to tell
     * whether the last row is on screen.
     */
    private int mTotalItemCount;

    /**
     * Tells computeScroll which size the Scroller drives: the header height or the footer margin.
     */
    private int mScrollBack;
    private final static int SCROLLBACK_HEADER = 0;
    private final static int SCROLLBACK_FOOTER = 1;

    private final static int SCROLL_DURATION = 400;
    /**
     * The footer bottom margin, in pixels, that must be exceeded before a release starts a load.
     */
    private final static int PULL_LOAD_MORE_DELTA = 50;
    /**
     * Damping for drags: a 90-pixel finger move changes the header or footer by 50 pixels.
     */
    private final static float OFFSET_RADIO = 1.8f;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // The setOnScrollListener override only stores the outside listener, so this super call is
        // what makes this view receive scroll events itself.
        super.setOnScrollListener(this);

        mHeaderView = new XListViewHeader(context);
        mHeaderViewContent = (RelativeLayout) mHeaderView.findViewById(R.id.xlistview_header_content);
        addHeaderView(mHeaderView);

        mFooterView = new XListViewFooter(context);

        mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mHeaderViewHeight = mHeaderViewContent.getHeight();
                // The listener is removed after its first call so later layouts do not overwrite
                // the measured height.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部只加一次，且在 setAdapter 之前
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!mEnablePullRefresh) {
            // Only the content is hidden: dragging still changes the header's height, but no state
            // change or refresh happens while refresh is disabled.
            mHeaderViewContent.setVisibility(View.INVISIBLE);
        } else {
            mHeaderViewContent.setVisibility(View.VISIBLE);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        } else {
            // Enabling clears any unfinished load flag and resets the footer text.
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
            // 点击底部也加载更多
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /** 结束刷新，收起头部 */
    public void stopRefresh() {
        if (mPullRefreshing) {
            // The flag is cleared before resetHeaderHeight runs, so the header animates all the
            // way back to 0 instead of stopping at full height.
            mPullRefreshing = false;
            mHeaderView.setState(XListViewHeader.STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    /** 结束加载更多 */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    private void invokeOnScrolling() {
        if (mScrollListener instanceof OnXScrollListener) {
            ((OnXScrollListener) mScrollListener).onXScrolling(this);
        }
    }

    private void updateHeaderHeight(float delta) {
        // delta is added to the current height; setVisiableHeight clamps a negative result to 0.
        mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                mHeaderView.setState(XListViewHeader.STATE_READY);
            } else {
                mHeaderView.setState(XListViewHeader.STATE_NORMAL);
            }
        }
        // Keeps the list at its first row so the growing header stays in view.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = mHeaderView.getVisiableHeight();
        if (height == 0) {
            return;
        }
        // 正在刷新且头部未完全显示时不动
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        // With height 200, a full height of 120 and a refresh running, the header shrinks by 80 to
        // 120; without a refresh it goes back to 0.
        int finalHeight = 0;
        if (mPullRefreshing && height > mHeaderViewHeight) {
            finalHeight = mHeaderViewHeight;
        }
        mScrollBack = SCROLLBACK_HEADER;
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        // setBottomMargin ignores negative values, so dragging back past zero leaves the margin
        // where it was.
        int height = mFooterView.getBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            if (height > PULL_LOAD_MORE_DELTA) {
                mFooterView.setState(XListViewFooter.STATE_READY);
            } else {
                mFooterView.setState(XListViewFooter.STATE_NORMAL);
            }
        }
        mFooterView.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = mFooterView.getBottomMargin();
        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        // The loading flag and the footer state are set before the callback, so a stopLoadMore
        // call made inside onLoadMore finds them set.
        mPullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If this view did not see ACTION_DOWN, the first event sets the starting position, so the
        // first delta is 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header branch applies when the first row is visible and the header is
                // already open or the finger moves down. The footer branch needs the last item,
                // which is the footer, to be visible, and the footer to be open or the finger to
                // move up.
                if (getFirstVisiblePosition() == 0 && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
                    // 在顶部下拉：拉出头部
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                    invokeOnScrolling();
                } else if (getLastVisiblePosition() == mTotalItemCount - 1
                        && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                    // 在底部上拉：拉出底部
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            // Any other action, such as ACTION_UP or ACTION_CANCEL, ends the drag. A header taller
            // than its full height starts a refresh, and a footer margin above 50 starts a load if
            // none is running. The dragged part then springs back.
            default:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    if (mEnablePullRefresh && mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                        mPullRefreshing = true;
                        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                } else if (getLastVisiblePosition() == mTotalItemCount - 1) {
                    if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA && !mPullLoading) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // The event always goes on to ListView, so ordinary scrolling and clicks keep working
        // alongside the pull gestures.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame applies its current value and requests another
        // frame; once it ends, nothing more is applied.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                mHeaderView.setVisiableHeight(mScroller.getCurrY());
            } else {
                mFooterView.setBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
            invokeOnScrolling();
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The outside listener is only stored here; events reach it through onScroll and
        // onScrollStateChanged.
        mScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    /** 滚动监听，头部/底部回弹时也会收到 onXScrolling */
    public interface OnXScrollListener extends OnScrollListener {
        void onXScrolling(View view);
    }

    /** 下拉刷新、加载更多的回调 */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** 头部：下拉刷新 / 松开刷新 / 正在加载 */
    public static class XListViewHeader extends LinearLayout {
        public final static int STATE_NORMAL = 0;
        public final static int STATE_READY = 1;
        public final static int STATE_REFRESHING = 2;

        private LinearLayout mContainer;
        private ProgressBar mProgressBar;
        private TextView mHintTextView;
        private int mState = STATE_NORMAL;

        public XListViewHeader(Context context) {
            super(context);
            // 初始高度为0，下拉时增高
            mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
            addView(mContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
            setGravity(Gravity.BOTTOM);
            mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
            mProgressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
        }

        public void setState(int state) {
            // Setting the current state again is ignored, so the constant updates during a drag do
            // not reset the text on every move.
            if (state == mState) {
                return;
            }
            mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
            switch (state) {
                case STATE_NORMAL:
                    mHintTextView.setText("下拉刷新");
                    break;
                case STATE_READY:
                    mHintTextView.setText("松开刷新");
                    break;
                case STATE_REFRESHING:
                    mHintTextView.setText("正在加载...");
                    break;
            }
            mState = state;
        }

        public void setVisiableHeight(int height) {
            if (height < 0) {
                height = 0;
            }
            ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
            lp.height = height;
            mContainer.setLayoutParams(lp);
        }

        public int getVisiableHeight() {
            // The height is read back from the layout params rather than the measured size, so it
            // reflects the last value set right away.
            return mContainer.getLayoutParams().height;
        }
    }

    /** 底部：查看更多 / 松开载入更多 / 加载中 */
    public static class XListViewFooter extends LinearLayout {
        public final static int STATE_NORMAL = 0;
        public final static int STATE_READY = 1;
        public final static int STATE_LOADING = 2;

        private View mContentView;
        private View mProgressBar;
        private TextView mHintView;

        public XListViewFooter(Context context) {
            super(context);
            LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
            addView(moreView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mContentView = moreView.findViewById(R.id.xlistview_footer_content);
            mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
            mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
        }

        public void setState(int state) {
            // LOADING shows only the progress bar; READY and NORMAL show the hint, each with its
            // own text.
            mProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
            mHintView.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
            if (state == STATE_READY) {
                mHintView.setText("松开载入更多");
            } else if (state == STATE_NORMAL) {
                mHintView.setText("查看更多");
            }
        }

        public void setBottomMargin(int height) {
            if (height < 0) {
                // Negative margins are ignored rather than clamped, so the margin keeps its last
                // value.
                return;
            }
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
            lp.bottomMargin = height;
            mContentView.setLayoutParams(lp);
        }

        public int getBottomMargin() {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
            return lp.bottomMargin;
        }

        /** 隐藏底部（高度为0） */
        public void hide() {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
            lp.height = 0;
            mContentView.setLayoutParams(lp);
        }

        /** 显示底部 */
        public void show() {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
            lp.height = LayoutParams.WRAP_CONTENT;
            mContentView.setLayoutParams(lp);
        }
    }
}
