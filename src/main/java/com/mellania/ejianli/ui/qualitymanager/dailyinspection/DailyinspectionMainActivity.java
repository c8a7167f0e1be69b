/*
 * Shows two pages of daily inspection lists under a shared title bar, and which pages appear
 * depends on the current unit type. onCreate reads project_group_id from SpUtils and binds the
 * views. initData then sets the header tabs and the add button, and initViewPager builds two
 * DailyinspectionFragment pages from argument bundles. Clicking a tab moves the pager, and swiping
 * a page reselects the matching tab, so tab 0 and tab 1 must stay in the same order as fragments.
 * The search and add buttons both start their activities with request code 1.
 */
package com.mellania.ejianli.ui.qualitymanager.dailyinspection;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetjtSafetyDangerTypes;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.dailymanager.StatusBarUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 质量管理->日常检查：列表
 */
public class DailyinspectionMainActivity extends BaseActivity {

    private LinearLayout ll_back;
    private TextView tv_title;
    private RelativeLayout rl_title_type;
    private LinearLayout ll_title_type;
    private TextView tv_internal_control;
    private TextView tv_first_party;
    private LinearLayout ll_add;
    private LinearLayout ll_search;
    private RelativeLayout rl_title;
    private LinearLayout ll_content;
    private View v_base_infobar;
    private ViewPager vp_content;

    private String project_group_id;

    private final int TO_ADD = 1;

    /**
     * Pager positions follow insertion order: index 0 is paired with tv_internal_control and index
     * 1 with tv_first_party. If no unit branch in initViewPager matches, this list stays empty and
     * the pager gets no adapter.
     */
    private List<DailyinspectionFragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();//模块名称集合
    private List<GetjtSafetyDangerTypes.TypeInfo> types = new ArrayList<>();

    /**
     * These values are stored under the "myall" bundle key, and ALL is also reused as the
     * "internal_control" value for Util.isCurrentUnitIsJiafang pages.
     */
    private final int MY = 1;//我的
    private final int ALL = 0;//所有

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_daily_inspection_main, R.id.rl_title, R.id.vp_content);

        // bindViews must run before initData and initViewPager, because both dereference the view
        // fields it assigns.
        fetchIntent();
        bindViews();

        initData();

        initViewPager();

        bindListener();

        // This runs after initData, so it overrides the leader-based VISIBLE state. A unit that is
        // not Util.isCurrentUnitIsJiafang, with an empty project_group_id, never sees the add
        // button.
        if (!Util.isCurrentUnitIsJiafang(this) && TextUtils.isEmpty(project_group_id)) {
            //必须关联项目的
            ll_add.setVisibility(View.GONE);
        }
    }

    private void initViewPager() {
        // Each matching branch adds exactly two fragments and then sets the adapter. Creating the
        // adapter after the list is filled means getCount reports 2 from the start.
        if (Util.isCurrentUnitIsJiafang(context)) {
            //甲方
            DailyinspectionFragment myFragment = new DailyinspectionFragment();
            Bundle my_bundle = new Bundle();
            // Both Util.isCurrentUnitIsJiafang pages use internal_control 0 and differ only by
            // "myall". MY is added first and ALL second, matching the "我的" and "全部" labels set in
            // initData.
            my_bundle.putInt("internal_control", ALL);
            my_bundle.putInt("myall", MY);
            myFragment.setArguments(my_bundle);
            DailyinspectionFragment allFragment = new DailyinspectionFragment();
            Bundle all_bundle = new Bundle();
            all_bundle.putInt("internal_control", ALL);
            all_bundle.putInt("myall", ALL);
            allFragment.setArguments(all_bundle);
            fragments.add(myFragment);
            fragments.add(allFragment);
            vp_content.setAdapter(new SafetyAdapter(getSupportFragmentManager()));
            vp_content.setCurrentItem(0);
        } else if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
            //监理、施工方
            DailyinspectionFragment nk_fragment = new DailyinspectionFragment();
            Bundle nk_bundle = new Bundle();
            // Pages for this branch carry no "myall" key and are told apart only by
            // internal_control: 1 for the first page and 0 for the second.
            nk_bundle.putInt("internal_control", 1);
            nk_fragment.setArguments(nk_bundle);
            DailyinspectionFragment jiaFangFragment = new DailyinspectionFragment();
            Bundle jiafang_bundle = new Bundle();
            jiafang_bundle.putInt("internal_control", 0);
            jiaFangFragment.setArguments(jiafang_bundle);
            fragments.add(nk_fragment);
            fragments.add(jiaFangFragment);
            vp_content.setAdapter(new SafetyAdapter(getSupportFragmentManager()));
            vp_content.setCurrentItem(0);
        }
    }

    /**
     * Reads the activity's fragments list directly, so the list must be fully built before the
     * adapter is attached.
     */
    class SafetyAdapter extends FragmentPagerAdapter {

        public SafetyAdapter(FragmentManager fm) {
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

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;

            case R.id.tv_internal_control:
                // The tab highlight is set here directly, and onPageSelected sets it again once
                // the pager moves; both paths keep exactly one tab selected.
                tv_internal_control.setSelected(true);
                tv_first_party.setSelected(false);
                vp_content.setCurrentItem(0);
                break;
            case R.id.tv_first_party:
                tv_internal_control.setSelected(false);
                tv_first_party.setSelected(true);
                vp_content.setCurrentItem(1);
                break;
            case R.id.ll_search:
                Intent search = new Intent(context, SearchDailyinspectionActivity.class);
                startActivityForResult(search, 1);
                break;
            case R.id.ll_add:
                Intent add = new Intent(context, AddDailyinspectionActivity.class);
                startActivityForResult(add, 1);
                break;
            default:
                break;
        }
    }

    private void bindListener() {
        ll_back.setOnClickListener(this);
        ll_add.setOnClickListener(this);
        tv_internal_control.setOnClickListener(this);
        tv_first_party.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        // Keeps the header tabs in step with swipes. For example, swiping to position 1 deselects
        // tv_internal_control and selects tv_first_party.
        vp_content.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tv_internal_control.setSelected(position == 0);
                tv_first_party.setSelected(position == 1);
            }
        });
    }


    private void initData() {
        if (Util.isCurrentUnitIsJiafang(context)) {
            tv_title.setVisibility(View.GONE);
            ll_title_type.setVisibility(View.VISIBLE);
            tv_internal_control.setText("我的");
            tv_first_party.setText("全部");
            // Preselects the first tab to match setCurrentItem(0) in initViewPager.
            tv_internal_control.setSelected(true);

        } else if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
            tv_title.setVisibility(View.GONE);
            ll_title_type.setVisibility(View.VISIBLE);
            tv_internal_control.setSelected(true);
            // Only a stored "leader" value of exactly "1" shows the add button. A missing value
            // falls back to "", which hides it.
            if ("1".equals(SpUtils.getInstance(context).get("leader", ""))) {
                //是负责人
                ll_add.setVisibility(View.VISIBLE);
            } else {
                ll_add.setVisibility(View.GONE);
            }
        }


        //初始化状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The status bar is made transparent only on Lollipop and later. v_base_infobar is
            // shown under the same condition, presumably to fill the space the bar no longer
            // covers.
            StatusBarUtil.setImgTransparent(this);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            v_base_infobar.setVisibility(View.VISIBLE);
        } else {
            v_base_infobar.setVisibility(View.GONE);
        }

    }


    private void bindViews() {
        vp_content = (ViewPager) findViewById(R.id.vp_content);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_title_type = (RelativeLayout) findViewById(R.id.rl_title_type);
        ll_title_type = (LinearLayout) findViewById(R.id.ll_title_type);
        tv_internal_control = (TextView) findViewById(R.id.tv_internal_control);
        tv_first_party = (TextView) findViewById(R.id.tv_first_party);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        v_base_infobar = findViewById(R.id.v_base_infobar);
    }

    private void fetchIntent() {
        // Reads from shared preferences, not from the Intent, and defaults to "". onCreate treats
        // an empty string as having no linked project.
        project_group_id = SpUtils.getInstance(this).getString("project_group_id", "");
    }
}
