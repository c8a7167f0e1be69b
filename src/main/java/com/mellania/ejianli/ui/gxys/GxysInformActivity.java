/*
 * Shows a tabbed pager of process acceptance lists, with the pages chosen by the unit type kept in
 * preferences. Unit types 2 and 3 get three GxysInformChildrenFragment pages built with the
 * arguments 1, 2 and 3; any other type gets a single GxysInformChildrenTwoFragment built with 3.
 * The pager adapter serves the fragments list, and the tabs that setupWithViewPager creates from
 * it get a custom view with a label. The tab listener switches the page and recolors the label
 * text, and the back view finishes the activity.
 */
package com.mellania.ejianli.ui.gxys;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 工序验收 我通知的那个界面
 **/
public class GxysInformActivity extends BaseActivity {

    private RelativeLayout rl_back;
    private MainViewPager view_pager;
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private TabLayout tab_layout;
    private int project_unit_type_id;
    private List<ImageView> imageViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gxys_inform);
        fetchIntent();
        bindViews();
        initViewPager();
        setListener();
    }

    private void fetchIntent() {
        // The stored unit type string is turned into an int that decides which pages initViewPager
        // builds.
        project_unit_type_id = Util.parseInt(SpUtils.getInstance(context).getString("unit_type", ""));

    }

    //使用viewpager实现分页
    private void initViewPager() {
        GxysInformChildrenFragment overFragment = new GxysInformChildrenFragment("1");
        GxysInformChildrenFragment changeFragment = new GxysInformChildrenFragment("2");
        GxysInformChildrenFragment rejectFragment = new GxysInformChildrenFragment("3");
        // Created every time but added only for unit types other than 2 and 3.
        GxysInformChildrenTwoFragment overTwoFragment = new GxysInformChildrenTwoFragment("3");
        //按单位类型显示不同的页面
        if (project_unit_type_id == 2 || project_unit_type_id == 3) {
            fragments.add(overFragment);
            fragments.add(changeFragment);
            fragments.add(rejectFragment);
        } else {
            fragments.add(overTwoFragment);
        }
        // The fragments list is filled before the adapter is set, since the adapter reads it for
        // its count and pages.
        InspectionAdapter childrenAdapter = new InspectionAdapter(getSupportFragmentManager());
        view_pager.setAdapter(childrenAdapter);
        view_pager.setCurrentItem(0);
        // setupWithViewPager makes one tab per adapter page, so getTabAt(i) in the loop below
        // lines up with fragments.get(i).
        tab_layout.setupWithViewPager(view_pager);
        tab_layout.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < fragments.size(); i++) {
            TabLayout.Tab tabAt = tab_layout.getTabAt(i);
            tabAt.setCustomView(R.layout.tab_item_one_add);
            TextView textView = (TextView) tabAt.getCustomView().findViewById(R.id.tv_name);
            ImageView iv_change = (ImageView) tabAt.getCustomView().findViewById(R.id.iv_change);
            // Labels go by tab index; with a single page only case 0 runs, so that tab reads as
            // the accepted list. The first tab starts colored because page 0 is selected first.
            switch (i) {
                case 0:
                    textView.setText("已验收");
                    textView.setTextColor(getResources().getColor(R.color.bg_blue));
                    iv_change.setVisibility(View.GONE);
                    break;
                case 1:
                    textView.setText("被驳回");
                    iv_change.setVisibility(View.GONE);
                    break;
                case 2:
                    textView.setText("需整改");
                    iv_change.setVisibility(View.GONE);
                    break;
            }
            // Gathers each tab's change icon, one per tab, in tab order.
            imageViews.add(iv_change);
        }

    }

    private void bindViews() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        view_pager = (MainViewPager) findViewById(R.id.view_pager);
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
    }

    private void setListener() {
        rl_back.setOnClickListener(this);
        tab_layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager to the tapped tab's page and colors that tab's label;
                // onTabUnselected turns the label of the tab left behind back to gray.
                view_pager.setCurrentItem(tab.getPosition());
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_name);
                ImageView view = (ImageView) tab.getCustomView().findViewById(R.id.iv_change);
                textView.setTextColor(getResources().getColor(R.color.blue_3aace9));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_name);
                textView.setTextColor(getResources().getColor(R.color.font_gray));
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
            case R.id.rl_back:
                finish();
                break;

        }
    }

    /**
     * Serves pages straight from the fragments list, so page count and order follow what
     * initViewPager added.
     */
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
    }

}
