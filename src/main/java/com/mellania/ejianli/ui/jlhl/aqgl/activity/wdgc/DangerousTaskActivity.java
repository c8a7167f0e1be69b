/*
 * Shows one pager page per task status, with a tab for each, for the node id received in the
 * intent. Each page is a DangerousTaskFragment built with a status code ("0", "1" or "2") and that
 * same node id. The fragment list and the title list are filled in step in initData, and the inner
 * adapter reads both by position. The onCreate order matters: fetchIntent must run before
 * initData, because the fragments take the id at construction. Tab taps move the pager, and the
 * back icon finishes the activity.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc.fragment.DangerousTaskFragment;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 危大工程任务
 */
public class DangerousTaskActivity extends BaseActivity {

    private ImageView iv_back;
    private TabLayout tab_layout;
    private MainViewPager view_pager;

    /**
     * Must stay the same length and order as tabTitles, because the adapter counts pages from this
     * list but takes each title from tabTitles at the same position.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();

    /**
     * Read once from the intent extra and handed unchanged to every fragment; it is null if the
     * extra was not supplied.
     */
    private String dangerous_task_node_id;//危大工程：对此类别下详细节点 的id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_dangerous_task, R.id.rl_top, R.id.view_pager);
        // Must come before initData, which passes this id into the fragment constructors.
        fetchIntent();
        bindViews();
        setListener();
        initData();
    }

    private void fetchIntent() {
        dangerous_task_node_id = getIntent().getStringExtra("dangerous_task_node_id");
    }

    private void bindViews() {
        view_pager = (MainViewPager) findViewById(R.id.view_pager);
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        iv_back = (ImageView) findViewById(R.id.iv_back);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        // Lets a tap on a tab move the pager to the matching page; reselecting a tab does nothing.
        tab_layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                view_pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void initData() {
        // The status codes "0", "1" and "2" line up with the three titles added below, in the same
        // order.
        DangerousTaskFragment dangerousTaskFragment1 = new DangerousTaskFragment("0", dangerous_task_node_id);
        DangerousTaskFragment dangerousTaskFragment2 = new DangerousTaskFragment("1", dangerous_task_node_id);
        DangerousTaskFragment dangerousTaskFragment3 = new DangerousTaskFragment("2", dangerous_task_node_id);

        tabTitles.add("未完成");
        tabTitles.add("待签字");
        tabTitles.add("已归档");

        fragments.add(dangerousTaskFragment1);
        fragments.add(dangerousTaskFragment2);
        fragments.add(dangerousTaskFragment3);

        DangerousTaskAdapter dangerousTaskAdapter = new DangerousTaskAdapter(getSupportFragmentManager());
        view_pager.setAdapter(dangerousTaskAdapter);
        view_pager.setCurrentItem(0);
        // setupWithViewPager builds the tabs from the adapter's getPageTitle, so their text comes
        // from tabTitles. With three titles the size check below is false, and the tabs use fixed
        // mode.
        tab_layout.setupWithViewPager(view_pager);
        // 设置可以滑动
        if (tabTitles.size() > 4) {
            tab_layout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            // 不能滑动，自适应屏幕
            tab_layout.setTabMode(TabLayout.MODE_FIXED);
        }
    }

    /**
     * Non-static, so it reads the activity's fragments and tabTitles lists directly; positions run
     * from 0 to getCount() - 1.
     */
    class DangerousTaskAdapter extends FragmentPagerAdapter {

        public DangerousTaskAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }
}
