/*
 * Adds nothing to BaseFragmentPagerAdapter. Its constructor only passes the fragment manager and
 * the page fragments on to it.
 */
package com.mellania.ejianli.releaseManagement;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.mellania.ejianli.adapter.BaseFragmentPagerAdapter;

import java.util.List;

/**
 * 发布任务各页：一页一个 Fragment
 */
public class ReleaseTaskFragmentPager extends BaseFragmentPagerAdapter {

    public ReleaseTaskFragmentPager(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
