/*
 * Hosts the work-order lists as tabs over a ViewPager, with the tab set chosen by the stored
 * work_order_auth value. Auth "0" gets two WorkOrderPublishFragment pages, built with "0,1,2,3"
 * and "4", and the add button. Any other value gets three pages: assign/receive, execute and
 * finish fragments, plus the more menu. The more menu popup leads to creating an order, following
 * orders, analysis search and group management. Each tab uses a custom view whose title turns red
 * when selected and gray when unselected.
 */
package com.mellania.ejianli.ui.dailymanager.workordermanagement;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：工作联系单列表
 */

public class WorkOrderManagementActivity extends BaseActivity {
    private ImageView iv_back;
    private ImageView iv_more;
    private ImageView iv_add;
    private TabLayout tab_layout;
    private MainViewPager view_pager;
    /**
     * Filled once in initViewPager and kept index-aligned; OrderAdapter and setLayoutStyle both
     * read them by page position.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();

    private RelativeLayout rl_top;
    private String work_order_auth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_work_order_management, R.id.rl_top, R.id.view_pager);
        // work_order_auth must be read before initViewPager picks the tabs, and views must be
        // bound before either of the next two calls uses them.
        fetchIntent();
        bindViews();
        initViewPager();
        setListener();
    }


    private void fetchIntent() {
        // Read from shared preferences; a missing key yields "" and therefore the three-tab
        // layout.
        work_order_auth = SpUtils.getInstance(context).getString("work_order_auth", "");

    }

    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        view_pager = (MainViewPager) findViewById(R.id.view_pager);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        // Selecting a tab moves the pager and recolors its title; getCustomView is non-null here
        // because setLayoutStyle gives every tab a custom view, and initViewPager runs before this
        // method.
        tab_layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                view_pager.setCurrentItem(tab.getPosition());
                TextView textView = (TextView) (tab.getCustomView()
                        .findViewById(R.id.tv_name));
                textView.setTextColor(getResources().getColor(R.color.bg_red));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = (TextView) (tab.getCustomView()
                        .findViewById(R.id.tv_name));
                textView.setTextColor(getResources().getColor(R.color.font_gray));
            }

            // Reselecting the current tab changes nothing.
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
            case R.id.iv_more:
                showMorePW();
                break;
            case R.id.iv_add:
                // Only reachable with auth "0", the one case where initViewPager makes this button
                // visible.
                Intent intent = new Intent(this, NewWorkOrderActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Each of the four options dismisses the popup before starting its screen, and none waits for
     * a result.
     */
    private void showMorePW() {
        final PopupWindow pw_order = new PopupWindow(context);
        View view = View.inflate(context, R.layout.pw_work_order, null);
        TextView tv_add = (TextView) view.findViewById(R.id.tv_add);
        TextView tv_follow = (TextView) view.findViewById(R.id.tv_follow);
        TextView tv_analysis = (TextView) view.findViewById(R.id.tv_analysis);
        TextView tv_group_management = (TextView) view.findViewById(R.id.tv_group_management);

        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw_order.dismiss();
                Intent intent = new Intent(context, NewWorkOrderActivity.class);
                startActivity(intent);
            }
        });
        tv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw_order.dismiss();
                Intent intent = new Intent(context, WorkOrderFollowActivity.class);
                startActivity(intent);
            }
        });

        tv_analysis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw_order.dismiss();
                Intent intent = new Intent(context, OrderAnalysisSearchActivity.class);
                startActivity(intent);
            }
        });

        tv_group_management.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw_order.dismiss();
                Intent intent = new Intent(context, WorkOrderGroupManageActivity.class);
                startActivity(intent);
            }
        });

        pw_order.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_order.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_order.setContentView(view);
        pw_order.setBackgroundDrawable(new BitmapDrawable());
        pw_order.setFocusable(true);
        pw_order.setOutsideTouchable(true);
        pw_order.setAnimationStyle(R.style.AnimationPreview);
        // Below Android N the menu drops down from the more icon; from N on it is placed at the
        // window's top-right, 16 pixels in from the right and 190 pixels down.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            pw_order.showAsDropDown(iv_more, 0, 0);
        } else {
            pw_order.showAtLocation(iv_more, Gravity.RIGHT | Gravity.TOP, 16, 190);
        }
    }

    private void initViewPager() {
        // "0" picks the two-page layout; every other value, including "", picks the three-page one
        // and swaps which header button shows.
        if ("0".equals(work_order_auth)) {
            WorkOrderPublishFragment workOrderPublishFragment1 = new WorkOrderPublishFragment("0,1,2,3");
            WorkOrderPublishFragment workOrderPublishFragment4 = new WorkOrderPublishFragment("4");
            tabTitles.add("未完成");
            tabTitles.add("已完成");

            fragments.add(workOrderPublishFragment1);
            fragments.add(workOrderPublishFragment4);

            iv_add.setVisibility(View.VISIBLE);
            iv_more.setVisibility(View.GONE);

        } else {
            WorkOrderAssignReceiveFragment workOrderAssignReceiveFragment = new WorkOrderAssignReceiveFragment();
            WorkOrderExecuteFragment workOrderExecuteFragment = new WorkOrderExecuteFragment();
            WorkOrderFinishFragment workOrderPublishFragment4 = new WorkOrderFinishFragment("4");

            tabTitles.add("待接单");
            tabTitles.add("待处理");
            tabTitles.add("已完成");

            fragments.add(workOrderAssignReceiveFragment);
            fragments.add(workOrderExecuteFragment);
            fragments.add(workOrderPublishFragment4);
            iv_add.setVisibility(View.GONE);
            iv_more.setVisibility(View.VISIBLE);
        }
        OrderAdapter orderAdapter = new OrderAdapter(getSupportFragmentManager());
        view_pager.setAdapter(orderAdapter);
        view_pager.setCurrentItem(0);
        // With at most three pages, a limit of 3 keeps every page alive, so switching tabs does
        // not rebuild fragments.
        view_pager.setOffscreenPageLimit(3);
        // setupWithViewPager creates the tabs from the adapter, so setLayoutStyle must run after
        // it to find and dress those tabs.
        tab_layout.setupWithViewPager(view_pager);
        tab_layout.setTabMode(TabLayout.MODE_FIXED);
        setLayoutStyle();

    }

    /**
     * For each page index, installs the tab_item_add custom view if the tab has none, sets its
     * title from tabTitles, colors the current page's title red and hides the count badge. The
     * other titles keep the layout's color until they are first deselected.
     */
    private void setLayoutStyle() {
        for (int i = 0; i < fragments.size(); i++) {
            TabLayout.Tab tabAt = tab_layout.getTabAt(i);
            if (tabAt.getCustomView() == null) {
                tabAt.setCustomView(R.layout.tab_item_add);
            }
            TextView textView = (TextView) (tabAt.getCustomView()
                    .findViewById(R.id.tv_name));
            RelativeLayout rl_count = (RelativeLayout) (tabAt.getCustomView()
                    .findViewById(R.id.rl_count));
            TextView view = (TextView) (tabAt.getCustomView()
                    .findViewById(R.id.tv_count));
            textView.setText(tabTitles.get(i));
            if (i == view_pager.getCurrentItem()) {
                textView.setTextColor(getResources().getColor(R.color.bg_red));
            }
            rl_count.setVisibility(View.GONE);
        }
    }

    /**
     * Serves the prebuilt fragments by position, so the page count always equals the size of
     * fragments.
     */
    class OrderAdapter extends FragmentPagerAdapter {
        public OrderAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragments.get(arg0);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
