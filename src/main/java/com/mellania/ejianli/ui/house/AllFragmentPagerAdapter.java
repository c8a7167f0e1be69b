/*
 * Passes the fragment manager and page list to the base pager adapter; every paging behaviour
 * comes from that base class.
 */
package com.mellania.ejianli.ui.house;

import android.support.v4.app.FragmentManager;

import com.mellania.ejianli.adapter.BaseFragmentPagerAdapter;
import com.mellania.ejianli.fragment.BaseFragment;

import java.util.List;

/**
 * 任务分配/执行各状态页：一页一个 Fragment
 */
public class AllFragmentPagerAdapter extends BaseFragmentPagerAdapter {

    public AllFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm, fragments);
    }
}
