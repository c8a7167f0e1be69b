/*
 * Supplies the notice category pages, one Fragment each, and leaves all paging behaviour to
 * BaseFragmentPagerAdapter.
 */
package com.mellania.ejianli.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 通知各分类页：一页一个 Fragment
 */
public class NoticeFragmentPagerAdapter extends BaseFragmentPagerAdapter {

    public NoticeFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
