package com.mellania.ejianli.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mellania.ejianli.fragment.BaseFragment;

import java.util.List;

/**
 * 项目列表各页：一页一个 Fragment
 */
public class ContentFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;

    public ContentFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
