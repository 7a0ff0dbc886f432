/*
 * Feeds a ViewPager fragments and titles from two lists held by reference, indexed by the same
 * position, so titles needs an entry for every fragment.
 */
package com.zentenor.xwkd.model.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * Fragment页面的ViewPager的适配器，封装FragmentAdapter
 */
public class MyFragmentViewPagerAdapter extends FragmentStatePagerAdapter {


    private List<Fragment> fragments;
    private List<String> titles;

    public MyFragmentViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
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
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE for every page makes notifyDataSetChanged discard and re-create all
        // current fragments from the lists, so list edits appear at the cost of rebuilding each
        // page.
        return POSITION_NONE;
    }
}
