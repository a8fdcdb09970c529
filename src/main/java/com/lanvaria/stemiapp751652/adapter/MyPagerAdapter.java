/*
 * Serves one fragment per page to a FragmentPagerAdapter. getItem returns the given fragment at a
 * position, the page count is the fragment list's size, and getPageTitle reads the title list at
 * the same index.
 */
package com.lanvaria.stemiapp751652.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanvaria.stemiapp751652.base.MvpFragment;

import java.util.List;

/**
 * Pages of the main screen: one fragment per tab, titled from the list of the same order.
 */
public class MyPagerAdapter extends FragmentPagerAdapter {
    private List<MvpFragment> mFragments;
    private List<String> mTitles;

    public MyPagerAdapter(FragmentManager fm, List<MvpFragment> fragments, List<String> titles) {
        super(fm);
        this.mFragments = fragments;
        this.mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title list must be at least as long as the fragment list, or a title lookup past its
        // end throws.
        return mTitles.get(position);
    }
}
