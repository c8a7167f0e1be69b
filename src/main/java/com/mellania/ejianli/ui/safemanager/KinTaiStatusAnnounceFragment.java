/*
 * Hosts four KinTaiAnnounceFragment pages, one per status code "0" to "3", in a view pager tied to
 * a fixed tab strip, and each page gets the same condition passed to the constructor. initView
 * inflates the layout, binds the views and hooks tab selection to the pager. initData then builds
 * the pages. The fragments and tabTitles lists are parallel by index and are read directly by the
 * inner adapter, and refresh fans out to every page in that list.
 */
package com.mellania.ejianli.ui.safemanager;

import android.annotation.SuppressLint;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class KinTaiStatusAnnounceFragment extends BaseFragment {

    View view;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<String> tabTitles = new ArrayList<String>();
    private MainViewPager view_pager;
    private TabLayout tab_layout;
    private String condition;

    /**
     * The condition is only stored here; it reaches the child pages when initViewPager runs from
     * initData.
     */
    public KinTaiStatusAnnounceFragment(String condition) {
        this.condition = condition;
    }

    @Override
    public View initView() {
        // The view field must be set before bindViews, which looks up its children on it.
        view = View.inflate(context, R.layout.fragment_status_announce, null);
        bindViews();
        bindListener();
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        initViewPager();
    }

    private void bindViews() {
        tab_layout = (TabLayout) view.findViewById(R.id.tab_layout);
        view_pager = (MainViewPager) view.findViewById(R.id.view_pager);
    }

    private void bindListener() {
        // Picking a tab moves the pager to the same index; setupWithViewPager in initViewPager
        // links the two in the other direction.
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

    private void initViewPager() {

        // Status codes line up by index with the titles added below: position 0 "全部" gets "0",
        // position 1 "有效" gets "1", position 2 gets "2", position 3 gets "3".
        KinTaiAnnounceFragment allKinTaiAnnounceFragment = new KinTaiAnnounceFragment(condition, "0");
        KinTaiAnnounceFragment haveKinTaiAnnounceFragment = new KinTaiAnnounceFragment(condition, "1");
        KinTaiAnnounceFragment loseKinTaiAnnounceFragment = new KinTaiAnnounceFragment(condition, "2");
        KinTaiAnnounceFragment noStartKinTaiAnnounceFragment = new KinTaiAnnounceFragment(condition, "3");

        // 添加title
        tabTitles.add("全部");
        tabTitles.add("有效");
        tabTitles.add("已失效");
        tabTitles.add("未开始");

        // 添加显示页面
        fragments.add(allKinTaiAnnounceFragment);
        fragments.add(haveKinTaiAnnounceFragment);
        fragments.add(loseKinTaiAnnounceFragment);
        fragments.add(noStartKinTaiAnnounceFragment);

        AnnounceStatusAdapter announceStatusAdapter = new AnnounceStatusAdapter(getChildFragmentManager());
        view_pager.setAdapter(announceStatusAdapter);
        // Opens on index 1, the "有效" page with status "1", not the first tab.
        view_pager.setCurrentItem(1);
        // With four pages, a limit of 3 keeps every page within reach of any position, so all four
        // stay attached once created.
        view_pager.setOffscreenPageLimit(3);
        tab_layout.setupWithViewPager(view_pager);
        tab_layout.setTabMode(TabLayout.MODE_FIXED);
    }


    /**
     * 刷新数据
     */
    public void refresh() {
        // Each entry is cast, so the list must only hold KinTaiAnnounceFragment instances; before
        // initData runs the list is empty and nothing happens.
        for (int i = 0; i < fragments.size(); i++) {
            KinTaiAnnounceFragment kinTaiAnnounceFragment = (KinTaiAnnounceFragment) fragments.get(i);
            kinTaiAnnounceFragment.refresh();
        }
    }

    /**
     * Reads the outer lists directly, so count and titles follow what initViewPager added, and
     * getItem hands back the stored instances instead of creating new ones.
     */
    class AnnounceStatusAdapter extends FragmentPagerAdapter {
        public AnnounceStatusAdapter(FragmentManager fm) {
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
