/*
 * Only narrows the constructor to a List of Fragment; paging is inherited unchanged.
 */
package com.mellania.ejianli.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 历史评价各页：一页一个 Fragment
 */
public class HistoryFragmentPageAdapter extends BaseFragmentPagerAdapter {

    public HistoryFragmentPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
