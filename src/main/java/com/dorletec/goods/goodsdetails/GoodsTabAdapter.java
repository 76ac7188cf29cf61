/*
 * Feeds a fixed list of fragments and their tab titles to a ViewPager. The page count comes from
 * titles, so fragments needs at least as many entries as titles; extra fragments are never shown.
 */
package com.dorletec.goods.goodsdetails;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 商品
 */
public class GoodsTabAdapter extends FragmentPagerAdapter {
    private List<String> titles;
    private List<Fragment> fragments;
    public GoodsTabAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Title i labels the tab whose page is fragments.get(i).
        return titles.get(position);
    }

}
