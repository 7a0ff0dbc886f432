/*
 * Backs a ViewPager with a given list of fragments, so the pages follow the list's order and
 * count.
 */
package com.zentenor.xwkd.model.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public ViewPagerAdapter(FragmentManager fm,List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * 功能描述：getItem为abstract方法是必须要实现的
     */
    @Override
    public Fragment getItem(int position) {
        // Position must lie within the list; the list is held as passed, not copied.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
