/*
 * Only narrows the constructor to a List of Fragment; paging is inherited unchanged.
 */
package com.mellania.ejianli.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 设计文件各页：一页一个 Fragment
 */
public class DesignFragmentPagerAdapter extends BaseFragmentPagerAdapter {

    public DesignFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
