/*
 * Shows the tasks of one comparative analysis in two pages, the user's own tasks and all tasks,
 * each a fragment given the analyze_id from the intent and a type string. The two header labels
 * act as tabs: selectTab marks one label selected and red, the other black, and moves the pager to
 * the same index.
 */
package com.mellania.ejianli.ui.schedule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 对比分析的任务列表：“我执行的”和“全部任务”两页
 */
public class ComparativeAnalysisListActivity extends BaseActivity {

    /** 我执行的 */
    private static final String TYPE_EXECUTED = "1";
    /** 全部任务 */
    private static final String TYPE_ALL = "2";

    private TextView tv_tab_executed;
    private TextView tv_tab_all;
    private MainViewPager mvp_comparative_task;
    private String analyze_id;
    /**
     * Index order here must match the indices that selectTab and onClick use.
     */
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_comparative_analysis_tasks);
        setBaseTitle("对比分析任务");
        analyze_id = getIntent().getStringExtra("analyze_id");
        bindViews();
        initViewPager();
        // Called after the adapter is set so setCurrentItem has pages to move to, and so the first
        // tab starts highlighted.
        selectTab(0);
    }

    private void bindViews() {
        tv_tab_executed = (TextView) findViewById(R.id.tv_tab_executed);
        tv_tab_all = (TextView) findViewById(R.id.tv_tab_all);
        mvp_comparative_task = (MainViewPager) findViewById(R.id.mvp_comparative_task);
        tv_tab_executed.setOnClickListener(this);
        tv_tab_all.setOnClickListener(this);
    }

    private void initViewPager() {
        BaseFragment executedFragment = new ComparativeExecutedFragment();
        Bundle executedArguments = new Bundle();
        executedArguments.putString("analyze_id", analyze_id);
        // Each page gets its own Bundle, so the two fragments do not share argument state.
        executedArguments.putString("type", TYPE_EXECUTED);
        executedFragment.setArguments(executedArguments);

        BaseFragment allTaskFragment = new ComparativeAllTaskFragment();
        Bundle allArguments = new Bundle();
        allArguments.putString("analyze_id", analyze_id);
        allArguments.putString("type", TYPE_ALL);
        allTaskFragment.setArguments(allArguments);

        // 页序与标签一致：0 我执行的，1 全部任务
        fragments.add(executedFragment);
        fragments.add(allTaskFragment);
        mvp_comparative_task.setAdapter(new VpContentAdapter(getSupportFragmentManager()));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_tab_executed:
                selectTab(0);
                break;
            case R.id.tv_tab_all:
                selectTab(1);
                break;
            default:
                break;
        }
    }

    private void selectTab(int index) {
        tv_tab_executed.setSelected(index == 0);
        tv_tab_all.setSelected(index == 1);
        // Both labels are recoloured on each call, so exactly one shows red; for index 1 the
        // executed label turns black and the all label red.
        tv_tab_executed.setTextColor(getResources().getColor(index == 0 ? R.color.font_red : R.color.font_black));
        tv_tab_all.setTextColor(getResources().getColor(index == 1 ? R.color.font_red : R.color.font_black));
        // Moves the pager to the page with the same index as the chosen tab.
        mvp_comparative_task.setCurrentItem(index);
    }

    class VpContentAdapter extends FragmentPagerAdapter {

        public VpContentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instances; FragmentPagerAdapter calls getItem only when it has
            // no fragment for that position yet.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
