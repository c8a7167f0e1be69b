/*
 * Supplies the home screen's bottom-tab pages, one Fragment each, and leaves all paging behaviour
 * to BaseFragmentPagerAdapter.
 */
package com.mellania.ejianli.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 首页底部标签对应的各页：一页一个 Fragment
 */
public class MainAdapter extends BaseFragmentPagerAdapter {

    public MainAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
