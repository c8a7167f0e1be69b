/*
 * Shows a group-management screen whose pages are CommonFragment instances for one project group,
 * chosen by the signed-in user's unit type. onCreate reads the user and intent data, finds the
 * views, builds the pager, wires clicks and styles the tabs, in that order because later steps use
 * fields set by earlier ones. GroupManagementAdapter serves pages from the shared fragments list,
 * which initViewPager refills on creation and again on every onResume. Tab clicks move the pager
 * and recolour the tabs, and the settings icon opens MonthlyGroupManagementSettingsActivity with
 * the same type and group id.
 */
package com.mellania.ejianli.ui.monthlypricing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UserTools;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 小组管理
 */
public class MonthlyGroupManagementActivity extends BaseActivity {


    private String token;
    private String user_level;
    private String project_group_id;
    private TextView tv_common;
    private TextView tv_a;
    private TextView tv_b;
    private MainViewPager vp_change_list;
    private ImageView iv_back;
    private TextView tv_title;
    private int TO_SETTING = 1;
    private ImageView iv_setting;
    /**
     * 1 普通用户 2施工方 3监理方 4建设方
     */
    private String unit_type;
    private String manager_user_id;
    private String approver_user_id;
    private String approver_user_id1;
    private String approver_name;
    private String manager_name;
    /**
     *  1施工方普通用户 2监理方
     */
    private String type;
    /**
     * Shared state: initViewPager refills this list, and GroupManagementAdapter returns its
     * entries by page index.
     */
    private List<CommonFragment> fragments=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_group_management_month, R.id.ll_head, R.id.ll_content);
        // fetchIntent runs first because initViewPager and initData branch on type and pass
        // project_group_id. bindViews must come before initViewPager, which sets the adapter on
        // vp_change_list.
        fetchIntent();
        bindViews();
        initViewPager();
        bindListener();
        initData();
    }

    /**
     * Builds one page in mode "1" when type is "1", otherwise two pages in modes "2" and "3" for
     * the A and B tabs. It then installs a new adapter over them and shows page 0. Clearing first
     * stops repeated calls from onResume from adding duplicate pages.
     */
    private void initViewPager() {
        if(type.equals("1")){
            fragments.clear();
            fragments.add(new CommonFragment(project_group_id, "1"));
            Log.i("manager_user_id", manager_user_id + "___" + project_group_id);
        }else{
            fragments.clear();
            fragments.add(new CommonFragment(project_group_id, "2"));
            fragments.add(new CommonFragment(project_group_id, "3"));
        }
        GroupManagementAdapter groupManagementAdapter = new GroupManagementAdapter(getSupportFragmentManager());
        vp_change_list.setAdapter(groupManagementAdapter);
        vp_change_list.setCurrentItem(0);
        // With at most two pages, a limit of one keeps the other page alive while one is shown.
        vp_change_list.setOffscreenPageLimit(1);
    }


    /**
     * Sets the title and the tab styling. Type "1" shows only tv_common. Type "2" shows tv_a and
     * tv_b with tv_a selected and red. Any other value selects tv_b instead.
     */
    private void initData() {
        tv_title.setText("小组管理");
        if(type.equals("1")){
            tv_common.setVisibility(View.VISIBLE);
            tv_common.setSelected(true);
            tv_common.setTextColor(getResources().getColor(R.color.font_red));
        }else if(type.equals("2")){
            tv_a.setVisibility(View.VISIBLE);
            tv_b.setVisibility(View.VISIBLE);
            tv_common.setVisibility(View.GONE);
            tv_a.setSelected(true);
            tv_b.setSelected(false);
            tv_a.setTextColor(getResources().getColor(R.color.font_red));
            tv_b.setTextColor(getResources().getColor(R.color.font_black));
        }else{
            tv_a.setVisibility(View.VISIBLE);
            tv_b.setVisibility(View.VISIBLE);
            tv_common.setVisibility(View.GONE);
            tv_b.setSelected(true);
            tv_a.setSelected(false);
            tv_b.setTextColor(getResources().getColor(R.color.font_red));
            tv_a.setTextColor(getResources().getColor(R.color.font_black));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_setting:
                // Passes the same type and group id, so the settings screen works on the group
                // this screen shows.
                Intent intent = new Intent(this, MonthlyGroupManagementSettingsActivity.class);
                intent.putExtra("type", type);
                Log.i("type1",type);
                intent.putExtra("project_group_id", project_group_id);
                startActivity(intent);
                break;
            // Each tab case selects itself, colours itself red and its sibling black, then moves
            // the pager. tv_common and tv_a go to page 0 and tv_b goes to page 1, matching the
            // order in which initViewPager adds fragments.
            case R.id.tv_common:
                tv_common.setSelected(true);
                tv_common.setTextColor(getResources().getColor(R.color.font_red));
                vp_change_list.setCurrentItem(0);
                break;
            case R.id.tv_a:
                tv_b.setSelected(false);
                tv_a.setSelected(true);
                tv_a.setTextColor(getResources().getColor(R.color.font_red));
                tv_b.setTextColor(getResources().getColor(R.color.font_black));
                vp_change_list.setCurrentItem(0);
                break;
            case R.id.tv_b:
                tv_a.setSelected(false);
                tv_b.setSelected(true);
                tv_b.setTextColor(getResources().getColor(R.color.font_red));
                tv_a.setTextColor(getResources().getColor(R.color.font_black));
                vp_change_list.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    /**
     * Positions map directly to indexes in the fragments list, so the page count follows whatever
     * initViewPager last put there.
     */
    class GroupManagementAdapter extends FragmentPagerAdapter{

        public GroupManagementAdapter(FragmentManager fm) {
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

    private void bindListener() {
        tv_common.setOnClickListener(this);
        tv_a.setOnClickListener(this);
        tv_b.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and on every return, such as from the settings screen. It
        // saves the current index, rebuilds fresh pages and restores the index, so a user on tv_b
        // (index 1) comes back to index 1 instead of 0.
        int currentItem = vp_change_list.getCurrentItem();
        initViewPager();
        vp_change_list.setCurrentItem(currentItem);
    }

    /**
     * The empty-string concatenations turn the stored level and unit type into strings. Unit type
     * 2 becomes "2" and maps to type "1", unit type 3 maps to type "2", and any other value leaves
     * type unassigned.
     */
    private void fetchIntent() {
        token = SpUtils.getInstance(context).get("token", null);
        user_level = UserTools.getUser(context).getLevel() + "";
        project_group_id = getIntent().getStringExtra("project_group_id");
        unit_type = "" + UserTools.getUser(context).getUnit_type();
        if(unit_type.equals("2")){
            type = "1";
        }else if(unit_type.equals("3")){
            type = "2";
        }
    }

    private void bindViews() {
        tv_common = (TextView) findViewById(R.id.tv_common);
        tv_a = (TextView) findViewById(R.id.tv_a);
        tv_b = (TextView) findViewById(R.id.tv_b);
        vp_change_list = (MainViewPager) findViewById(R.id.vp_change_list);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_setting = (ImageView) findViewById(R.id.iv_setting);
    }
}
