/*
 * Shows a pager of images that advances on its own every three seconds, with a "current/total"
 * label in the bottom-right corner. setImageResources copies the URL list, installs a fresh
 * adapter, resets the label and restarts the cycle task. The adapter builds one ImageView per page
 * and leaves image loading and clicks to the listener. Every page change, whether by swipe or by
 * the task, reaches the label through the page-change callback. The task reposts itself and is
 * removed when the view detaches.
 */
package com.teltavia.nanan.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 自动轮播的图片栏，右下角显示 "当前页/总页数"
 */
public class ImageCycleViewCount extends FrameLayout {
    /**
     * Milliseconds, because it is passed straight to postDelayed.
     */
    private static final long CYCLE_DELAY = 3000;// 轮播间隔

    private ViewPager mViewPager;
    private TextView mTvCount;
    /**
     * Starts empty so showCount and the adapter see a size of 0 until setImageResources runs.
     */
    private ArrayList<String> mImageUrls = new ArrayList<String>();
    private ImageCycleViewListener mListener;

    public ImageCycleViewCount(Context context) {
        this(context, null);
    }

    public ImageCycleViewCount(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        // The pager is added before the label, so the label is drawn on top of the images.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTvCount = new TextView(context);
        addView(mTvCount, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.BOTTOM));
        // Updating on selection covers both user swipes and the cycle task's setCurrentItem.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCount(position);
            }
        });
    }

    /**
     * 设置轮播的图片
     *
     * @param imageUrls 图片地址
     * @param listener  点击与显示图片的回调
     */
    public void setImageResources(ArrayList<String> imageUrls, ImageCycleViewListener listener) {
        // A copy, so later edits to the caller's list cannot change the page count behind the
        // adapter's back.
        mImageUrls = new ArrayList<String>(imageUrls);
        mListener = listener;
        mViewPager.setAdapter(new CyclePagerAdapter());
        showCount(0);
        // Removing first keeps repeated calls from running two posting chains at once.
        removeCallbacks(mCycleTask);
        // With one image or none there is nothing to cycle to, so no task is posted.
        if (mImageUrls.size() > 1) {
            postDelayed(mCycleTask, CYCLE_DELAY);
        }
    }

    private void showCount(int position) {
        // For example, position 2 of five images shows "3/5".
        mTvCount.setText((position + 1) + "/" + mImageUrls.size());
    }

    private final Runnable mCycleTask = new Runnable() {
        @Override
        public void run() {
            if (mImageUrls.size() > 1) {
                // Wraps around: from the last index 4 of five images, (4 + 1) % 5 gives page 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mImageUrls.size());
                // The task reschedules itself; the chain ends only when it is removed or the list
                // has one item or fewer.
                postDelayed(this, CYCLE_DELAY);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the posting chain; only setImageResources starts it again.
        removeCallbacks(mCycleTask);
    }

    private class CyclePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key returned by instantiateItem is the ImageView itself, so the page and its key
            // are the same object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is captured when the page is built, so the click reports the URL
                    // and index of that page.
                    mListener.onImageClick(mImageUrls.get(position), position, imageView);
                }
            });
            container.addView(imageView);
            // The view is already in the container when the listener is asked to load the image.
            mListener.displayImage(mImageUrls.get(position), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * 轮播图的回调
     */
    public interface ImageCycleViewListener {
        /** 点击图片 */
        void onImageClick(String info, int postion, View imageView);

        /** 显示图片（由使用者决定加载方式） */
        void displayImage(String imageURL, ImageView imageView);
    }
}
