package com.mellania.ejianli.ui.house;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mellania.ejianli.fragment.BaseFragment;

import java.util.List;

/**
 * 任务分配/执行各状态页：一页一个 Fragment
 */
public class AllFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;

    public AllFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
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
