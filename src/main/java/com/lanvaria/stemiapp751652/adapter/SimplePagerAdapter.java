/*
 * Pages a ViewPager through views made in advance. instantiateItem adds the view for a position to
 * the container and returns that view as the page's key. destroyItem removes it again, and
 * isViewFromObject matches a page to its key by identity.
 */
package com.lanvaria.stemiapp751652.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages made of ready views, titled from the list of the same order (views.get(i) has
 * titles.get(i)).
 */
public class SimplePagerAdapter extends PagerAdapter {
    private List<View> mViews;
    private List<String> mTitles;

    public SimplePagerAdapter(List<View> views, List<String> titles) {
        this.mViews = views;
        this.mTitles = titles;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view can have only one parent, so destroyItem must have removed it before it is added
        // again when the page comes back.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title list must be at least as long as the view list, or a title lookup past its end
        // throws.
        return mTitles.get(position);
    }
}
