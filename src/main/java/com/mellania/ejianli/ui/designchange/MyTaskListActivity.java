/*
 * Hosts five task lists for one project group in a pager, one MyTaskListFragment per page, each
 * built with the group id and a status code string. initViewPager creates the fragments and fixes
 * their page order, and VpContentAdapter hands them to the pager. onClick moves the pager to the
 * page for the tapped tab, while selected highlights that tab. The highlight changes only through
 * selected, which runs at setup and on tab taps.
 */
package com.mellania.ejianli.ui.designchange;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;

/**
 * 我的任务列表
 */
public class MyTaskListActivity extends BaseActivity {
    /**
     * Group id from the launching intent, passed unchanged to every fragment; null if the extra is
     * missing.
     */
    private String project_group_id;

    private ImageView iv_back;
    private TextView tv_pending_approval;
    private TextView tv_pending_declaration;
    private TextView tv_ongoing;
    private TextView tv_invalid;
    private TextView tv_finish;
    private MainViewPager mvp_content;

    /**
     * Page list in pager order; VpContentAdapter serves fragments from it by index.
     */
    private ArrayList<MyTaskListFragment> fragments = new ArrayList<MyTaskListFragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_my_task_list, R.id.rl_head, R.id.ll_content);
        fetchIntent();
        bindViews();
        // initViewPager needs bindViews to have found mvp_content and the tabs, and fetchIntent to
        // have set the group id.
        initViewPager();
        bindListener();
    }

    private void initViewPager() {
        // Fragments are created in one order but added in another, so the add calls below decide
        // page order.
        MyTaskListFragment mf1 = new MyTaskListFragment(project_group_id, "4");
        MyTaskListFragment mf2 = new MyTaskListFragment(project_group_id, "5");
        MyTaskListFragment mf3 = new MyTaskListFragment(project_group_id, "1");
        MyTaskListFragment mf4 = new MyTaskListFragment(project_group_id, "3");
        MyTaskListFragment mf5 = new MyTaskListFragment(project_group_id, "2");

        // Resulting pages: 0 has code "5", 1 has "4", 2 has "1", 3 has "3" and 4 has "2". The
        // tab-to-index mapping in onClick depends on this order.
        fragments.add(mf2);
        fragments.add(mf1);
        fragments.add(mf3);
        fragments.add(mf4);
        fragments.add(mf5);

        VpContentAdapter vpca = new VpContentAdapter(getSupportFragmentManager());
        mvp_content.setAdapter(vpca);
        // Page 0 is paired with the first tab, so the pager and the highlight start out in
        // agreement.
        mvp_content.setCurrentItem(0);
        selected(tv_pending_approval);
    }

    /**
     * Resets all five tabs to unselected black, then marks the given one selected and red, so
     * exactly one tab is highlighted after each call.
     */
    private void selected(TextView tv) {
        tv_pending_approval.setSelected(false);
        tv_pending_declaration.setSelected(false);
        tv_ongoing.setSelected(false);
        tv_invalid.setSelected(false);
        tv_finish.setSelected(false);
        tv_pending_approval.setTextColor(getResources().getColor(R.color.font_black));
        tv_pending_declaration.setTextColor(getResources().getColor(R.color.font_black));
        tv_ongoing.setTextColor(getResources().getColor(R.color.font_black));
        tv_invalid.setTextColor(getResources().getColor(R.color.font_black));
        tv_finish.setTextColor(getResources().getColor(R.color.font_black));

        tv.setSelected(true);
        tv.setTextColor(getResources().getColor(R.color.font_red));
    }

    private void bindListener() {
        iv_back.setOnClickListener(this);
        tv_pending_approval.setOnClickListener(this);
        tv_pending_declaration.setOnClickListener(this);
        tv_ongoing.setOnClickListener(this);
        tv_invalid.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Each tab sets its highlight, then jumps to its fixed page index; e.g. tv_invalid
            // goes to page 3, the fragment with code "3".
            case R.id.tv_pending_approval:
                selected(tv_pending_approval);
                mvp_content.setCurrentItem(0);
                break;
            case R.id.tv_pending_declaration:
                selected(tv_pending_declaration);
                mvp_content.setCurrentItem(1);
                break;
            case R.id.tv_ongoing:
                selected(tv_ongoing);
                mvp_content.setCurrentItem(2);
                break;
            case R.id.tv_invalid:
                selected(tv_invalid);
                mvp_content.setCurrentItem(3);
                break;
            case R.id.tv_finish:
                selected(tv_finish);
                mvp_content.setCurrentItem(4);
                break;
            default:
                break;
        }
    }

    private void fetchIntent() {
        project_group_id = getIntent().getStringExtra("project_group_id");
    }


    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_pending_approval = (TextView) findViewById(R.id.tv_pending_approval);
        tv_pending_declaration = (TextView) findViewById(R.id.tv_pending_declaration);
        tv_ongoing = (TextView) findViewById(R.id.tv_ongoing);
        tv_invalid = (TextView) findViewById(R.id.tv_invalid);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        mvp_content = (MainViewPager) findViewById(R.id.mvp_content);
    }

    /**
     * Returns the prebuilt instances rather than creating new ones; the count follows the list
     * size, which is five here.
     */
    class VpContentAdapter extends FragmentPagerAdapter {
        public VpContentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the FragmentManager does not already
            // hold the fragment for that position.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
