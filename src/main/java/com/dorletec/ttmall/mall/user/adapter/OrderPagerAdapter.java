/*
 * Serves a fixed list of fragments as ViewPager pages, page i being fragments.get(i). The list
 * must not be null, and its order sets the tab order.
 */
package com.dorletec.ttmall.mall.user.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** The order list's tabs: one fragment a page, in the given order. */
public class OrderPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public OrderPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the list's own instance, so each page is always the same fragment object.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
