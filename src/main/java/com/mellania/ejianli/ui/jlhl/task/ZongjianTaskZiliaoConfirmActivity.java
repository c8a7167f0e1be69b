/*
 * Shows a project's document tasks on two pager pages, chosen with a left and a right button.
 * After the views and click handlers are bound, initDatas builds two
 * ZongjianZiliaoTaskListFragment pages. Both share the project id from SpUtils and differ only in
 * the isZiliaoQianque flag: false on the left page at position 0, true on the right page at
 * position 1. changeTab moves the pager and swaps the buttons' selected state and colors, and the
 * back area finishes the activity.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mellania.R;
import com.mellania.ejianli.fragment.ZongjianZiliaoTaskListFragment;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

public class ZongjianTaskZiliaoConfirmActivity extends BaseActivity {

    private LinearLayout ll_head;
    private RelativeLayout rl_back;
    private Button bt_left;
    private Button bt_right;
    private LinearLayout ll_content;
    private MainViewPager vp;
    private String projectId;
    /**
     * Filled in initDatas and passed by reference to the pager adapter, which serves its entries
     * by index.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private View btn_negotiate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.zongjian_ziliao_task_confirm, R.id.ll_head, R.id.ll_content);
        // Order matters, because the two calls after this one use the fields bound here.
        bindViews();
        bindListeners();
        initDatas();

    }


    private void bindViews() {
        ll_head = (LinearLayout) findViewById(R.id.ll_head);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        bt_left = (Button) findViewById(R.id.bt_left);
        btn_negotiate = findViewById(R.id.btn_negotiate);
        bt_right = (Button) findViewById(R.id.bt_right);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        vp = (MainViewPager) findViewById(R.id.vp);
    }


    private void initDatas() {
        // Uses an empty string when no project id is stored; both pages receive the same value.
        projectId = SpUtils.getInstance(context).getString("project_id", "");

        // Matches the pager starting on page 0; text colors stay as the layout sets them until
        // changeTab runs.
        bt_left.setSelected(true);

        //第一页
        ZongjianZiliaoTaskListFragment leftFragment = new ZongjianZiliaoTaskListFragment();
        Bundle leftBundle = new Bundle();
        leftBundle.putString("projectId", projectId);
        leftBundle.putBoolean("isZiliaoQianque", false);
        leftFragment.setArguments(leftBundle);
        fragmentList.add(leftFragment);

//		第二页
        ZongjianZiliaoTaskListFragment rightFragement = new ZongjianZiliaoTaskListFragment();
        Bundle rightBundle = new Bundle();
        rightBundle.putString("projectId", projectId);
        rightBundle.putBoolean("isZiliaoQianque", true);
        rightFragement.setArguments(rightBundle);
        fragmentList.add(rightFragement);

        // Both fragments are already in the list, so the adapter reports a count of 2.
        vp.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        vp.setCurrentItem(0);
    }

    private void bindListeners() {
        bt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(0);
            }
        });

        bt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(1);
            }
        });

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Index 0 selects the left button and sets its text to white; any other index selects the
     * right one. For example, changeTab(1) shows the isZiliaoQianque=true page, sets the right
     * button's text to white and the left button's text to font_black.
     */
    private void changeTab(int i) {
        vp.setCurrentItem(i);
        if (i == 0) {
            bt_left.setSelected(true);
            bt_left.setTextColor(getResources().getColor(R.color.white));
            bt_right.setSelected(false);
            bt_right.setTextColor(getResources().getColor(R.color.font_black));
        } else {
            bt_right.setSelected(true);
            bt_right.setTextColor(getResources().getColor(R.color.white));
            bt_left.setSelected(false);
            bt_left.setTextColor(getResources().getColor(R.color.font_black));
        }
    }

    /**
     * Gives back the fixed fragments by position and takes its count from the shared list, so
     * adding to fragmentList is the only way to add a page.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        List<Fragment> list;

        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }
    }

}
