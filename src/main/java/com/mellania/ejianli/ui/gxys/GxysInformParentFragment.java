/*
 * Shows the acceptance-notice list as a strip of tabs over a pager of GxysInformChildrenFragment
 * pages. initView fixes the order: bindViews finds the widgets, initDatas reads the stored unit
 * type, initViewPager builds the page list and tab labels from that type, and setListener then
 * ties tab taps to the pager and to label colours. The fragments list is shared with the inner
 * adapter, which serves pages and the count straight from it, so it must be filled before
 * setAdapter. Unit types 2 and 3 get three tabs; every other value gets one.
 */
package com.mellania.ejianli.ui.gxys;

import android.annotation.SuppressLint;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:工序验收通知单 父标签页
 */
@SuppressLint("ValidFragment")
public class GxysInformParentFragment extends BaseFragment {

    /**
     * Root view built in bindViews and returned by initView.
     */
    private View view;
    private TabLayout tab_layout;
    private MainViewPager view_pager;
    /**
     * Pages in tab order; the adapter reads this list directly, so its size is the page and tab
     * count.
     */
    private ArrayList<GxysInformChildrenFragment> fragments = new ArrayList<>();
    /**
     * One icon per tab, in tab order; every one is set to GONE when its tab is built.
     */
    private List<ImageView> imageViews = new ArrayList<>();

    private String condition;
    /**
     * Parsed from the stored "unit_type" string; only the values 2 and 3 change which tabs appear.
     */
    private int project_unit_type_id;

    /**
     * The condition argument is only stored in this fragment; a default constructor is declared for
     * re-creation, and ValidFragment is suppressed for the extra constructor.
     */
    public GxysInformParentFragment() {
    }

    public GxysInformParentFragment(String condition) {
        this.condition = condition;
    }

    @Override
    public View initView() {
        // initDatas must run before initViewPager, because the unit type it sets decides how many
        // pages are added.
        bindViews();
        initDatas();
        initViewPager();
        setListener();
        return view;
    }

    private void initDatas() {
        String userId = SpUtils.getInstance(context).get("user_id", null);
        project_unit_type_id = Util.parseInt(SpUtils.getInstance(context).getString("unit_type", ""));
    }


    private void initViewPager() {

        // Each child gets a string argument, but the label comes from the tab position: position 0
        // shows the "2" page, 1 the "1" page and 2 the "3" page.
        GxysInformChildrenFragment tab_1 = new GxysInformChildrenFragment("2");
        GxysInformChildrenFragment tab_2 = new GxysInformChildrenFragment("1");
        GxysInformChildrenFragment tab_3 = new GxysInformChildrenFragment("3");
        // 单位类型 2、3 显示全部标签，其余只显示已验收
        if (project_unit_type_id != 2 && project_unit_type_id != 3) {
            // For example, unit type 5 gives a single page, so only case 0 of the label switch
            // below runs.
            fragments.add(tab_1);
        } else {
            fragments.add(tab_1);
            fragments.add(tab_2);
            fragments.add(tab_3);
        }
        // The child fragment manager is used because these pages live inside this fragment.
        ChildrenAdapter adapter = new ChildrenAdapter(getChildFragmentManager());
        view_pager.setAdapter(adapter);
        view_pager.setCurrentItem(0);
        // setupWithViewPager builds one tab per adapter page, so getTabAt(i) in the loop below has
        // a tab for each index under fragments.size().
        tab_layout.setupWithViewPager(view_pager);
        tab_layout.setTabMode(TabLayout.MODE_FIXED);

        for (int i = 0; i < fragments.size(); i++) {
            TabLayout.Tab tabAt = tab_layout.getTabAt(i);
            tabAt.setCustomView(R.layout.tab_item_one_add);
            TextView tv_name = (TextView) tabAt.getCustomView().findViewById(R.id.tv_name);
            ImageView iv_change = (ImageView) tabAt.getCustomView().findViewById(R.id.iv_change);
            switch (i) {
                case 0:
                    tv_name.setText("已验收");
                    // The first tab is coloured here because it is already selected before
                    // setListener attaches the handler, which does not run for it.
                    tv_name.setTextColor(getResources().getColor(R.color.bg_blue));
                    iv_change.setVisibility(View.GONE);
                    break;
                case 1:
                    tv_name.setText("被驳回");
                    iv_change.setVisibility(View.GONE);
                    break;
                case 2:
                    tv_name.setText("需整改");
                    iv_change.setVisibility(View.GONE);
                    break;
            }
            imageViews.add(iv_change);
        }
    }

    private void setListener() {

        // On a tap the handler moves the pager to that tab's position itself and turns its label
        // blue; the tab losing selection goes gray.
        tab_layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                view_pager.setCurrentItem(tab.getPosition());
                TextView tv_name = (TextView) tab.getCustomView().findViewById(R.id.tv_name);
                ImageView iv_change = (ImageView) tab.getCustomView().findViewById(R.id.iv_change);
                tv_name.setTextColor(getResources().getColor(R.color.blue_3aace9));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tv_name = (TextView) tab.getCustomView().findViewById(R.id.tv_name);
                tv_name.setTextColor(getResources().getColor(R.color.font_gray));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void bindViews() {
        // The root comes from BaseFragment's createViewLoad, given the layout and the two ids;
        // both widgets are then looked up in it.
        view = createViewLoad(R.layout.fragment_process_parent, R.id.tab_layout, R.id.view_pager);
        view_pager = (MainViewPager) view.findViewById(R.id.view_pager);
        tab_layout = (TabLayout) view.findViewById(R.id.tab_layout);
    }

    // viewpager适配器
    class ChildrenAdapter extends FragmentPagerAdapter {

        public ChildrenAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            // Returns the same instances held in fragments, by position.
            return fragments.get(arg0);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
