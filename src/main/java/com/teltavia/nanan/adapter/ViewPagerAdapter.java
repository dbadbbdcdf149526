package com.teltavia.nanan.adapter;

import android.view.View;

import java.util.List;

/**
 * 以准备好的 View 列表为页面的 PagerAdapter（与 ViewPageAdapter 相同）
 */
public class ViewPagerAdapter extends ViewPageAdapter {

    public ViewPagerAdapter(List<View> views) {
        super(views);
    }
}
