/*
 * Vertical layout of a ViewPager above a title TextView that shows banner images and advances one
 * page every three seconds. setImageResources rebuilds one ImageView per URL, leaves loading and
 * click handling to the supplied listener, resets the title to the first entry and starts cycling
 * only with two or more images. The page listener keeps the title in step with the selected page,
 * and detaching from the window stops the cycle.
 */
package com.teltavia.nanan.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltavia.nanan.adapter.ViewPageAdapter;

import java.util.ArrayList;

/**
 * 广告轮播图：图片自动轮换，下方显示当前图片的标题
 */
public class ImageCycleView extends LinearLayout {

    /** 轮换间隔 */
    private static final long CYCLE_DELAY = 3000;

    public interface ImageCycleViewListener {
        /** 加载图片（由调用方决定是否显示，如无图模式） */
        void displayImage(String imageURL, ImageView imageView);

        /** 点击图片 */
        void onImageClick(String info, int position, View imageView);
    }

    private ViewPager mViewPager;
    private TextView mTitleView;
    private ArrayList<String> mTitles = new ArrayList<String>();
    private final ArrayList<View> mImageViews = new ArrayList<View>();

    /**
     * Moves to the next page, wrapping after the last (3 images at page 2 go to (2+1)%3 = 0), then
     * reposts itself.
     */
    private final Runnable mCycle = new Runnable() {
        @Override
        public void run() {
            mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mImageViews.size());
            postDelayed(this, CYCLE_DELAY);
        }
    };

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mViewPager = new ViewPager(context);
        // Height 0 with weight 1 gives the pager all space left after the title.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mTitleView = new TextView(context);
        addView(mTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Titles are indexed by page position, so the titles list must be at least as long
                // as the URL list.
                mTitleView.setText(mTitles.get(position));
            }
        });
    }

    /**
     * 设置轮播的图片和标题
     */
    public void setImageResources(final ArrayList<String> imageUrlList, ArrayList<String> titles,
                                  final ImageCycleViewListener imageCycleViewListener) {
        // Removing the pending cycle first keeps a reload from leaving two cycles posting at once.
        removeCallbacks(mCycle);
        // A copy is kept, so later changes to the caller's list do not affect the titles shown.
        mTitles = new ArrayList<String>(titles);
        mImageViews.clear();
        for (int i = 0; i < imageUrlList.size(); i++) {
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked image's URL is passed as info, together with its position.
                    imageCycleViewListener.onImageClick(imageUrlList.get(position), position, v);
                }
            });
            // The listener loads each image immediately, and may choose not to show it.
            imageCycleViewListener.displayImage(imageUrlList.get(i), imageView);
            mImageViews.add(imageView);
        }
        mViewPager.setAdapter(new ViewPageAdapter(mImageViews));
        mTitleView.setText(mTitles.size() > 0 ? mTitles.get(0) : "");
        // With zero or one image there is nothing to cycle, which also avoids the modulo by zero
        // in mCycle.
        if (mImageViews.size() > 1) {
            postDelayed(mCycle, CYCLE_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Reattaching does not restart cycling; only another setImageResources call does.
        removeCallbacks(mCycle);
        super.onDetachedFromWindow();
    }
}
