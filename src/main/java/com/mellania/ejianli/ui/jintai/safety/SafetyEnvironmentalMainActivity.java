/*
 * Hosts a two-page ViewPager of SafeInControlFragment instances, with a pair of title tabs that
 * follow the selected page and also switch it. The pages' arguments depend on which
 * Util.isCurrentUnitIs... check holds. onCreate runs in a fixed order: it reads the stored
 * project_group_id, looks up the views, sets role-specific titles and the add button's visibility,
 * builds the fragments, and then attaches listeners. Search and add open their screens with
 * request code 1, either from the layout buttons or from the base class's right-hand title
 * actions.
 */
package com.mellania.ejianli.ui.jintai.safety;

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

public class SafetyEnvironmentalMainActivity extends BaseActivity {

    private final int TO_ADD = 1;
    private LinearLayout ll_back;
    private TextView tv_title;
    private RelativeLayout rl_title_type;
    private LinearLayout ll_title_type;
    private TextView tv_internal_control;
    private TextView tv_first_party;
    private ViewPager vp_content;
    private LinearLayout ll_add;
    private LinearLayout ll_search;
    private RelativeLayout rl_title;
    private LinearLayout ll_content;
    private String project_group_id;
    /**
     * Filled once by initViewPager and read by SafetyAdapter, so a page index equals an index into
     * this list.
     */
    private List<SafeInControlFragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private List<GetjtSafetyDangerTypes.TypeInfo> types = new ArrayList<>();
    /**
     * Values passed as each fragment's myall argument: MY for the first page in both roles, ALL
     * only for the second page under isCurrentUnitIsJiafang.
     */
    private final int MY = 1;
    private final int ALL = 0;
    private View v_base_infobar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_safety_environmental_main, R.id.rl_title,
                R.id.vp_content);
        // fetchIntent must run first so project_group_id is set before the check at the end.
        // bindViews must come before initData and initViewPager, which use the looked-up views.
        fetchIntent();
        bindViews();
        initData();
        initViewPager();
        bindListener();
        // Runs after initData, so for non-Jiafang units an empty stored project_group_id hides the
        // add button even when the leader flag made it visible.
        if (!Util.isCurrentUnitIsJiafang(SafetyEnvironmentalMainActivity.this)) {
            if (TextUtils.isEmpty(project_group_id)) {
                ll_add.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Builds both pages before setting the adapter, because SafetyAdapter reports fragments.size()
     * as its count. Under Jiafang the pages differ only in myall (MY, then ALL, both with
     * internal_control 0). Under Jianli or Shigongfang both use MY and differ in internal_control
     * (1, then 0). If no branch matches, no adapter is set and the pager stays empty.
     */
    private void initViewPager() {
        if (Util.isCurrentUnitIsJiafang(context)) {
            SafeInControlFragment myFragment = new SafeInControlFragment();
            Bundle my_bundle = new Bundle();
            my_bundle.putInt("internal_control", 0);
            my_bundle.putInt("myall", MY);
            myFragment.setArguments(my_bundle);
            SafeInControlFragment allFragment = new SafeInControlFragment();
            Bundle all_bundle = new Bundle();
            all_bundle.putInt("internal_control", 0);
            all_bundle.putInt("myall", ALL);
            allFragment.setArguments(all_bundle);
            fragments.add(myFragment);
            fragments.add(allFragment);
            vp_content.setAdapter(new SafetyAdapter(getSupportFragmentManager()));
            vp_content.setCurrentItem(0);
        } else if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
            SafeInControlFragment nk_fragment = new SafeInControlFragment();
            Bundle nk_bundle = new Bundle();
            nk_bundle.putInt("internal_control", 1);
            nk_bundle.putInt("myall", MY);
            nk_fragment.setArguments(nk_bundle);
            SafeInControlFragment jiaFangFragment = new SafeInControlFragment();
            Bundle jiafang_bundle = new Bundle();
            jiafang_bundle.putInt("internal_control", 0);
            jiafang_bundle.putInt("myall", MY);
            jiaFangFragment.setArguments(jiafang_bundle);
            fragments.add(nk_fragment);
            fragments.add(jiaFangFragment);
            vp_content.setAdapter(new SafetyAdapter(getSupportFragmentManager()));
            vp_content.setCurrentItem(0);
        }


    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_internal_control://内控
                // Selection is set here as well as in onPageSelected because setCurrentItem on the
                // page already shown fires no page-selected callback.
                tv_internal_control.setSelected(true);
                tv_first_party.setSelected(false);
                vp_content.setCurrentItem(0);
                break;
            case R.id.tv_first_party://甲方
                tv_internal_control.setSelected(false);
                tv_first_party.setSelected(true);
                vp_content.setCurrentItem(1);
                break;
            case R.id.ll_search:
                // Uses request code 1, the same code the title actions use.
                Intent search = new Intent(context, SearchSafetyActivity.class);
                startActivityForResult(search, 1);
                break;
            case R.id.ll_add:
                Intent add = new Intent(context, AddSafetyEnvironmentalActivity.class);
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
        // Keeps the tabs in step with swipes: page 0 selects tv_internal_control and page 1
        // selects tv_first_party.
        vp_content.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tv_internal_control.setSelected(position == 0);
                tv_first_party.setSelected(position == 1);
            }
        });
    }

    /**
     * Title-bar hook from BaseActivity that does the same as the ll_search button.
     */
    @Override
    public void onRight1Click() {
        super.onRight1Click();
        Intent intent = new Intent(context, SearchSafetyActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Title-bar hook that does the same as the ll_add button.
     */
    @Override
    public void onRight2Click() {
        super.onRight2Click();
        Intent intent = new Intent(context, AddSafetyEnvironmentalActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Under Jiafang the tabs get fixed labels for the MY and ALL pages, and ll_add is left as it
     * is. Under Jianli or Shigongfang the tab labels come from the layout, and the add button
     * shows only when the stored leader flag is the string "1"; an absent flag reads as empty and
     * hides it. In both branches the first tab starts selected, matching page 0.
     */
    private void initData() {
        if (Util.isCurrentUnitIsJiafang(context)) {
            tv_title.setVisibility(View.GONE);
            ll_title_type.setVisibility(View.VISIBLE);
            tv_internal_control.setText("我的");
            tv_first_party.setText("全部");
            tv_internal_control.setSelected(true);
        } else if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
            tv_title.setVisibility(View.GONE);
            ll_title_type.setVisibility(View.VISIBLE);
            tv_internal_control.setSelected(true);
            String is_leader = SpUtils.getInstance(context).get("leader", "");
            if ("1".equals(is_leader)) {
                ll_add.setVisibility(View.VISIBLE);
            } else {
                ll_add.setVisibility(View.GONE);
            }

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setImgTransparent(this);
        }
        // The infobar view is shown only on the API levels where setImgTransparent was just
        // called, and is hidden below them.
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

    /**
     * Reads from SpUtils storage rather than from the launching Intent. The default is empty,
     * which onCreate treats as having no project group.
     */
    private void fetchIntent() {
        project_group_id = SpUtils.getInstance(this).getString("project_group_id", "");
    }


    /**
     * FragmentPagerAdapter keeps the fragments it creates in the FragmentManager and calls getItem
     * only for a position it has not added yet, so each prebuilt instance in fragments is handed
     * over once.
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
}
