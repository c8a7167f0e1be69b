/*
 * Hosts two swipeable pages of one project's data, the task file list and the independent document
 * list, under a pair of toggle buttons. onCreate reads the ids from the launching intent, builds
 * both fragments from one Bundle holding project_id and template_type_id, and selects the task
 * page. Tapping a button highlights it and moves the pager to the matching index, while the search
 * icon forwards every id from the intent to DataSearchActivity.
 */
package com.mellania.ejianli.base.project.updatehistorydata;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mellania.R;
import com.mellania.ejianli.base.project.historydata.DataSearchActivity;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 *  数据库  任务和独立单据列表页面
 */
public class TaskIndependenceDataActivity extends BaseActivity {

    private ImageView iv_back;
    private Button btn_task;//任务
    private Button btn_independence;//独立单据

    private ImageView iv_search;
    private MainViewPager vp_data;

    /**
     * Copied from the launching intent; project_id and template_type_id go to both fragments, and
     * all five are passed on to the search screen.
     */
    private String project_id;
    private String originated;
    private String project_group_id;
    private String template_type_id;
    private String name;

    /**
     * Page order is fixed: index 0 is the task fragment and index 1 the independent one, matching
     * the setCurrentItem calls in onClick.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private VpContentAdapter vpContentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindView looks up its views, and fetchIntent must run
        // before initViewPager reads the ids.
        setViewLoad(R.layout.activity_task_dependece_data, R.id.rl_head, R.id.vp_data);
        fetchIntent();
        bindView();
        setListener();
        initViewPager();
        initData(btn_task);
    }

    /**
     * Clears both buttons to unselected white and then marks the given one selected in red, so
     * exactly one button is highlighted.
     */
    private void initData(Button b) {
        btn_task.setSelected(false);
        btn_task.setTextColor(getResources().getColor(R.color.white));
        btn_independence.setSelected(false);
        btn_independence.setTextColor(getResources().getColor(R.color.white));

        b.setSelected(true);
        b.setTextColor(getResources().getColor(R.color.font_red));
    }

    private void initViewPager() {
        TaskDataFragment taskDataFragment = new TaskDataFragment();
        Bundle b = new Bundle();
        b.putString("project_id", project_id);
        b.putString("template_type_id", template_type_id);
        taskDataFragment.setArguments(b);

        IndependenceDataFragment independenceDataFragment = new IndependenceDataFragment();
        // Both fragments receive the same Bundle instance with the same two ids.
        independenceDataFragment.setArguments(b);

        fragments.add(taskDataFragment);
        fragments.add(independenceDataFragment);

        vpContentAdapter = new VpContentAdapter(getSupportFragmentManager());
        vp_data.setAdapter(vpContentAdapter);

        vp_data.setCurrentItem(0);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        btn_task.setOnClickListener(this);
        btn_independence.setOnClickListener(this);
        iv_search.setOnClickListener(this);
    }

    private void bindView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        btn_task = (Button) findViewById(R.id.btn_task);
        btn_independence = (Button) findViewById(R.id.btn_independence);

        iv_search = (ImageView) findViewById(R.id.iv_search);

        vp_data = (MainViewPager) findViewById(R.id.vp_data);
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        project_id = intent.getStringExtra("project_id");
        originated = intent.getStringExtra("originated");
        project_group_id = intent.getStringExtra("project_group_id");
        template_type_id = intent.getStringExtra("template_type_id");
        name = intent.getStringExtra("name");
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search:
                Intent intent = new Intent(TaskIndependenceDataActivity.this, DataSearchActivity.class);
                intent.putExtra("project_id", project_id);
                intent.putExtra("project_group_id", project_group_id);
                intent.putExtra("template_type_id", template_type_id);
                intent.putExtra("originated", originated);
                intent.putExtra("name", name);
                startActivity(intent);
                break;
            case R.id.btn_task:
                initData(btn_task);
                vp_data.setCurrentItem(0);
                break;
            case R.id.btn_independence:
                initData(btn_independence);
                vp_data.setCurrentItem(1);
                break;
        }
    }

    class VpContentAdapter extends FragmentPagerAdapter {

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
    }

}
