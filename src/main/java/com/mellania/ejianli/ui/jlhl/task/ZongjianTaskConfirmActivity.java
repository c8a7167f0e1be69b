/*
 * Shows a project's confirmation tasks on two pager pages, finished and still running, with a
 * button for each. onCreate binds the views, attaches the click handlers, then builds both pages.
 * Each page is a ZongjianConfirmTaskListFragment that gets the same project id from SpUtils and a
 * different isFinished flag. The pager adapter serves the fragments from fragmentList by position,
 * so position 0 is finished and 1 is running, which matches the indices the buttons pass to
 * changeTab. The back area closes the screen, and the cancel-assign icon opens
 * CanRevocationTaskListActitivity.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mellania.R;
import com.mellania.ejianli.fragment.ZongjianConfirmTaskListFragment;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

public class ZongjianTaskConfirmActivity extends BaseActivity {

    private LinearLayout ll_head;
    private RelativeLayout rl_back;
    private Button btn_finished;
    private Button btn_running;
    private LinearLayout ll_content;
    private MainViewPager vp;
    private String projectId;
    /**
     * Filled once in initDatas and passed by reference to the pager adapter; the order of its
     * entries fixes which page sits at which index.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private View btn_negotiate;
    private ImageView iv_cancel_assign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_zongjian_task_confirm, R.id.ll_head, R.id.ll_content);
        // Views must be bound first, because bindListeners and initDatas dereference these fields
        // and would throw a NullPointerException on a null one.
        bindViews();
        bindListeners();
        initDatas();

    }


    private void bindViews() {
        ll_head = (LinearLayout) findViewById(R.id.ll_head);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        btn_finished = (Button) findViewById(R.id.btn_finished);
        btn_negotiate = findViewById(R.id.btn_negotiate);
        btn_running = (Button) findViewById(R.id.btn_running);
        iv_cancel_assign = (ImageView) findViewById(R.id.iv_cancel_assign);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        vp = (MainViewPager) findViewById(R.id.vp);
    }

    private void initDatas() {
        // Falls back to an empty string when no project id is stored, and that value goes
        // unchanged to both pages.
        projectId = SpUtils.getInstance(context).getString("project_id", "");

        // Marks the finished tab as selected to match the pager starting on page 0; only the
        // selected state is set here, because text colors change only in changeTab.
        btn_finished.setSelected(true);
        //第一页
        ZongjianConfirmTaskListFragment finishFragment = new ZongjianConfirmTaskListFragment();
        Bundle finisBundle = new Bundle();
        finisBundle.putString("projectId", projectId);
        finisBundle.putBoolean("isFinished", true);
        finishFragment.setArguments(finisBundle);
        fragmentList.add(finishFragment);

//		第二页
        ZongjianConfirmTaskListFragment runningFragment = new ZongjianConfirmTaskListFragment();
        Bundle runingBundle = new Bundle();
        runingBundle.putString("projectId", projectId);
        runingBundle.putBoolean("isFinished", false);
        runningFragment.setArguments(runingBundle);
        fragmentList.add(runningFragment);

        // The adapter reads the list as filled above, so both fragments must be added before this
        // call for getCount to report 2.
        vp.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        vp.setCurrentItem(0);
    }

    private void bindListeners() {
        btn_finished.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(0);
            }
        });

        btn_running.setOnClickListener(new View.OnClickListener() {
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
        iv_cancel_assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(ZongjianTaskConfirmActivity.this.context,CanRevocationTaskListActitivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Moves the pager to page i, then flips the two buttons' selected state and text color; any i
     * other than 0 counts as the running tab. Button state changes only through this method, since
     * no page-change listener is registered on the pager.
     */
    private void changeTab(int i) {
        vp.setCurrentItem(i);
        if (i == 0) {
            btn_finished.setSelected(true);
            btn_finished.setTextColor(getResources().getColor(R.color.white));
            btn_running.setSelected(false);
            btn_running.setTextColor(getResources().getColor(R.color.font_black));
        } else {
            btn_running.setSelected(true);
            btn_running.setTextColor(getResources().getColor(R.color.white));
            btn_finished.setSelected(false);
            btn_finished.setTextColor(getResources().getColor(R.color.font_black));
        }
    }

    /**
     * Returns the prebuilt fragments by position instead of creating new ones, so each page keeps
     * the arguments set in initDatas.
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
