/*
 * Shows a statistics screen with three tabs, each a StatisticalListFragment told its level through
 * a "level" argument of "1", "2" or "3". Tab titles come from tabs and pages come from fragments,
 * matched by index, so both lists must hold their entries in the same order. initData must fill
 * tabs before initViewPager calls setupWithViewPager, which reads the page titles from the
 * adapter.
 */
package com.mellania.ejianli.ui.gxys;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class StatisticalListActivity extends BaseActivity {

    private TabLayout tl_statistical;
    private ViewPager vp_statistical;
    private List<String> tabs = new ArrayList<>();
    /**
     * Filled once in initViewPager; its size is the page count.
     */
    private List<StatisticalListFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_statistical_list);
        fetchIntent();
        bindViews();
        initData();
        initViewPager();
        bindListener();
    }

    private void bindListener() {

    }

    private void initViewPager() {
        // Levels "1" to "3" go, in that order, to the tabs titled 集团层级, 地区层级 and 项目层级.
        StatisticalListFragment groupFragment = new StatisticalListFragment();
        Bundle groupbundle = new Bundle();
        groupbundle.putString("level", "1");
        groupFragment.setArguments(groupbundle);
        StatisticalListFragment cityFragment = new StatisticalListFragment();
        Bundle citybundle = new Bundle();
        citybundle.putString("level", "2");
        cityFragment.setArguments(citybundle);
        StatisticalListFragment projectFragment = new StatisticalListFragment();
        Bundle projectbundle = new Bundle();
        projectbundle.putString("level", "3");
        projectFragment.setArguments(projectbundle);
        fragments.add(groupFragment);
        fragments.add(cityFragment);
        fragments.add(projectFragment);
        StatisticalAdapter statisticalAdapter = new StatisticalAdapter(getSupportFragmentManager());
        vp_statistical.setAdapter(statisticalAdapter);
        vp_statistical.setCurrentItem(0);
        // Tabs are created from the adapter here, taking their titles from getPageTitle;
        // MODE_FIXED spreads the three tabs across the width.
        tl_statistical.setupWithViewPager(vp_statistical);
        tl_statistical.setTabMode(TabLayout.MODE_FIXED);
    }

    private void initData() {
        setBaseTitle("统计");
        tabs.add("集团层级");
        tabs.add("地区层级");
        tabs.add("项目层级");
    }

    private void bindViews() {
        tl_statistical = (TabLayout) findViewById(R.id.tl_statistical);
        vp_statistical = (ViewPager) findViewById(R.id.vp_statistical);
    }

    private void fetchIntent() {

    }

    private class StatisticalAdapter extends FragmentPagerAdapter {

        public StatisticalAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment
            // for that page yet, so the instances built in initViewPager are the ones first shown.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes tabs by the same position as fragments, so each of the three pages gets a
            // title.
            return tabs.get(position);
        }

    }
}
