/*
 * Hosts two DangerousSignTaskFragment pages in a MainViewPager under a TabLayout, created with the
 * arguments "0" and "1" and titled 待签字 and 已处理. initData fills the fragments and tabTitles lists
 * together, and DangerousTaskAdapter reads both at the same position, so the two lists must keep
 * the same length and order. setListener also registers a listener that moves the pager to the
 * selected tab.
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
import com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc.fragment.DangerousSignTaskFragment;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

public class DangerousSignTaskActivity extends BaseActivity {

    private ImageView iv_back;
    private MainViewPager view_pager;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<String> tabTitles = new ArrayList<String>();
    private TabLayout tab_layout;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_dangerous_sign_task, R.id.rl_top, R.id.view_pager);
        fetchIntent();
        bindViews();
        setListener();
        initData();
    }

    /**
     * Empty: this screen reads no Intent extras.
     */
    private void fetchIntent() {

    }

    private void bindViews() {
        view_pager = (MainViewPager) findViewById(R.id.view_pager);
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        iv_back = (ImageView) findViewById(R.id.iv_back);
    }

    private void setListener() {

        iv_back.setOnClickListener(this);
        tab_layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) {
                view_pager.setCurrentItem(tab.getPosition());
            }

            @Override public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void initData() {

        DangerousSignTaskFragment dangerousSignTaskFragment1 = new DangerousSignTaskFragment("0");
        DangerousSignTaskFragment dangerousSignTaskFragment2 = new DangerousSignTaskFragment("1");

        tabTitles.add("待签字");
        tabTitles.add("已处理");

        fragments.add(dangerousSignTaskFragment1);
        fragments.add(dangerousSignTaskFragment2);

        // The pager gets its adapter before setupWithViewPager, which builds the tabs from the
        // adapter's count and page titles.
        DangerousTaskAdapter dangerousTaskAdapter = new DangerousTaskAdapter(getSupportFragmentManager());
        view_pager.setAdapter(dangerousTaskAdapter);//给ViewPager设置适配器
        view_pager.setCurrentItem(0);//设置当前页面为页面0
        tab_layout.setupWithViewPager(view_pager);//将TabLayout和ViewPager关联起来。
        // With two titles the tabs use MODE_FIXED; only more than four switch to MODE_SCROLLABLE.
        if (tabTitles.size() > 4) {
            tab_layout.setTabMode(TabLayout.MODE_SCROLLABLE);//设置tab模式
        } else {
            tab_layout.setTabMode(TabLayout.MODE_FIXED);//设置tab模式

        }

    }

    /**
     * getItem returns the fragment instance already stored in fragments rather than creating a new
     * one.
     */
    class DangerousTaskAdapter extends FragmentPagerAdapter {

        public DangerousTaskAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override public int getCount() {
            return fragments.size();
        }

        @Override public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }
}
