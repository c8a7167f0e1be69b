/*
 * Shows a screen with two tabs, labelled 工班 and 里程, each backed by its own fragment and paged
 * sideways. onCreate loads the layout and finds the tab strip and pager. initData then fills two
 * parallel lists of titles and fragments and attaches the adapter that reads them by position.
 */
package com.mellania.ejianli.ui.workorder;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.mellania.R;
import com.mellania.ejianli.fragment.CirculationProcessGongbanFragment;
import com.mellania.ejianli.fragment.CirculationProcessLichengFragment;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.UtilLog;

import java.util.ArrayList;
import java.util.List;

public class XuHuanGXMainActivity extends BaseActivity {



    private TabLayout tb_title;
    private ViewPager vp_content;
    /**
     * Parallel to tabTitles: the adapter reads both lists by the same position, so entries must be
     * added in matching order and the lists must keep equal length.
     */
    private List<Fragment> fragments = new ArrayList<>();
    public List<String> tabTitles =new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_xu_huan_gx_main);
        fetchIntent();
        bindViews();
        bindListener();
        initData();
    }

    private void initData() {
        setBaseTitle("循环工序");
        tabTitles.add("工班");
        tabTitles.add("里程");
        fragments.add(new CirculationProcessGongbanFragment());
        fragments.add(new CirculationProcessLichengFragment());
        // Both lists are filled above before the adapter is built, so getCount already returns 2
        // when the pager first asks.
        XuHuanAdapter xuHuanAdapter =new XuHuanAdapter(getSupportFragmentManager());
        vp_content.setAdapter(xuHuanAdapter);
        // setupWithViewPager builds the tabs from the adapter's getPageTitle, so it must come
        // after setAdapter.
        tb_title.setupWithViewPager(vp_content);
        // With the limit equal to the page count (2), the page not on screen keeps its view
        // instead of having it torn down on each tab switch.
        vp_content.setOffscreenPageLimit(fragments.size());



    }

    private void bindListener() {

    }

    private void bindViews() {
        tb_title = (TabLayout) findViewById(R.id.tb_title);
        vp_content = (ViewPager) findViewById(R.id.vp_content);
    }

    private void fetchIntent() {

    }

    private class XuHuanAdapter extends FragmentPagerAdapter{

        public XuHuanAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in initData rather than a new one: position 0 is the
            // Gongban fragment and position 1 is the Licheng fragment.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            UtilLog.e("tag",tabTitles.get(position));
            return tabTitles.get(position);
        }
    }
}
