/*
 * Hosts the bidding main screen: a two-page pager of RecruitmentMainFragment instances under a
 * title bar whose two text tabs switch pages. onCreate binds the views and sets the status bar and
 * which action buttons are visible. It then builds the pager and only after that attaches the
 * click listeners, all of which are handled in onClick. The first page gets type 1 and the second
 * gets type 2 in its arguments, and each fragment uses that value to choose its own tab set. The
 * add button opens AddBiddingActivity for a result, and search opens SearchBiddingActivity.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.dailymanager.StatusBarUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 招投标主界面
 */
public class RecruitmentMainActivity extends BaseActivity {
    private LinearLayout ll_back;
    private LinearLayout ll_title_type;
    private RelativeLayout rl_title_type;
    private TextView tv_title;
    private TextView tv_bidding;
    private TextView tv_tendering;
    private LinearLayout ll_search;
    private LinearLayout ll_add;
    private MainViewPager vp_content;
    private RelativeLayout rl_title;
    private View v_base_infobar;
    /**
     * Request code used when launching AddBiddingActivity for a result.
     */
    private final int TO_ADD = 1;
    /**
     * Pages in pager order. RecruitmentAdapter serves positions 0 and 1 straight from this list.
     */
    private List<RecruitmentMainFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_recruitment_main, R.id.rl_title, R.id.vp_content);
        fetchIntent();
        bindViews();
        initData();
        initViewPager();
        bindListener();
    }

    private void bindListener() {
        // Every clickable view routes to this activity's onClick, which dispatches on the view id.
        ll_back.setOnClickListener(this);
        ll_add.setOnClickListener(this);
        tv_bidding.setOnClickListener(this);
        tv_tendering.setOnClickListener(this);
        ll_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_bidding:
                // The selected flags of the two text tabs are set only here and in initViewPager,
                // not by pager page changes in this file.
                tv_bidding.setSelected(true);
                tv_tendering.setSelected(false);
                vp_content.setCurrentItem(0);
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_search:
                Intent search = new Intent(context, SearchBiddingActivity.class);
                startActivity(search);
                break;
            case R.id.ll_add:
                Intent add = new Intent(context, AddBiddingActivity.class);
                startActivityForResult(add, TO_ADD);
                break;
            case R.id.tv_tendering:
                tv_bidding.setSelected(false);
                tv_tendering.setSelected(true);
                vp_content.setCurrentItem(1);
                break;
        }
    }

    private void initViewPager() {
        RecruitmentMainFragment bidding_fragment = new RecruitmentMainFragment();
        Bundle bidding_bundle = new Bundle();
        // With type 1 the fragment builds its tab list from TenderingFragment pages; any other
        // value builds BiddingFragment pages.
        bidding_bundle.putInt("type", 1);
        bidding_fragment.setArguments(bidding_bundle);
        RecruitmentMainFragment tendering_Fragment = new RecruitmentMainFragment();
        Bundle tendering_bundle = new Bundle();
        tendering_bundle.putInt("type", 2);
        tendering_Fragment.setArguments(tendering_bundle);
        fragments.add(bidding_fragment);
        fragments.add(tendering_Fragment);
        // The list is filled before the adapter is set because getCount reads its size.
        vp_content.setAdapter(new RecruitmentAdapter(getSupportFragmentManager()));
        vp_content.setCurrentItem(0);
        tv_bidding.setSelected(true);
        tv_tendering.setSelected(false);
    }

    private void initData() {
        // On API 21 and up the status bar is made transparent and the v_base_infobar view is
        // shown; on older versions that view is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setImgTransparent(this);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            v_base_infobar.setVisibility(View.VISIBLE);
        } else {
            v_base_infobar.setVisibility(View.GONE);
        }

         // 仅 userlevel 为 10 时显示添加入口
        String user_level = SpUtils.getInstance(context).getString("userlevel", "");
        if ("10".equals(user_level)) {
            ll_add.setVisibility(View.VISIBLE);
        } else {
            ll_add.setVisibility(View.GONE);

        }
        // Search is shown for every user level.
        ll_search.setVisibility(View.VISIBLE);
    }

    private void bindViews() {
        v_base_infobar = findViewById(R.id.v_base_infobar);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        rl_title_type = (RelativeLayout) findViewById(R.id.rl_title_type);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_title_type = (LinearLayout) findViewById(R.id.ll_title_type);
        tv_bidding = (TextView) findViewById(R.id.tv_bidding);
        tv_tendering = (TextView) findViewById(R.id.tv_tendering);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        vp_content = (MainViewPager) findViewById(R.id.vp_content);
    }

    private void fetchIntent() {

    }

    /**
     * 招投标页面的适配器
     */
    class RecruitmentAdapter extends FragmentPagerAdapter {

        public RecruitmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions map directly to list indexes, so getCount returns the list size to keep
            // them in range.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
