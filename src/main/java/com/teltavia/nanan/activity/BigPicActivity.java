/*
 * Shows a gallery news item full screen. The NewListInfo from the "newscontent" extra supplies the
 * title, comma-separated image URLs and matching comma-separated captions. A ViewPager builds one
 * ImageView per URL on demand, and each page change updates the "n/total" counter and the caption
 * through showPage.
 */
package com.teltavia.nanan.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.nanan.R;
import com.teltavia.nanan.dataclass.NewListItemDataClass.NewListInfo;

/**
 * 图集新闻：全屏逐张查看，显示第几张和每张的说明
 */
public class BigPicActivity extends BaseActivity {

    @BaseActivity.ID("iv_back")
    private ImageView iv_back;
    @BaseActivity.ID("tv_big_pic_title")
    private TextView tv_big_pic_title;
    @BaseActivity.ID("tv_big_pic_index")
    private TextView tv_big_pic_index;
    @BaseActivity.ID("tv_big_pic_desc")
    private TextView tv_big_pic_desc;
    @BaseActivity.ID("vp_big_pic")
    private ViewPager vp_big_pic;

    private String[] mImages;
    private String[] mDescs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.big_pic);
        // Precondition: the caller passes a NewListInfo under "newscontent", which the lines below
        // read directly.
        NewListInfo newsInfo = (NewListInfo) getIntent().getSerializableExtra("newscontent");
        tv_big_pic_title.setText(newsInfo.title);
        // An empty images string yields no pages, rather than one page with an empty URL.
        mImages = TextUtils.isEmpty(newsInfo.images) ? new String[0] : newsInfo.images.split(",");
        mDescs = TextUtils.isEmpty(newsInfo.descs) ? new String[0] : newsInfo.descs.split(",");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        vp_big_pic.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are created on demand and removed in destroyItem, so only the pages the
                // pager currently keeps hold views.
                ImageView imageView = new ImageView(mContext);
                ImageLoader.getInstance().displayImage(mImages[position], imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vp_big_pic.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // Fills the counter and caption for the starting page directly; the listener above covers
        // later selections.
        showPage(0);
    }

    /** 第几张 / 共几张，以及这一张的说明 */
    private void showPage(int position) {
        // Example: images "a,b,c" with captions "x,y" show "1/3" with "x", and "3/3" with an empty
        // caption on the third page, since there are fewer captions than images.
        tv_big_pic_index.setText((position + 1) + "/" + mImages.length);
        tv_big_pic_desc.setText(position < mDescs.length ? mDescs[position] : "");
    }
}
