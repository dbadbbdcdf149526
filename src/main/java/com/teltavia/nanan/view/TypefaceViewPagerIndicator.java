/*
 * Horizontal tab strip tied to a ViewPager. It draws a sliding bar under the tabs and scrolls an
 * outer BounceScrollView so the current tab stays in view. setTabItemTitles builds one TextView
 * per title and records each in mapView by index. setViewPager registers a page listener that
 * recolours tabs on selection and calls scroll on every scroll step. scroll updates the bar width
 * and offset, may move the scroll view, and invalidates; dispatchDraw then rebuilds the bar with
 * initLine and paints it. Titles must be set before setViewPager, because highlighting and
 * scrolling read children and mapView by page index.
 */
package com.teltavia.nanan.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltavia.nanan.R;
import com.teltavia.nanan.util.BaseTools;
import com.teltavia.nanan.util.ScreenUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义tab指示器
 */
public class TypefaceViewPagerIndicator extends LinearLayout {

    private static final float RADIO_TRIANGEL = 1.0f / 6;// 三角形高度

    /**
     * The field initializer runs after the superclass constructor, so getContext works here. For
     * example, a 1080 px display gives getScreenWidth 980; 980 / 3 = 326, and 326 * 1/6 truncates
     * to 54.
     */
    private final int DIMENSION_TRIANGEL_WIDTH = (int) (getScreenWidth() / 3 * RADIO_TRIANGEL);// 三角形宽度

    private static final int COLOR_TEXT_NORMAL = 0xff666666;// 普通文本颜色
    private static final int COLOR_TEXT_HIGHLIGHTCOLOR = 0xff9b60ea;// 高亮文本颜色
    private int mColorNormal = COLOR_TEXT_NORMAL;
    private int mColorSelect;
    /**
     * 每个item项之间的距离
     */
    private static int SPACING = 25;
    private Paint mPaint;
    private Path mPath;// 底线背部
    /**
     * Measured width of the tab at the current page; scroll refreshes it, and initLine uses it
     * when there are more than four titles.
     */
    private int mTriangleWidth;// 当前的底线宽度
    private int mTriangleHeight;// 底线厚度
    private int mInitTranslationX;// 底线x坐标
    /**
     * Bar offset from mInitTranslationX, recomputed in scroll from the page index and the scroll
     * fraction.
     */
    private float mTranslationX;// 移动的距离
    private int widthPixels;
    /**
     * widthPixels only chooses between 25 and 35 px spacing; screenWidth drives the tab widths,
     * the bar length and the visible-count limit.
     */
    private int screenWidth;

    /**
     * Zero means not yet known; initTabConut then derives it from the measured tab widths, falling
     * back to 4.
     */
    private int mTabVisibleCount;// 屏幕最多显示tab数量
    private int mTitleCount;

    private List<String> mTabTitles;// item项
    public ViewPager mViewPager;// 绑定的ViewPager
    private PageChangeListener onPageChangeListener;// viewpager的pagechange接口

    private int tabWidth;

    /**
     * One LayoutParams object is shared by every generated tab, so a margin set while building one
     * tab applies to all of them.
     */
    private LinearLayout.LayoutParams lp;

    /**
     * Tab views keyed by their index as a string ("0", "1", ...); scroll and initTabConut read the
     * measured widths through these keys.
     */
    private Map<String, View> mapView = new HashMap<String, View>();
    /**
     * tab总长度
     */
    private int allCountLength = 0;

    // 关联的activity
    private Activity mActivity;

    /**
     * Mirrors ViewPager's page callbacks; the indicator forwards each one after doing its own
     * handling.
     */
    public interface PageChangeListener {
        void onPageScrolled(int position, float positionOffset,
                            int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public TypefaceViewPagerIndicator(Context context) {
        this(context, null);
    }

    public TypefaceViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ViewPagerIndicator);
        a.recycle();
        // The context must be an Activity, or this cast throws.
        mActivity = (Activity) context;

        // 分辨率
        widthPixels = BaseTools.getInstance().GetResolutionWidth(mActivity);
        screenWidth = ScreenUtils.getScreenWidth(mActivity);

        lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // 初始化画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(getContext().getResources().getColor(R.color.app_theme_color));
        mColorSelect = getContext().getResources().getColor(R.color.app_theme_color);
        mPaint.setStyle(Paint.Style.FILL);
        // Rounds the corners of the bar path with a 3 px radius.
        mPaint.setPathEffect(new CornerPathEffect(3));
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 生成移动view
        initLine();
        canvas.save();
        // The origin sits at the left inset plus the current offset, one pixel below the view's
        // height; the path reaches mTriangleHeight above and below that line.
        canvas.translate(mInitTranslationX + mTranslationX, getHeight() + 1);
        canvas.drawPath(mPath, mPaint);
        canvas.restore();

        // Children draw after the bar, so tab text paints over it.
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The left inset is fixed at 25 px whatever the new size is.
        mInitTranslationX = 25;
    }

    /**
     * 设置可见的tab数量
     *
     * @param count
     */
    public void setVisibleTabCount(int count) {
        mTabVisibleCount = count;
    }

    /**
     * 设置Item的标题
     *
     * @param datas
     */
    public void setTabItemTitles(List<String> datas) {
        // A null or empty list leaves the existing tabs untouched.
        if (datas != null && datas.size() > 0) {
            this.removeAllViews();
            this.mTabTitles = datas;
            mTitleCount = mTabTitles.size();
            for (int i = 0; i < mTabTitles.size(); i++) {
                // 添加view
                this.addView(generateTextView(mTabTitles.get(i), i));
            }
            // Handlers are bound again because removeAllViews dropped the old children.
            setItemClickEvent();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private TextView generateTextView(String text, int i) {
        TextView tv = new TextView(getContext());

        // With more than four titles, tabs are spaced by side margins. With four or fewer, each
        // tab gets an equal share of the width; for example, screenWidth 1080 with 3 titles gives
        // 360 px per tab.
        if (mTitleCount > 4) {
            if (widthPixels >= 1440) {
                // SPACING is static, so this value also changes every other indicator and all
                // later bar and scroll arithmetic.
                SPACING = 35;
            } else {
                SPACING = 25;
            }
            lp.setMargins(SPACING, 0, SPACING, 0);
        } else {
            tv.setWidth(screenWidth / mTitleCount);
        }
        tv.setLayoutParams(lp);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(mColorNormal);
        tv.setText(text);
        // 设置text的大小
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // 将view 和width相对应
        mapView.put("" + i, tv);
        return tv;
    }

    public void setColorNormal(int color) {
        mColorNormal = color;
    }

    public void setColorSelect(int color) {
        mColorSelect = color;
    }

    public void setOnPageChangeListener(PageChangeListener pageChangeListener) {
        this.onPageChangeListener = pageChangeListener;
    }

    public void setViewPager(ViewPager mViewPager,
                             final BounceScrollView scrollView, int pos) {
        // The listener is installed before the starting page is set, and the starting tab is then
        // highlighted directly; pos must be a valid child index.
        this.mViewPager = mViewPager;

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Every tab is reset to the normal colour before the new one is highlighted, so
                // only one stays selected.
                resetTextViewColor();
                highLightTextView(position);
                // 回调
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(position);
                }
            }

            // Each scroll step moves the bar, and possibly the scroll view, before the caller's
            // listener is told.
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // 滚动
                scroll(scrollView, position, positionOffset);
                // 回调
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(position,
                            positionOffset, positionOffsetPixels);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 回调
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        // 设置当前页
        mViewPager.setCurrentItem(pos);

        // 设置高亮
        highLightTextView(pos);

    }

    /**
     * 高亮文本
     *
     * @param position
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void highLightTextView(int position) {
        // Children are cast to TextView, and a position past the child count yields a null child,
        // so the call fails.
        View view = getChildAt(position);
        ((TextView) view).setTextColor(mColorSelect);
        ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

    }

    /**
     * 重置文本颜色，全部设置成单色
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void resetTextViewColor() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            ((TextView) view).setTextColor(mColorNormal);
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
    }

    /**
     * 设置条目点击事件
     */
    public void setItemClickEvent() {
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            final int j = i;
            View view = getChildAt(i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mViewPager is read at click time, so setViewPager must have run before a tab
                    // is tapped.
                    mViewPager.setCurrentItem(j);
                }
            });
        }
    }

    private void initTabConut() {
        // Widths are summed as width + 2 * SPACING until the total passes screenWidth - 100. For
        // example, with a 980 px limit and 200 px tabs at spacing 25: 250, 500, 750, 1000, so the
        // overflow comes at index 3 and the count is 3.
        if (mTabVisibleCount == 0) {// 计算最大可见数
            for (int i = 0; i < mapView.size(); i++) {
                // The running total is a field that is not reset, so it carries over between calls
                // while the count is still 0.
                allCountLength += (mapView.get("" + i).getWidth() + SPACING * 2);
                if ((screenWidth - 100) < allCountLength) {
                    mTabVisibleCount = i;
                    break;
                }
            }
        }
        // 默认4个
        if (mTabVisibleCount < 1) {
            // This also covers an overflow at index 0, or unmeasured tabs of width 0, which leave
            // the count at 0.
            mTabVisibleCount = 4;
        }
    }

    /**
     * 初始化移动条
     */
    private void initLine() {
        mPath = new Path();
        mTriangleHeight = 5;
        // The shape runs from x = -SPACING/3, spanning ±mTriangleHeight on the left, to a right
        // edge spanning only -mTriangleHeight to 0, which gives a tapered bar.
        mPath.moveTo(-SPACING / 3, -mTriangleHeight);
        mPath.lineTo(-SPACING / 3, mTriangleHeight);
        if (mTitleCount > 4) {
            // With SPACING 25, the integer terms are 25/3 = 8 and 50/3 = 16, so a 200 px tab gives
            // a right edge at 200 - 16 + 25 - 15 = 194.
            mPath.lineTo(mTriangleWidth - SPACING * 2 / 3 + SPACING - 15, 0);
            mPath.lineTo(mTriangleWidth - SPACING * 2 / 3 + SPACING - 15,
                    -mTriangleHeight);
        } else if (mTitleCount > 0) {
            // With screenWidth 1080 and 3 titles, the right edge is at 360 - 50 = 310; the
            // mTitleCount > 0 guard avoids dividing by zero.
            mPath.lineTo(screenWidth / mTitleCount - SPACING * 2, 0);
            mPath.lineTo(screenWidth / mTitleCount - SPACING * 2,
                    -mTriangleHeight);
        }
        mPath.close();
    }

    /**
     * 循着指定滚动
     */
    public void scroll(BounceScrollView scrollView, int position, float offset) {
        // position must have an entry in mapView, which setTabItemTitles fills for each index.
        mTriangleWidth = mapView.get("" + position).getWidth();
        // 初始化可见的TAB数量
        initTabConut();

        int mTranslationXtemp = 0;
        if (mTitleCount > 4) {
            for (int i = 0; i < position; i++) {
                mTranslationXtemp += (mapView.get("" + i).getWidth() + SPACING * 2);
            }
            // The offset is the sum of the earlier tabs' widths plus spacing, then the current
            // step. For example, 200 px tabs at spacing 25 with position 2 and offset 0.5 give 500
            // + 125 + 5 = 630.
            mTranslationX = mTranslationXtemp
                    + (mapView.get("" + position).getWidth() + SPACING * 2)
                    * offset + SPACING - 20;
        } else {
            // For example, screenWidth 1080, 3 titles, position 1 and offset 0.5 give 360 + 335 *
            // 0.5 + 5 = 532.5.
            mTranslationX = screenWidth / mTitleCount * position + (screenWidth / mTitleCount - SPACING * 1) * offset + SPACING - 20;
        }
        // With SPACING 25 this is the tab width + 70; with 35 it is the tab width + 80, so a 200
        // px tab gives 270 or 280.
        tabWidth = mapView.get("" + position).getWidth() + 35 * 2 + SPACING
                - 25;// 根据position得到该项的view,之后的偏移修正
        // The scroll view moves only while a scroll is in progress (offset > 0) on the last
        // visible tab or later, and only when more tabs exist than fit.
        if (offset > 0 && position >= (mTabVisibleCount - 1)
                && this.getChildCount() > mTabVisibleCount) {// 如果设置了滚动条
            if (mTabVisibleCount != 1 && mTitleCount > mTabVisibleCount) {
                // For example, with 4 visible tabs, position 4, tabWidth 270 and offset 0.5: 270 +
                // 135 + 25 - 20 = 410.
                scrollView.setScrolledTo(
                        (position - (mTabVisibleCount - 1)) * tabWidth
                                + (int) (tabWidth * offset) + SPACING - 20, 0);
            } else if (mTitleCount < mTabVisibleCount) {
                scrollTo(tabWidth * position + (int) (tabWidth * offset), 0);
            }
        } else if (offset > 0 && position <= (mTabVisibleCount - 1)) {
            // Earlier pages reset the scroll view to its start; at offset 0 neither branch runs
            // and only the bar moves.
            scrollView.setScrolledTo(0, 0);
        }
        // Triggers dispatchDraw, which rebuilds the bar from the new width and offset.
        invalidate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int cCount = getChildCount();
        if (cCount == 0) {
            return;
        }

        for (int i = 0; i < cCount; i++) {
            View view = getChildAt(i);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
                    .getLayoutParams();
            lp.weight = 0;
            // Children declared in XML lose their weight and take an equal share of
            // getScreenWidth; with no visible count set, 980 / 4 gives 245 px.
            lp.width = getScreenWidth() / (mTabVisibleCount > 0 ? mTabVisibleCount : 4);// 未设置时默认4个
            view.setLayoutParams(lp);
        }
        setItemClickEvent();
    }

    public int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Reports the display width less 100 px, so 1080 becomes 980; this is separate from the
        // screenWidth field.
        return outMetrics.widthPixels - 100;
    }
}
