/*
 * Full-screen image viewer opened with comma-separated "strImage" URLs, matching "strImagedescs"
 * captions and an "indexStart" position. All pages are inflated up front with a loading spinner,
 * and each image starts loading at once. A custom pager shows the pages, and showPage updates the
 * counter and caption on every selection. Swipe-back is switched off so that horizontal swipes
 * page through the images.
 */
package com.teltavia.nanan.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.teltavia.nanan.R;
import com.teltavia.nanan.adapter.ViewPagerAdapter;
import com.teltavia.nanan.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏看图：左右滑动，显示每张图片的描述
 * strImage 图片地址（逗号分隔），strImagedescs 图片描述（逗号分隔），indexStart 从第几张开始
 */
public class BigPicActivity2 extends BaseActivity implements View.OnClickListener {

    @ID("iv_back")
    private ImageView iv_back;
    @ID("tv_big_pic_index")
    private TextView tv_big_pic_index;
    @ID("tv_big_pic_desc")
    private TextView tv_big_pic_desc;
    @ID("vp_big_pic")
    private MyViewPager vp_big_pic;

    private List<String> mPicUrls = new ArrayList<String>();
    private String[] mDescs = new String[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_pic2);
        String strImage = getIntent().getStringExtra("strImage");
        String strImagedescs = getIntent().getStringExtra("strImagedescs");
        if (!TextUtils.isEmpty(strImage)) {
            // Empty pieces are dropped, so "a,,b" gives two pages; captions are not filtered and
            // are matched to pages by position only.
            for (String url : strImage.split(",")) {
                if (!TextUtils.isEmpty(url)) {
                    mPicUrls.add(url);
                }
            }
        }
        if (!TextUtils.isEmpty(strImagedescs)) {
            mDescs = strImagedescs.split(",");
        }
        List<View> pages = new ArrayList<View>();
        for (String url : mPicUrls) {
            // Each page is its own loading layout, and its spinner is captured per iteration for
            // the listener below.
            View page = View.inflate(this, R.layout.big_pic_loading, null);
            final ProgressBar proBar = (ProgressBar) page.findViewById(R.id.probar_big_pic_loading);
            ImageLoader.getInstance().displayImage(url, (ImageView) page.findViewById(R.id.iv_big_pic_loading),
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Hides that page's spinner once its image finishes loading.
                            proBar.setVisibility(View.GONE);
                        }
                    });
            pages.add(page);
        }
        vp_big_pic.setAdapter(new ViewPagerAdapter(pages));
        vp_big_pic.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // 随手拍单图传的是字符串"0"，此时按第一张打开
        int indexStart = getIntent().getIntExtra("indexStart", 0);
        // A start index out of range falls back to the first page; with three images, 5 or -1
        // becomes 0.
        if (indexStart < 0 || indexStart >= mPicUrls.size()) {
            indexStart = 0;
        }
        vp_big_pic.setCurrentItem(indexStart);
        // Sets the counter and caption for the starting page directly, including index 0, where no
        // page change happens.
        showPage(indexStart);
        iv_back.setOnClickListener(this);
    }

    private void showPage(int position) {
        tv_big_pic_index.setText((position + 1) + "/" + mPicUrls.size());
        // Captions are trimmed, so "one, two" shows "two" on the second page; pages past the last
        // caption show an empty caption.
        tv_big_pic_desc.setText(position < mDescs.length ? mDescs[position].trim() : "");
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * Returning false turns off BaseActivity's swipe-to-close, so a rightward swipe moves to the
     * previous image instead of finishing.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
