/*
 * Serves a fixed list of fragments to a ViewPager and a parallel array of titles for its tabs:
 * page i shows fragments.get(i) titled titles[i].
 */
package com.dravezo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bm.framework.base.BmFragment;

import java.util.List;

/**
 * Pages of BmFragments whose titles (in the same order) feed the tab strip above the pager.
 */
public class CustomTabPagerAdapter extends FragmentPagerAdapter {

    private String[] mTitles;
    private List<BmFragment> mFragments;

    public CustomTabPagerAdapter(FragmentManager fm, String[] titles, List<BmFragment> fragments) {
        super(fm);
        mTitles = titles;
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // The count comes from the fragments, so titles needs at least as many entries or
        // getPageTitle goes out of range.
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
