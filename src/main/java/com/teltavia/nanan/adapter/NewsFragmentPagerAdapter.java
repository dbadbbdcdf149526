/*
 * Channel page adapter over a caller-owned fragment list. getItemId returns each fragment's
 * identity hash instead of its index, so a fragment that moves keeps its id. POSITION_NONE makes
 * the pager drop and re-add every page on notifyDataSetChanged, placing each fragment at its new
 * index.
 */
package com.teltavia.nanan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import java.util.ArrayList;

/**
 * 频道页面的适配器。频道重排后调用方改动同一个列表并 notifyDataSetChanged：
 * 页面按片段本身（而非位置）标识，重建时各片段回到新的位置
 */
public class NewsFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * The caller's own list is kept, not copied, so reordering it and calling notifyDataSetChanged
     * updates the pages.
     */
    private ArrayList<Fragment> fragments;

    public NewsFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
