/*
 * Builds a tab strip and a pager of EngineeringAnnounceChildFragment pages for one list_type.
 * initView inflates the layout, reads the stored token and unit_type, binds the tab layout and
 * pager, and adds a tab listener. It then fills tabTitles and fragments in parallel, so each index
 * pairs a title with its page. Only list_type "1" gets the extra "编辑中" tab, giving four pages with
 * statuses 4, 1, 2 and 3; any other list_type gets three pages with statuses 4, 2 and 3.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.engineeringannounce;

import android.annotation.SuppressLint;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class EngineeringAnnounceParentFragment extends BaseFragment {

    private TabLayout tab_layout;
    private MainViewPager view_pager;

    private View view;

    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();


    private String token;
    private String list_type;
    private String unit_type;


    /**
     * Stored and passed unchanged to every child page that initViewPager creates.
     */
    public EngineeringAnnounceParentFragment(String list_type) {
        this.list_type = list_type;
    }


    @Override
    public View initView() {

        view = createViewLoad(R.layout.fragment_engineering_announce, 0, 0);

        fetchIntent();
        bindView();
        setListener();

        initViewPager();

        return view;
    }

    @Override
    public void initData() {
        super.initData();
    }

    private void fetchIntent() {
        token = SpUtils.getInstance(context).getString("token", "");
        unit_type = SpUtils.getInstance(context).getString("unit_type", "");
    }


    private void bindView() {
        tab_layout = (TabLayout) view.findViewById(R.id.tab_layout);
        view_pager = (MainViewPager) view.findViewById(R.id.view_pager);
    }

    private void setListener() {
        // Selecting a tab moves the pager to that tab's position. setupWithViewPager in
        // initViewPager links the two as well.
        tab_layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {          //Tab被选择时

            @Override
            public void onTabSelected(TabLayout.Tab tab) {      //获取Tab的位置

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

        EngineeringAnnounceChildFragment allFragment = new EngineeringAnnounceChildFragment(list_type, "4");
        // Stays null unless list_type is "1". It is added to fragments only under the same
        // condition, so a null page is never added.
        EngineeringAnnounceChildFragment draftFragment = null;
        if ("1".equals(list_type)) {
            draftFragment = new EngineeringAnnounceChildFragment(list_type, "1");
        }
        EngineeringAnnounceChildFragment effectiveFragment = new EngineeringAnnounceChildFragment(list_type, "2");
        EngineeringAnnounceChildFragment invalidFragment = new EngineeringAnnounceChildFragment(list_type, "3");

        // Both lists are cleared first so that repeated calls do not duplicate tabs or pages.
        tabTitles.clear();
        fragments.clear();
        tabTitles.add("全部");
        if ("1".equals(list_type)) {
            tabTitles.add("编辑中");
        }
        tabTitles.add("有效");
        tabTitles.add("已失效");

        // The order must match tabTitles, because getPageTitle and getItem index both lists with
        // the same position.
        fragments.add(allFragment);
        if ("1".equals(list_type)) {
            fragments.add(draftFragment);
        }
        fragments.add(effectiveFragment);
        fragments.add(invalidFragment);

        // Uses the child fragment manager because these pages are nested inside this fragment,
        // which is itself a page of the activity's pager.
        InspectionAdapter inspectionAdapter = new InspectionAdapter(getChildFragmentManager());
        view_pager.setAdapter(inspectionAdapter);

        view_pager.setCurrentItem(0);
        // A limit of 3 keeps up to three pages alive on each side of the current one. With at most
        // four pages, every child stays created once built.
        view_pager.setOffscreenPageLimit(3);
        tab_layout.setupWithViewPager(view_pager);
        // MODE_FIXED gives every tab an equal share of the strip's width.
        tab_layout.setTabMode(TabLayout.MODE_FIXED);
    }


    class InspectionAdapter extends FragmentPagerAdapter {


        public InspectionAdapter(FragmentManager fm) {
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
