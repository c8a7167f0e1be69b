/*
 * Shows the problem fixes as three pages of ProcessParentFragment in a MainViewPager, with three
 * top buttons acting as tabs. Each fragment gets the project group id from SpUtils and its own
 * second argument ("1", "2" or "-1"). The fragments are added so page 0 is distribute, page 1 is
 * execute and page 2 is all, and onClick's setCurrentItem indices depend on that order.
 * selectedButton highlights the tapped button, but swiping pages does not call it.
 */
package com.mellania.ejianli.ui.processcheck;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题整改界面
 */
public class ProblemChangeActivity extends BaseActivity {

    private RelativeLayout rl_back;
    private MainViewPager view_pager;
    private Button btn_all;
    private Button btn_distribute;
    private Button btn_execute;
    private View view_top;
    private String unit_type;
    /**
     * Read from SpUtils with "-1" when nothing is stored, and passed to every page fragment.
     */
    private String project_group_id;
    /**
     * Pager positions index this list directly, so the add order in initViewPager fixes which page
     * each button opens.
     */
    private List<ProcessParentFragment> fragments = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_process_check, R.id.rl_head_month, R.id.view_pager);
        fetchIntent();
        bindViews();
        setListener();
        initViewPager();
    }


    private void initViewPager() {
        // The three fragments differ only in their second argument: "-1" for all, "1" for
        // distribute, "2" for execute.
        ProcessParentFragment allFragment = new ProcessParentFragment(project_group_id, "-1");
        ProcessParentFragment distributeFragment = new ProcessParentFragment(project_group_id, "1");
        ProcessParentFragment executeFragment = new ProcessParentFragment(project_group_id, "2");
        // Add order sets the page positions: 0 distribute, 1 execute, 2 all. This does not match
        // the button order in the layout ids.
        fragments.add(distributeFragment);
        fragments.add(executeFragment);
        fragments.add(allFragment);
        InspectionAdapter inspectionAdapter = new InspectionAdapter(getSupportFragmentManager());
        view_pager.setAdapter(inspectionAdapter);
        // Starts on page 0 and highlights btn_distribute to match, since page 0 holds
        // distributeFragment.
        view_pager.setCurrentItem(0);
        selectedButton(btn_distribute);
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        btn_all = (Button) findViewById(R.id.btn_all);
        btn_distribute = (Button) findViewById(R.id.btn_distribute);
        btn_execute = (Button) findViewById(R.id.btn_execute);
        view_pager = (MainViewPager) findViewById(R.id.view_pager);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        rl_back.setOnClickListener(this);
        btn_all.setOnClickListener(this);
        btn_distribute.setOnClickListener(this);
        btn_execute.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_all:
                selectedButton(btn_all);
                // Page 2 holds allFragment because it was added last.
                view_pager.setCurrentItem(2);
                break;
            case R.id.btn_execute:
                selectedButton(btn_execute);
                view_pager.setCurrentItem(1);
                break;
            case R.id.btn_distribute:
                selectedButton(btn_distribute);
                view_pager.setCurrentItem(0);
                break;
        }
    }

    private void fetchIntent() {
        getIntent();
        // Both values come from SpUtils, not from the intent, with "-1" as the default when a key
        // is missing.
        unit_type = SpUtils.getInstance(this).getString("unit_type", "-1");
        project_group_id = SpUtils.getInstance(this).getString("project_group_id", "-1");
    }

    /**
     * view pager适配器
     */
    class InspectionAdapter extends FragmentPagerAdapter {

        public InspectionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment at this position, so getCount is always 3 and pages
            // map one-to-one onto the fragments list.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * 顶部按钮被选中
     */
    private void selectedButton(Button button) {
        // All three buttons are cleared to unselected white text first, so after the call exactly
        // one button is selected and drawn in bg_red.
        btn_all.setSelected(false);
        btn_distribute.setSelected(false);
        btn_execute.setSelected(false);
        btn_all.setTextColor(getResources().getColor(R.color.white));
        btn_distribute.setTextColor(getResources().getColor(R.color.white));
        btn_execute.setTextColor(getResources().getColor(R.color.white));
        button.setSelected(true);
        button.setTextColor(getResources().getColor(R.color.bg_red));

    }

}
