/*
 * Shows a project's task list as four swipeable pages, one JLTaskFragment per tab, under a header
 * with back, search and project-picker controls. onCreate reads the project id and display name
 * from the launching intent, binds views and wires clicks. It then builds the fragments and their
 * titles in matching order and hands them to a MainViewPager that is linked to the TabLayout.
 * Picking a different project returns through onActivityResult, which updates the header text and
 * asks every fragment to refresh with the new id. Search opens SearchHistoryActivity with the
 * current project id.
 */
package com.mellania.ejianli.project.tasklist;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.SearchHistoryActivity;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.notice.GetTaskProjectsActivity;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

public class JLTaskListActivity extends BaseActivity {


    private TabLayout tab_layout;
    private MainViewPager view_pager;
    private LinearLayout ll_all;
    private RelativeLayout rl_top;
    private ImageView iv_back;
    private ImageView iv_search;
    private LinearLayout ll_choose_project;
    private TextView tv_project_name;

    /**
     * Pages and their tab titles are held in parallel lists. TaskAdapter reads both by the same
     * index, so they must stay the same length and order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();
    private String projectId;
    private String project_group_name;
    private String floor_name;
    private Boolean isProject;
    /**
     * Request code for the project picker; onActivityResult only acts on results tagged with this
     * value.
     */
    private static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jltask_list);
        // fetchIntent must run before initViewPager, because each fragment is built with projectId
        // as read here. bindViews must run before setListener and the final setText, which use the
        // bound views.
        fetchIntent();
        bindViews();
        setListener();
        initViewPager();
        tv_project_name.setText(floor_name);
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        projectId = intent.getStringExtra("projectId");
        project_group_name = intent.getStringExtra("project_name");
        floor_name = intent.getStringExtra("name");
        // isProject defaults to false when the extra is absent.
        isProject = intent.getBooleanExtra("isProject", false);
    }

    private void bindViews() {
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        ll_choose_project = (LinearLayout) findViewById(R.id.ll_choose_project);
        tv_project_name = (TextView) findViewById(R.id.tv_project_name);
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        view_pager = (MainViewPager) findViewById(R.id.view_pager);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        ll_choose_project.setOnClickListener(this);
        // Selecting a tab moves the pager to the same index; setupWithViewPager in initViewPager
        // also links the two.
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
            case R.id.iv_search:
                Intent intent = new Intent(JLTaskListActivity.this, SearchHistoryActivity.class);
                // The current project id is sent under the key "floorId".
                intent.putExtra("floorId", projectId);
                startActivity(intent);
                break;
            case R.id.ll_choose_project:
                Intent intent1 = new Intent(context, GetTaskProjectsActivity.class);
                // The picker's result comes back to onActivityResult under REQUEST_CODE.
                intent1.putExtra("isExistProject", false);
                startActivityForResult(intent1, REQUEST_CODE);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests, and any result code other than RESULT_OK, are ignored,
        // which leaves the current project and pages as they were.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            floor_name = data.getStringExtra("name");
            projectId = data.getStringExtra("id");
            tv_project_name.setText(floor_name);

            Boolean isProject = data.getBooleanExtra("isProject", false);
            // The cast holds because initViewPager only puts JLTaskFragment instances into
            // fragments. All four pages are refreshed with the new id, not only the visible one.
            for (int i = 0; i < fragments.size(); i++) {
                JLTaskFragment jlTaskFragment = (JLTaskFragment) fragments.get(i);
                jlTaskFragment.refresh(projectId);
            }
        }
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        // Each fragment gets its own first argument plus the same projectId. The titles below are
        // added in the same order, so tab i labels fragment i.
        JLTaskFragment jlTaskFragment1 = new JLTaskFragment("-1", projectId);
        JLTaskFragment jlTaskFragment2 = new JLTaskFragment("1", projectId);
        JLTaskFragment jlTaskFragment3 = new JLTaskFragment("2", projectId);
        JLTaskFragment jlTaskFragment4 = new JLTaskFragment("3", projectId);

        tabTitles.add("全部");
        tabTitles.add("未完成");
        tabTitles.add("待确认");
        tabTitles.add("已销项");

        fragments.add(jlTaskFragment1);
        fragments.add(jlTaskFragment2);
        fragments.add(jlTaskFragment3);
        fragments.add(jlTaskFragment4);

        // The adapter is set only after both lists are filled, since getCount and getPageTitle
        // read them directly.
        TaskAdapter inspectionAdapter = new TaskAdapter(getSupportFragmentManager());
        view_pager.setAdapter(inspectionAdapter);
        view_pager.setCurrentItem(0);

        tab_layout.setupWithViewPager(view_pager);
        // MODE_FIXED shows all four tabs across the bar at once instead of letting them scroll.
        tab_layout.setTabMode(TabLayout.MODE_FIXED);//设置标题tab的模式
    }

    /**
     * Serves pages straight from the activity's fragments list, so position i maps to the fragment
     * created at index i in initViewPager.
     */
    class TaskAdapter extends FragmentPagerAdapter {

        public TaskAdapter(FragmentManager fm) {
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
