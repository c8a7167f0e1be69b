/*
 * Shows a two-page pager of ZongjianConfirmTaskFragment children for one project: page 0 gets
 * code_attr_id "1" (the quality tab) and page 1 gets "3" (the safety tab). Both pages are built
 * from the projectId and isFinished arguments. For finished task lists, a filter icon opens a row
 * of options, and each tab remembers its own chosen option. Tapping a tab or an option switches
 * the pager to that tab's page and pushes the matching condition code to that page's refresh
 * listener. initView must read the arguments and bind views before listeners are attached and
 * pages are created.
 */
package com.mellania.ejianli.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 确认任务的fragment
 */
public class ZongjianConfirmTaskListFragment extends BaseFragment implements
        OnFragmentRefreshListener {

    private TextView tv_zhiliang;
    private TextView tv_anquan;
    private View v_zhiliang_line;
    private View v_anquan_line;
    private LinearLayout ll_shaixuan_tab;

    private MainViewPager vp;

    private final int PAGE_FINISHED = 0;
    private final int PAGE_RUNNING = 1;

    private ImageView iv_shaixuan;

    private String projectId;
    private boolean isFinished = false;
    private int pageType = PAGE_RUNNING;
    private View view;
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    /**
     * Condition code last pushed to a child page; shaixuanData overwrites it before every refresh.
     */
    private String condition = "1";

    private boolean isOpenShaixun = false;
    /**
     * True while the quality tab (page 0) is active, false for the safety tab (page 1); it chooses
     * both the page and the stored filter index.
     */
    private boolean isSelectZhiliang = true;//点击的质量按钮
    /**
     * Each tab keeps its own index into ll_shaixuan_tab's children, so switching tabs restores
     * that tab's earlier filter choice.
     */
    private int zhiliangSelectIndex = 0;
    private int anquanSelectIndex = 0;

    @Override
    public View initView() {
        view = createViewLoad(R.layout.fragment_zongjian_confirm_task_list, R.id.ll_tab, R.id.vp);
        // Runs before initDatas because the pages are configured from projectId and isFinished.
        fetchIntent();
        // Views must be found before bindListeners and initDatas use them.
        bindViews();
        bindListeners();

        initDatas();

        return view;
    }

    private void fetchIntent() {
        Bundle bundle = getArguments();
        // getArguments must not be null here; a missing isFinished key reads as false, which gives
        // the running-task setup.
        projectId = bundle.getString("projectId");
        isFinished = bundle.getBoolean("isFinished");
    }

    /**
     * Filled in the same order as fragmentList, so index 0 refreshes the code_attr_id "1" page and
     * index 1 the "3" page; shaixuanData relies on this pairing.
     */
    private List<OnFragmentRefreshListener> freshListenerList = new ArrayList<OnFragmentRefreshListener>();
    private void initDatas() {
        // Finished lists start with condition "1" and show the filter icon; running lists use
        // condition "2" and hide it, since filtering applies only to finished tasks.
        if (isFinished) {
            iv_shaixuan.setVisibility(View.VISIBLE);
            for (int i = 0; i < 2; i++) {
                ZongjianConfirmTaskFragment finishFragment = new ZongjianConfirmTaskFragment();
                Bundle bundle = new Bundle();
                if(i == 0){
                    bundle.putString("code_attr_id","1");
                }else {
                    bundle.putString("code_attr_id","3");
                }
                bundle.putString("condition", "1");
                bundle.putString("projectId", projectId);
                bundle.putBoolean("isFinished", isFinished);
                finishFragment.setArguments(bundle);
                fragmentList.add(finishFragment);

                freshListenerList.add(finishFragment);
            }


        } else {
            iv_shaixuan.setVisibility(View.GONE);
            for (int i = 0; i < 2; i++) {
                ZongjianConfirmTaskFragment runningFragment = new ZongjianConfirmTaskFragment();
                Bundle bundle = new Bundle();
                if(i == 0){
                    bundle.putString("code_attr_id","1");
                }else {
                    bundle.putString("code_attr_id","3");
                }
                bundle.putString("condition", "2");
                bundle.putString("projectId", projectId);
                bundle.putBoolean("isFinished", isFinished);
                runningFragment.setArguments(bundle);
                fragmentList.add(runningFragment);

                freshListenerList.add(runningFragment);
            }
        }
        // Child fragment manager is used because these pages are nested inside this fragment.
        vp.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList));

        vp.setCurrentItem(0);
    }

    private void bindListeners() {
        iv_shaixuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is hidden for running lists, but this check still makes the toggle do
                // nothing there.
                if(isFinished) {
                    isOpenShaixun = !isOpenShaixun;
                    if (isOpenShaixun) {
                        iv_shaixuan.setImageResource(R.drawable.shaixuan_red);
                        ll_shaixuan_tab.setVisibility(View.VISIBLE);
                    } else {
                        iv_shaixuan.setImageResource(R.drawable.shaixuan_gray);
                        ll_shaixuan_tab.setVisibility(View.GONE);
                    }
                }

            }
        });
        tv_zhiliang.setOnClickListener(new View.OnClickListener() {// 质量

            @Override
            public void onClick(View v) {
                // After the tab visuals change, the filter row is redrawn for this tab's stored
                // choice and closed, and then the page is switched and refreshed.
                isSelectZhiliang = true;
                tv_zhiliang.setTextColor(context.getResources().getColor(R.color.bg_red));
                v_zhiliang_line.setVisibility(View.VISIBLE);
                tv_anquan.setTextColor(context.getResources().getColor(
                        R.color.font_black));
                v_anquan_line.setVisibility(View.INVISIBLE);

                initShaixuanState();

                ll_shaixuan_tab.setVisibility(View.GONE);
                isOpenShaixun = false;
                iv_shaixuan.setImageResource(R.drawable.shaixuan_gray);
                shaixuanData();
            }
        });

        tv_anquan.setOnClickListener(new View.OnClickListener() {// 安全

            @Override
            public void onClick(View v) {
                isSelectZhiliang = false;
                tv_anquan.setTextColor(context.getResources().getColor(R.color.bg_red));
                v_anquan_line.setVisibility(View.VISIBLE);
                tv_zhiliang.setTextColor(context.getResources().getColor(R.color.font_black));
                v_zhiliang_line.setVisibility(View.INVISIBLE);

                initShaixuanState();

                ll_shaixuan_tab.setVisibility(View.GONE);
                isOpenShaixun = false;
                iv_shaixuan.setImageResource(R.drawable.shaixuan_gray);
                shaixuanData();
            }
        });
        // Each filter option is expected to be a ViewGroup whose child 0 is an ImageView and child
        // 1 a TextView; any other layout fails the casts. Only the image takes clicks.
        for(int i=0;i<ll_shaixuan_tab.getChildCount();i++){
            ViewGroup vg = (ViewGroup) ll_shaixuan_tab.getChildAt(i);
            ImageView iv = (ImageView) vg.getChildAt(0);
            TextView tv = (TextView) vg.getChildAt(1);

            // Copies the loop counter into a per-iteration local so each listener keeps its own
            // option index.
            int index = i;
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isSelectZhiliang) {
                        // The choice is saved for the active tab only, leaving the other tab's
                        // choice intact.
                        zhiliangSelectIndex = index;
                    }else {
                        anquanSelectIndex = index;
                    }
                    initShaixuanState();
                    ll_shaixuan_tab.setVisibility(View.GONE);
                    isOpenShaixun = false;
                    iv_shaixuan.setImageResource(R.drawable.shaixuan_gray);
                    shaixuanData();
                }
            });
        }
    }

    /**
     * Marks the active tab's stored option in red and every other option in grey, so the row
     * always shows exactly one selected entry.
     */
    private void initShaixuanState(){
        int selectIndex;
        if(isSelectZhiliang){
            selectIndex = zhiliangSelectIndex;
        }else {
            selectIndex = anquanSelectIndex;
        }
        for (int i = 0; i < ll_shaixuan_tab.getChildCount(); i++) {
            ViewGroup vg = (ViewGroup) ll_shaixuan_tab.getChildAt(i);
            ImageView iv = (ImageView) vg.getChildAt(0);
            TextView tv = (TextView) vg.getChildAt(1);

            if(i == selectIndex){
                iv.setImageResource(R.drawable.rect_red_select);
                tv.setTextColor(context.getResources().getColor(R.color.font_red));
            }else{
                iv.setImageResource(R.drawable.rect_unselect);
                tv.setTextColor(context.getResources().getColor(R.color.font_gray));
            }
        }
    }

    /**
     * Worked example: on a finished list with the safety tab active and anquanSelectIndex 2, the
     * pager moves to page 1, condition becomes "11", and ["11"] goes to freshListenerList.get(1).
     * Any index above 1 also maps to "11".
     */
    private void shaixuanData(){
        if(isSelectZhiliang){
            vp.setCurrentItem(0);
        }else {
            vp.setCurrentItem(1);
        }
        if(isFinished) {
            int selectIndex;
            if (isSelectZhiliang) {
                selectIndex = zhiliangSelectIndex;
            } else {
                selectIndex = anquanSelectIndex;
            }
            if (selectIndex == 0) {
                condition = "1";
            } else if (selectIndex == 1) {
                condition = "12";
            } else {
                condition = "11";
            }
        }else{
            // Running lists always refresh with condition "2", whatever option is stored.
            condition = "2";
        }

        // Child pages receive the condition as the first element of a single-element argument
        // list.
        List<Object> list = new ArrayList<Object>();
        list.add(condition);
        if(isSelectZhiliang) {
            freshListenerList.get(0).onRefreshFragment(list);
        }else{
            freshListenerList.get(1).onRefreshFragment(list);
        }
    }

    private void bindViews() {
        tv_zhiliang = (TextView) view.findViewById(R.id.tv_zhiliang);
        tv_anquan = (TextView) view.findViewById(R.id.tv_anquan);
        v_zhiliang_line = view.findViewById(R.id.v_zhiliang_line);
        v_anquan_line = view.findViewById(R.id.v_anquan_line);
        ll_shaixuan_tab = (LinearLayout) view.findViewById(R.id.ll_shaixuan_tab);
        vp = (MainViewPager) view.findViewById(R.id.vp);
        iv_shaixuan = (ImageView) view.findViewById(R.id.iv_shaixuan);
    }

    /**
     * Serves the fixed list of child fragments by position; the page count equals the list size,
     * which is 2 here.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        List<Fragment> list;

        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    /**
     * Takes no action; filter changes reach the child pages through shaixuanData instead.
     */
    @Override
    public void onRefreshFragment(List<Object> arguments) {

    }
}
