/*
 * Hosts a tab strip and a ViewPager that pages between ZongjianZiliaoTaskFragment lists, one for
 * each child of ll_tab. initDatas creates the child fragments and forwards the project id and the
 * isZiliaoQianque flag. The first tab gets code_attr_id "1" and every later tab gets "3". Tab
 * clicks move the pager, and page changes recolor the tabs through selectTab, which keeps the
 * strip and the pager in step. bindViews must run before bindListeners and initDatas because both
 * walk ll_tab.
 */
package com.mellania.ejianli.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ZongjianZiliaoTaskListFragment extends BaseFragment implements OnFragmentRefreshListener {

    private View view;
    private LinearLayout ll_tab;
    private ViewPager vp;
    private String projectId;
    private final int PAGE_FINISHED = 0;
    private final int PAGE_RUNNING = 1;
    private boolean isZiliaoQianque = false;//是否是资料签确，默认不是

    private int pageType = PAGE_RUNNING;
    /**
     * Holds one child fragment per tab, in tab order; the pager adapter reads from it by position.
     */
    private List<Fragment> fragmentList=new ArrayList<Fragment>();

    @Override
    public View initView() {
        view = createViewLoad(R.layout.fragment_zongjian_ziliao_list, R.id.ll_tab, R.id.vp);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        return view;
    }


    private void fetchIntent() {
        // getArguments must be non-null; only projectId and the flag are read here, and
        // code_attr_id is assigned per tab later.
        Bundle bundle = getArguments();
        projectId = bundle.getString("projectId");
        isZiliaoQianque = bundle.getBoolean("isZiliaoQianque");
    }

    private void initDatas() {
        // In both branches tab 0 gets code_attr_id "1" and every other tab gets "3"; the flag is
        // also forwarded so each child picks its query condition.
        if (isZiliaoQianque) {
            for (int i = 0; i < ll_tab.getChildCount(); i++) {
                ZongjianZiliaoTaskFragment qianqueFragment = new ZongjianZiliaoTaskFragment();
                Bundle bundle = new Bundle();
                if (i==0){
                    bundle.putString("code_attr_id","1");
                }else {
                    bundle.putString("code_attr_id","3");
                }
                bundle.putString("projectId", projectId);
                bundle.putBoolean("isZiliaoQianque", isZiliaoQianque);
                qianqueFragment.setArguments(bundle);
                fragmentList.add(qianqueFragment);
            }
        } else {
            for (int i = 0; i < ll_tab.getChildCount(); i++) {
                ZongjianZiliaoTaskFragment ziliaowanzhengFragment = new ZongjianZiliaoTaskFragment();
                Bundle bundle = new Bundle();
                if (i==0){
                    bundle.putString("code_attr_id","1");
                }else {
                    bundle.putString("code_attr_id","3");
                }
                bundle.putString("projectId", projectId);
                bundle.putBoolean("isZiliaoQianque", isZiliaoQianque);
                ziliaowanzhengFragment.setArguments(bundle);
                fragmentList.add(ziliaowanzhengFragment);
            }
        }
        // getChildFragmentManager ties the pages to this fragment rather than to its activity.
        vp.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
        // Tab colors change only on a tab click or a page change, so the initial highlight comes
        // from the layout.
        vp.setCurrentItem(0);
    }



    private void bindListeners() {
        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            LinearLayout ll = (LinearLayout) ll_tab.getChildAt(i);
            // index is copied into a final local so that each click listener keeps its own tab
            // position.
            final int index = i;
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click selects the page and recolors at once; the page-change listener then
                    // calls selectTab again with the same index.
                    vp.setCurrentItem(index);
                    selectTab(index);

                }
            });
        }
        vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    /**
     * Each tab must be a LinearLayout whose first child is the TextView and whose second is the
     * indicator. The chosen tab turns red with its line shown; the others turn black with their
     * lines hidden but still taking space.
     */
    private void selectTab(int index) {
        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            LinearLayout ll = (LinearLayout) ll_tab.getChildAt(i);
            TextView tv = (TextView) ll.getChildAt(0);
            View line = ll.getChildAt(1);
            if (i == index) {
                tv.setTextColor(context.getResources().getColor(R.color.bg_red));
                line.setVisibility(View.VISIBLE);
            } else {
                tv.setTextColor(context.getResources().getColor(R.color.font_black));
                line.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void bindViews() {
        ll_tab= (LinearLayout) view.findViewById(R.id.ll_tab);
        vp = (ViewPager) view.findViewById(R.id.vp);

    }

    @Override
    public void onRefreshFragment(List<Object> list) {

    }

    /**
     * Serves the prebuilt fragments instead of creating them in getItem, so the count and order
     * follow fragmentList.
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
        public Fragment getItem(int arg0) {
            return list.get(arg0);
        }

    }
}
