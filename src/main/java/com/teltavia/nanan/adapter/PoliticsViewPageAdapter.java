/*
 * Pager adapter over a fixed list of two fragments, my messages and my comments, returned in list
 * order.
 */
package com.teltavia.nanan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 我的问政：我的留言/我的评论 两页
 */
public class PoliticsViewPageAdapter extends FragmentPagerAdapter {

    /**
     * Page order follows this list: index 0 is the first tab.
     */
    private List<Fragment> fragmentList;

    public PoliticsViewPageAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
