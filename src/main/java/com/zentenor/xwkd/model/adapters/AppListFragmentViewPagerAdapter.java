/*
 * Feeds a ViewPager fragments and tab titles from two lists held by reference; one position
 * indexes both, so titles needs an entry for every fragment, while the page count comes from
 * fragments alone.
 */
package com.zentenor.xwkd.model.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * 应用列表界面的ViewPager的适配器，封装FragmentAdapter
 */
public class AppListFragmentViewPagerAdapter extends FragmentStatePagerAdapter {


    private List<Fragment> fragments;
    private List<String> titles;

    public AppListFragmentViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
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

}
