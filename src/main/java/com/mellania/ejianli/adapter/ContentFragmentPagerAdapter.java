/*
 * Adds nothing to BaseFragmentPagerAdapter except narrowing the list to BaseFragment items.
 */
package com.mellania.ejianli.adapter;

import android.support.v4.app.FragmentManager;

import com.mellania.ejianli.fragment.BaseFragment;

import java.util.List;

/**
 * 项目列表各页：一页一个 Fragment
 */
public class ContentFragmentPagerAdapter extends BaseFragmentPagerAdapter {

    public ContentFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm, fragments);
    }
}
