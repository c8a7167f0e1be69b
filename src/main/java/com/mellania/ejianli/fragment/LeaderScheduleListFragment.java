/*
 * Hosts four plan lists as pages of a swipeable pager with matching tabs. Each page is a
 * LeaderScheduleTaskListFragment that gets its own type code and the is_private value from this
 * fragment's arguments. initView reads the arguments, binds the views and then builds the pages,
 * in that order, because the page bundles need is_private and the pager setup needs the bound
 * views. refresh lets outside code reload every page at once.
 */
package com.mellania.ejianli.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 增加其他组织机构统一显示的fragment
 */

public class LeaderScheduleListFragment extends BaseFragment {

    private View view;
    private String is_private;
    private LinearLayout ll_title;
    private TextView tv_year;
    private TextView tv_season;
    private TextView tv_month;
    private TextView tv_week;
    private TextView tv_other;
    private MainViewPager mvp_internal;
    private TabLayout tb_jihua;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private String type;
    private List<String> types = new ArrayList<String>();
    public List<String> tabTitles = new ArrayList<String>();

    @Override
    public View initView() {
        view = createViewLoad(R.layout.fragment_leader_schedule_new, R.id.tb_jihua, R.id.mvp_internal);
        fetchIntent();
        bindViews();
        initViewPager();
        return view;
    }

    /**
     * Every page is a LeaderScheduleTaskListFragment and reloads its list.
     */
    public void refresh() {
        // The cast holds because initViewPager adds only that class to fragments.
        for (int i = 0; i < fragments.size(); i++) {
            LeaderScheduleTaskListFragment fragment = (LeaderScheduleTaskListFragment) fragments.get(i);
            fragment.onReloadClick();

        }
    }

    /**
     * 取得上个页面传过来的内容
     */
    private void fetchIntent() {
        // getArguments must return a bundle, so this fragment has to be created with arguments
        // set; a missing is_private key gives null, which is passed to each page unchanged.
        is_private = this.getArguments().getString("is_private");
    }

    private void initViewPager() {

        // tabTitles and types are parallel lists: the page at index i gets title i and type code
        // i, so both must keep the same length and order; the second tab gets type "9".
        tabTitles.add("总控计划");
        tabTitles.add("关键工序计划");
        tabTitles.add("合约招采计划");
        tabTitles.add("其他计划");

        types.add("8");
        types.add("9");
        types.add("10");
        types.add("6");

        for (int i = 0; i < tabTitles.size(); i++) {
            LeaderScheduleTaskListFragment fragment = new LeaderScheduleTaskListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", types.get(i));
            bundle.putString("is_private", is_private);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        // setupWithViewPager builds the tabs from the adapter's getPageTitle, so tabTitles must be
        // filled before this call.
        mvp_internal.setAdapter(new VpContentAdapter(getChildFragmentManager()));
        tb_jihua.setupWithViewPager(mvp_internal);

        // The pager opens on the second page, and its tab is selected to match.
        mvp_internal.setCurrentItem(1);
        tb_jihua.getTabAt(1).select();
        // A limit equal to the page count keeps every page alive once it is created, instead of
        // destroying pages that go off screen.
        mvp_internal.setOffscreenPageLimit(fragments.size());
    }

    private void bindViews() {
        ll_title = (LinearLayout) view.findViewById(R.id.ll_title);

        tv_year = (TextView) view.findViewById(R.id.tv_year);
        tv_season = (TextView) view.findViewById(R.id.tv_season);
        tv_month = (TextView) view.findViewById(R.id.tv_month);
        tv_week = (TextView) view.findViewById(R.id.tv_week);
        tv_other = (TextView) view.findViewById(R.id.tv_other);

        mvp_internal = (MainViewPager) view.findViewById(R.id.mvp_internal);
        tb_jihua = (TabLayout) view.findViewById(R.id.tb_jihua);

    }

    /**
     * Serves pages from the shared fragments list, so the page count and order follow
     * initViewPager.
     */
    private class VpContentAdapter extends FragmentPagerAdapter {

        public VpContentAdapter(FragmentManager fm) {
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
            UtilLog.e("tag", tabTitles.get(position));
            return tabTitles.get(position);
        }
    }
}
