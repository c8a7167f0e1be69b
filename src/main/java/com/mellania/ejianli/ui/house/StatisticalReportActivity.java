/*
 * Shows two pages in a ViewPager, a report page and a table page, switched by two title-bar tabs.
 * onCreate binds views, sets up the status bar area, wires the click listeners and then builds the
 * pager. Tapping a tab marks it selected, unmarks the other one and moves the pager to that page
 * index. RecAdapter serves pages straight from fragmentList.
 */
package com.mellania.ejianli.ui.house;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.dailymanager.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class StatisticalReportActivity extends BaseActivity {

    private View v_base_infobar;
    private RelativeLayout rl_title;
    private LinearLayout ll_back;
    private LinearLayout ll_title_type;
    private TextView tv_query;
    private TextView tv_statistical_table;
    private ViewPager vp_content;

    /**
     * The list order sets the page index: 0 is the report and 1 is the table, which are the
     * indices onClick uses.
     */
    private List<Fragment> fragmentList =new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_statistical_report, R.id.rl_title, R.id.vp_content);

        bindViews();
        initData();
        bindListener();
        initViewPager();
    }

    private void initData() {
        // On API 21 and above the status bar is made transparent and the v_base_infobar view is
        // shown; on older versions that view is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setImgTransparent(this);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            v_base_infobar.setVisibility(View.VISIBLE);
        } else {
            v_base_infobar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_query:
                tv_query.setSelected(true);
                tv_statistical_table.setSelected(false);
                vp_content.setCurrentItem(0);
                break;
            case R.id.tv_statistical_table:
                tv_statistical_table.setSelected(true);
                tv_query.setSelected(false);
                vp_content.setCurrentItem(1);
                break;
        }

    }

    private void bindListener() {
        ll_back.setOnClickListener(this);
        tv_query.setOnClickListener(this);
        tv_statistical_table.setOnClickListener(this);

    }

    private void initViewPager() {
        StatisticalReportFragment statisticalReportFragment = new StatisticalReportFragment();
        StatisticalTableFragment statisticalTableFragment = new StatisticalTableFragment();
        Bundle bundle = new Bundle();

        // Only the table page gets an argument, "type" set to "2"; the report page gets none.
        bundle.putString("type", "2");
        statisticalTableFragment.setArguments(bundle);
        fragmentList.add(statisticalReportFragment);
        fragmentList.add(statisticalTableFragment);

        // The adapter reads fragmentList directly, so both pages must be added before setAdapter.
        RecAdapter recAdapter = new RecAdapter(getSupportFragmentManager());
        vp_content.setAdapter(recAdapter);

        // Starts with the first tab selected and page 0 showing, the same state a tap on tv_query
        // produces.
        tv_query.setSelected(true);
        tv_statistical_table.setSelected(false);
        vp_content.setCurrentItem(0);

    }

    private void bindViews() {
        v_base_infobar = findViewById(R.id.v_base_infobar);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_title_type = (LinearLayout) findViewById(R.id.ll_title_type);
        tv_query = (TextView) findViewById(R.id.tv_query);
        tv_statistical_table = (TextView) findViewById(R.id.tv_statistical_table);
        vp_content = (ViewPager) findViewById(R.id.vp_content);
    }

    /**
     * Page count and page lookup both come from fragmentList, so the pager shows as many pages as
     * the list holds.
     */
    class RecAdapter extends FragmentPagerAdapter {

        public RecAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }


    }
}
