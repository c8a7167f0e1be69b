/*
 * Shows the user's assigned schedule tasks as four lists in a pager, one list per status code in
 * NUMTYPE, with a row of custom title views in place of a TabLayout. initView reads rang, type,
 * file_id and sm_id from the arguments first. initViewPager then copies these into each child
 * ScheduleMyTaskListFragment's bundle together with that child's status code. Tapping a title
 * selects the matching page and colours the titles. changeTitleNum sets the count badge for the
 * status code it is given.
 */
package com.mellania.ejianli.ui.schedule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyAssignedFragment extends BaseFragment {

    private LinearLayout ll_title;
    private TextView tv_tobe_executed;
    private TextView tv_tobe_confirm;
    private TextView tv_rejected;
    private TextView tv_has_confirmed;
    private MainViewPager mvp_schedule_task_list;
    View view;
    private TextView tv_tobe_executed_num;
    private TextView tv_tobe_confirm_num;
    private TextView tv_rejected_num;
    private TextView tv_has_confirmed_num;

    /**
     * These codes go to each child list as "status". changeTitleNum also uses them to pick a
     * badge, which works because the four values are all different.
     */
    public static class NUMTYPE {

        /**
         * 待执行
         */
        public static int TOBE_EXECUTED = 8;
        /**
         * 待确认
         */
        public static int TOBE_CONFIRM = 2;
        /**
         * 待调整
         */
        public static int REJECTED = 5;
        /**
         * 已完成
         */
        public static int HAS_CONFIRMED = 4;

    }

    /**
     * These are copied unchanged from the fragment arguments. file_id and sm_id may be null.
     */
    private int rang;
    private int type;
    private String file_id;
    private String sm_id;

    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();

    @Override
    public View initView() {
        view = createViewLoad(R.layout.fragment_my_assigned, R.id.ll_title, R.id.mvp_schedule_task_list);

        // fetchIntent must run before initViewPager, which reads these fields. bindViews must run
        // before initViewPager and bindListener, which both use ll_title and the pager.
        fetchIntent();
        bindViews();
        initViewPager();
        bindListener();


        return view;
    }

    private void bindListener() {
        // Each child of ll_title must be a RelativeLayout whose first child is a TextView,
        // otherwise the casts throw. Child i is tied to page i, so the title order in the layout
        // must follow the order of the fragments list.
        for (int i = 0; i < ll_title.getChildCount(); i++) {
            // This final copy lets each listener remember which title it belongs to.
            final int index = i;
            TextView tv = (TextView) ((RelativeLayout) ll_title.getChildAt(i)).getChildAt(0);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All titles are visited on every tap, so exactly one ends up selected and red
                    // and the others turn black.
                    for (int j = 0; j < ll_title.getChildCount(); j++) {
                        TextView tv = (TextView) ((RelativeLayout) ll_title.getChildAt(j)).getChildAt(0);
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

    private void initViewPager() {

        // The four bundles are the same except for "status". The pages, in order, use
        // TOBE_EXECUTED (8), TOBE_CONFIRM (2), REJECTED (5) and HAS_CONFIRMED (4).
        BaseFragment fragmentExecute = new ScheduleMyTaskListFragment();
        Bundle bundleExecute = new Bundle();
        bundleExecute.putInt("rang", rang);
        bundleExecute.putInt("type", type);
        // A null file_id or sm_id is left out of the bundle, so the child reads null for it from
        // its arguments.
        if (file_id != null) {
            bundleExecute.putString("file_id", file_id);
        }
        if (sm_id != null) {
            bundleExecute.putString("sm_id", sm_id);
        }
        bundleExecute.putInt("status", NUMTYPE.TOBE_EXECUTED);
        fragmentExecute.setArguments(bundleExecute);

        BaseFragment fragmentSubmit = new ScheduleMyTaskListFragment();
        Bundle bundleSubmit = new Bundle();
        bundleSubmit.putInt("rang", rang);
        bundleSubmit.putInt("type", type);
        if (file_id != null) {
            bundleSubmit.putString("file_id", file_id);
        }
        if (sm_id != null) {
            bundleSubmit.putString("sm_id", sm_id);
        }
        bundleSubmit.putInt("status", NUMTYPE.TOBE_CONFIRM);
        fragmentSubmit.setArguments(bundleSubmit);

        BaseFragment fragmentReject = new ScheduleMyTaskListFragment();
        Bundle bundleReject = new Bundle();
        bundleReject.putInt("rang", rang);
        bundleReject.putInt("type", type);
        if (file_id != null) {
            bundleReject.putString("file_id", file_id);
        }
        if (sm_id != null) {
            bundleReject.putString("sm_id", sm_id);
        }
        bundleReject.putInt("status", NUMTYPE.REJECTED);
        fragmentReject.setArguments(bundleReject);

        BaseFragment fragmentHasConfirmed = new ScheduleMyTaskListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("rang", rang);
        bundle.putInt("type", type);
        if (file_id != null) {
            bundle.putString("file_id", file_id);
        }
        if (sm_id != null) {
            bundle.putString("sm_id", sm_id);
        }
        bundle.putInt("status", NUMTYPE.HAS_CONFIRMED);
        fragmentHasConfirmed.setArguments(bundle);

        fragments.add(fragmentExecute);
        fragments.add(fragmentSubmit);
        fragments.add(fragmentReject);
        fragments.add(fragmentHasConfirmed);

        mvp_schedule_task_list.setAdapter(new VpContentAdapter(getChildFragmentManager()));
        // This sets the starting state to page 0 with the first title highlighted, as if title 0
        // had been tapped. Note that setSelected is applied here to the RelativeLayout, while the
        // tap listener sets it on the TextView.
        mvp_schedule_task_list.setCurrentItem(0);
        // The limit of 4 keeps all pages alive, so each status list keeps its loaded data.
        mvp_schedule_task_list.setOffscreenPageLimit(fragments.size());
        ll_title.getChildAt(0).setSelected(true);
        TextView tv_tobe_executed = (TextView) ll_title.findViewById(R.id.tv_tobe_executed);
        tv_tobe_executed.setTextColor(getResources().getColor(R.color.font_red));
    }

    private void bindViews() {
        ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
        tv_tobe_executed = (TextView) view.findViewById(R.id.tv_tobe_executed);
        tv_tobe_confirm = (TextView) view.findViewById(R.id.tv_tobe_confirm);
        tv_rejected = (TextView) view.findViewById(R.id.tv_rejected);
        tv_has_confirmed = (TextView) view.findViewById(R.id.tv_has_confirmed);
        mvp_schedule_task_list = (MainViewPager) view.findViewById(R.id.mvp_schedule_task_list);
        tv_tobe_executed_num = (TextView) view.findViewById(R.id.tv_tobe_executed_num);
        tv_tobe_confirm_num = (TextView) view.findViewById(R.id.tv_tobe_confirm_num);
        tv_rejected_num = (TextView) view.findViewById(R.id.tv_rejected_num);
        tv_has_confirmed_num = (TextView) view.findViewById(R.id.tv_has_confirmed_num);
    }

    private void fetchIntent() {
        // getArguments() must not be null. getInt returns 0 for a missing rang or type.
        rang = getArguments().getInt("rang");
        type = getArguments().getInt("type");
        file_id = getArguments().getString("file_id");
        sm_id = getArguments().getString("sm_id");
    }

    /**
     * The text is set before the visibility check. "0" hides the badge and "3" shows "3", with no
     * upper cap. A string that is not numeric makes Integer.parseInt throw after setText has
     * already run. A type that matches no NUMTYPE code changes nothing.
     */
    public void changeTitleNum(String num, int type) {
        if (type == NUMTYPE.TOBE_EXECUTED) {
            tv_tobe_executed_num.setText(num);
            if (Integer.parseInt(num) == 0) {
                tv_tobe_executed_num.setVisibility(View.INVISIBLE);
            } else {
                tv_tobe_executed_num.setVisibility(View.VISIBLE);
            }
        } else if (type == NUMTYPE.TOBE_CONFIRM) {
            tv_tobe_confirm_num.setText(num);
            if (Integer.parseInt(num) == 0) {
                tv_tobe_confirm_num.setVisibility(View.INVISIBLE);
            } else {
                tv_tobe_confirm_num.setVisibility(View.VISIBLE);
            }
        } else if (type == NUMTYPE.REJECTED) {
            tv_rejected_num.setText(num);
            if (Integer.parseInt(num) == 0) {
                tv_rejected_num.setVisibility(View.INVISIBLE);
            } else {
                tv_rejected_num.setVisibility(View.VISIBLE);
            }
        } else if (type == NUMTYPE.HAS_CONFIRMED) {
            tv_has_confirmed_num.setText(num);
            if (Integer.parseInt(num) == 0) {
                tv_has_confirmed_num.setVisibility(View.INVISIBLE);
            } else {
                tv_has_confirmed_num.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * There is no getPageTitle here, because the titles come from the ll_title row and not from
     * the adapter.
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
