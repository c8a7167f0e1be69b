/*
 * Shows a two-page pager of UrgentFragment lists for one project group, with two tab labels that
 * switch pages, and opens GroupManagementSettingsActivity to edit the group's manager and
 * approver. On create, the launching intent is read into fields, views are looked up, the pager is
 * filled, listeners are attached and the starting tab look is set. Manager and approver data
 * travel out to the settings screen as extras, and a new manager name and id come back through
 * onActivityResult under request code 1.
 */
package com.mellania.ejianli.ui.designchange;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 小组管理
 */
public class GroupManagementActivity extends BaseActivity {
    private TextView tv_urgent, tv_nourgent;

    private MainViewPager vp_change_list;

    /**
     * Index 0 holds the page built with "0", which the tv_nourgent label shows, and index 1 the
     * page built with "1", which tv_urgent shows; UrgentAdapter serves pages straight from this
     * list.
     */
    private List<UrgentFragment> fragments = new ArrayList<UrgentFragment>();

    private ImageView iv_back, iv_setting;

    private String token;

    private String project_group_id;

    private String approver_name;// 批阅人名字

    private String approver_user_id;

    private String manager_name;// 负责人名字

    private String manager_user_id;

    private String approver_user_title;// 审核人职位

    private String manager_user_title;// 负责人职位

    private TextView tv_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_group_management, R.id.ll_head, R.id.ll_content);

        // fetchIntent must run before initViewPager, since the fragments are built from
        // project_group_id and manager_user_id, and bindViews must run before bindListener and
        // initData, which use the found views.
        fetchIntent();
        bindViews();
        initViewPager();
        bindListener();
        initData();
    }

    private void initViewPager() {
        // Each fragment receives the manager_user_id value held at this moment; a later
        // reassignment of the field in onActivityResult gives the field a new string and does not
        // alter what was passed here.
        fragments.add(new UrgentFragment(project_group_id, "0", manager_user_id));
        fragments.add(new UrgentFragment(project_group_id, "1", manager_user_id));
        UrgentAdapter urgentAdapter = new UrgentAdapter(getSupportFragmentManager());
        vp_change_list.setAdapter(urgentAdapter);
        vp_change_list.setCurrentItem(0);
        // A limit of 1 keeps the neighbouring page alive, so with only two pages both stay created
        // while switching between them.
        vp_change_list.setOffscreenPageLimit(1);
    }

    private void initData() {
        // The tv_nourgent label starts highlighted to match page 0, which initViewPager selected.
        tv_title.setText("小组管理");
        tv_nourgent.setTextColor(getResources().getColor(R.color.font_red));
        tv_urgent.setTextColor(getResources().getColor(R.color.font_black));
        tv_urgent.setSelected(false);
        tv_nourgent.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        // Each label click sets both labels' selected state and colours together with the page it
        // picks: tv_urgent shows page 1, tv_nourgent shows page 0.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_urgent:
                tv_urgent.setSelected(true);
                tv_nourgent.setSelected(false);
                tv_urgent.setTextColor(getResources().getColor(R.color.font_red));
                tv_nourgent.setTextColor(getResources().getColor(R.color.font_black));

                vp_change_list.setCurrentItem(1);
                break;
            case R.id.iv_setting:
                intent = new Intent(this, GroupManagementSettingsActivity.class);
                // The manager and approver extras are each added only when that role's user id is
                // non-null, so the settings screen gets either all three keys for a role or none
                // of them; project_group_id is always sent.
                if (manager_user_id != null) {
                    intent.putExtra("manager_user_id", manager_user_id);
                    intent.putExtra("manager_name", manager_name);
                    intent.putExtra("manager_user_title", manager_user_title);
                }
                if (approver_user_id != null) {
                    intent.putExtra("approver_user_id", approver_user_id);
                    intent.putExtra("approver_name", approver_name);
                    intent.putExtra("approver_user_title", approver_user_title);
                }
                intent.putExtra("project_group_id", project_group_id);
                // Request code 1 is the value onActivityResult checks for.
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_nourgent:
                tv_urgent.setSelected(false);
                tv_nourgent.setSelected(true);
                tv_nourgent.setTextColor(getResources().getColor(R.color.font_red));
                tv_urgent.setTextColor(getResources().getColor(R.color.font_black));

                vp_change_list.setCurrentItem(0);
                break;
        }
    }

    private void bindListener() {
        tv_urgent.setOnClickListener(this);
        tv_nourgent.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        Intent intent;
        intent = new Intent(this, GroupManagementSettingsActivity.class);
        if (manager_user_id != null) {
            intent.putExtra("manager_user_id", manager_user_id);
            intent.putExtra("manager_name", manager_name);
            intent.putExtra("manager_user_title", manager_user_title);
        }
        if (approver_user_id != null) {
            intent.putExtra("approver_user_id", approver_user_id);
            intent.putExtra("approver_name", approver_name);
            intent.putExtra("approver_user_title", approver_user_title);
        }
        intent.putExtra("project_group_id", project_group_id);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 1 is used; manager name and id are then replaced,
        // becoming null if the returned intent lacks those keys, while the manager title and
        // approver fields keep their values.
        if (resultCode == RESULT_OK && requestCode == 1) {
            manager_name = data.getStringExtra("manager_name");
            manager_user_id = data.getStringExtra("manager_user_id");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void fetchIntent() {
        // The token is read from SpUtils, with null as the default when nothing is stored.
        token = SpUtils.getInstance(context).get("token", null);

        Intent intent = getIntent();
        project_group_id = intent.getStringExtra("project_group_id");

        approver_name = intent.getStringExtra("approver_name");
        approver_user_id = intent.getStringExtra("approver_user_id");
        manager_name = intent.getStringExtra("manager_name");
        manager_user_id = intent.getStringExtra("manager_user_id");
        approver_user_title = intent.getStringExtra("approver_user_title");
        manager_user_title = intent.getStringExtra("manager_user_title");
    }

    private void bindViews() {
        tv_urgent = (TextView) findViewById(R.id.tv_urgent);
        tv_nourgent = (TextView) findViewById(R.id.tv_nourgent);
        vp_change_list = (MainViewPager) findViewById(R.id.vp_change_list);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_setting = (ImageView) findViewById(R.id.iv_setting);
    }


    /**
     * Pages come from fragments by position, and the count is that list's size, two as filled by
     * initViewPager.
     */
    class UrgentAdapter extends FragmentPagerAdapter {
        public UrgentAdapter(FragmentManager fm) {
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
