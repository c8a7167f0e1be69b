/*
 * Pager adapter for the safety management list pages; all paging behaviour comes from
 * BaseFragmentPagerAdapter, and this subclass only passes its constructor arguments on.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.mellania.ejianli.adapter.BaseFragmentPagerAdapter;

import java.util.List;

/**
 * 安全管理列表各页：一页一个 Fragment（getItem(i) 取回第 i 页）
 */
public class FragAdapter extends BaseFragmentPagerAdapter {

    public FragAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
