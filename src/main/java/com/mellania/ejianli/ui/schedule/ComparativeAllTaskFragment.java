/*
 * Builds a tabbed task screen: a title row of TextViews above a MainViewPager whose four pages are
 * ComparativeAnalysisListFragment instances that differ only in their "status" argument. initView
 * fixes the call order: the arguments are read before the pages are built, because each page
 * copies analyze_id and type when it is created, and the views are bound before the pager and
 * listeners use them. Tapping a title selects the pager page with the same index and recolours the
 * titles, so the title row's child order must match the order of the fragments list.
 */
package com.mellania.ejianli.ui.schedule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 对比分析全部任务
 */
public class ComparativeAllTaskFragment extends BaseFragment {
    private View view;
    private LinearLayout ll_title;
    private TextView tv_tobe_executed;
    private TextView tv_tobe_confirm;
    private TextView tv_has_confirmed;
    private MainViewPager mvp_schedule_task_list;

    private String analyze_id;
    private String type;

    /**
     * Pages in pager order; the adapter reads this list, so list index i is pager page i.
     */
    private List<BaseFragment> fragments =new ArrayList<BaseFragment>();

    @Override
    public View initView() {
        view=createViewLoad(R.layout.fragment_comparative_assigned,R.id.ll_title,R.id.mvp_schedule_task_list);
        // fetcIntent must come before initViewPager, which copies analyze_id and type into every
        // page, and bindViews must come before initViewPager and bindListener, which both use
        // ll_title and the pager.
        fetcIntent();
        bindViews();
        initViewPager();
        bindListener();
        initDatas();

        return view;
    }

    private void initDatas() {
    }

    private void bindListener() {
        // Every child of ll_title is cast to TextView, so the title row may only hold TextViews,
        // and child i is treated as the title for page i.
        for (int i = 0; i <ll_title.getChildCount() ; i++) {
            // A final copy of the loop index, so each anonymous listener keeps the index of its
            // own title.
            final int index = i;
            TextView tv = (TextView) ll_title.getChildAt(i);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On every tap all titles are visited: the tapped one is selected, turned red
                    // and moves the pager, and each other one is cleared to black, so one title is
                    // highlighted at a time.
                    for (int j = 0; j <ll_title.getChildCount() ; j++) {
                        TextView tv = (TextView) ll_title.getChildAt(j);
                        if (index == j) {
                            tv.setSelected(true);
                            tv.setTextColor(getResources().getColor(R.color.font_red));
                            mvp_schedule_task_list.setCurrentItem(j);
                        } else {
                            tv.setSelected(false);
                            tv.setTextColor(getResources().getColor(R.color.font_black));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
        }
    }

    private void initViewPager() {

        BaseFragment fragment1 = new ComparativeAnalysisListFragment();
        Bundle arguments1 = new Bundle();
        arguments1.putString("analyze_id",analyze_id);
        // Concatenating with "" turns a null type into the text "null" instead of storing null.
        arguments1.putString("type",""+type);
        arguments1.putInt("status",1);
        fragment1.setArguments(arguments1);

        BaseFragment fragment2 = new ComparativeAnalysisListFragment();
        Bundle arguments2 = new Bundle();
        arguments2.putString("analyze_id",analyze_id);
        arguments2.putString("type",""+type);
        arguments2.putInt("status",2);
        fragment2.setArguments(arguments2);

        BaseFragment fragment3 = new ComparativeAnalysisListFragment();
        Bundle arguments3 = new Bundle();
        arguments3.putString("analyze_id",analyze_id);
        arguments3.putString("type",""+type);
        // Page three carries status 5 and page four status 4, so the status is not derived from
        // the page index.
        arguments3.putInt("status",5);
        fragment3.setArguments(arguments3);

        BaseFragment fragment4 = new ComparativeAnalysisListFragment();
        Bundle arguments4 = new Bundle();
        arguments4.putString("analyze_id",analyze_id);
        arguments4.putString("type",""+type);
        arguments4.putInt("status",4);
        fragment4.setArguments(arguments4);

        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        fragments.add(fragment4);

        // The child fragment manager is used because the pages are nested inside this fragment.
        mvp_schedule_task_list.setAdapter(new VpContentAdapter(getChildFragmentManager()));
        mvp_schedule_task_list.setCurrentItem(0);
        // The starting state matches a tap on the first title: page 0 shown, first title selected
        // and red.
        ll_title.getChildAt(0).setSelected(true);
        ((TextView) ll_title.getChildAt(0)).setTextColor(getResources().getColor(R.color.font_red));

    }

    private void fetcIntent() {
        // getArguments() must be non-null, so this fragment must be created with a Bundle; a
        // missing key yields null.
        analyze_id=getArguments().getString("analyze_id");
        type=getArguments().getString("type");
    }

    private void bindViews() {
        ll_title= (LinearLayout) view.findViewById(R.id.ll_title);
        tv_tobe_executed= (TextView) view.findViewById(R.id.tv_tobe_executed);
        tv_tobe_confirm= (TextView) view.findViewById(R.id.tv_tobe_confirm);
        tv_has_confirmed= (TextView) view.findViewById(R.id.tv_has_confirmed);
        mvp_schedule_task_list= (MainViewPager) view.findViewById(R.id.mvp_schedule_task_list);
    }

    /**
     * Serves the prebuilt fragments list, so getItem returns the same instances instead of
     * creating new ones.
     */
    class VpContentAdapter extends FragmentPagerAdapter {

        public VpContentAdapter(FragmentManager fm) {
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
