/*
 * Pages through a fixed list of prebuilt views: instantiateItem adds the view for a position to
 * the container and returns that view as the page key, isViewFromObject matches keys by identity,
 * and destroyItem removes the same view.
 */
package com.zentenor.xwkd.model.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 个性化界面的ViewPager的适配器
 */
public class IndividuationViewPagerAdapter extends PagerAdapter {
    private List<View> views;

    public IndividuationViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
