/*
 * Feeds a ViewPager a fixed list of ImageViews, one per page. instantiateItem attaches the view
 * itself and returns it as the page key. That is why isViewFromObject compares by identity and
 * destroyItem only removes the view.
 */
package com.mellania.ejianli.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 图片轮播：一页一个 ImageView
 */
public class TrainActivityViewPageAdapter extends PagerAdapter {

    private List<ImageView> views;

    public TrainActivityViewPageAdapter(List<ImageView> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages rather than throwing.
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = views.get(position);
        // A view may have only one parent. If this ImageView is still attached elsewhere, addView
        // below would throw, so it is detached first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
