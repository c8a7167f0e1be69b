/*
 * Shows monthly-pricing items split into five status tabs, each backed by a child MonthFragment in
 * a MainViewPager, with a count badge above each tab. initView restores project_group_id and type
 * from the arguments, then binds the views. It then gathers the badges into index-ordered lists
 * and hides them, builds the five pages for status codes "1" to "5", and hooks up the tab clicks.
 * A tab click highlights that tab and moves the pager to the page with the same index.
 * onRefreshFragment writes counts into the badges by that same index.
 */
package com.mellania.ejianli.ui.monthlypricing;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint check is suppressed because this fragment gets its arguments through a constructor,
 * which keeps them in the arguments Bundle too, for a re-created fragment.
 */
@SuppressLint("ValidFragment")
public class MonthlyPricingFragment extends BaseFragment implements OnFragmentRefreshListener {

    private View view;
    private LinearLayout ll_head_design;
    private TextView tv_in_editing;
    private RelativeLayout rl_count0;
    private TextView tv_count0;
    private TextView tv_in_approval;
    private RelativeLayout rl_count1;
    private TextView tv_count1;
    private TextView tv_ongoing;
    private RelativeLayout rl_count2;
    private TextView tv_count2;
    private TextView tv_passed;
    private TextView tv_end;
    private RelativeLayout rl_count3;
    private TextView tv_count3;
    private RelativeLayout rl_count4;
    private TextView tv_count4;
    private MainViewPager vp_content;
    /**
     * Pages in tab order: index i holds the page for status code i+1, and the adapter hands them
     * out by that index.
     */
    private ArrayList<MonthFragment> fragments = new ArrayList<>();
    private String project_group_id;
    private String type;
    private String approver_user_id;
    private String approver_name;
    /**
     * Badge containers and their texts are kept in tab order 0 to 4, so onRefreshFragment can
     * address them by list index.
     */
    private List<RelativeLayout> rlCountList = new ArrayList<>();//过虑数量布局
    private List<TextView> tvCountList = new ArrayList<>();//过虑后的文本

    public MonthlyPricingFragment() {
    }

    public MonthlyPricingFragment(String project_group_id, String type) {
        this.type = type;
        this.project_group_id = project_group_id;
        // Uses the same keys that initView reads back; a fragment re-created through the empty
        // constructor gets its values only from this Bundle.
        Bundle args = new Bundle();
        args.putString("project_group_id", project_group_id);
        args.putString("type", type);
        setArguments(args);
    }

    @Override
    public View initView() {
        // Runs for both constructors. After the two-argument constructor it reads back the same
        // values, and after the empty one it is the only source. Without arguments both fields
        // stay null and are passed as null to every page.
        if (getArguments() != null) {
            project_group_id = getArguments().getString("project_group_id");
            type = getArguments().getString("type");
        }
        // The order matters: bindViews must run first, because initDatas and initViewPager read
        // the view fields it fills.
        bindViews();
        initDatas();
        initViewPager();
        binistener();

        return view;
    }

    private void initDatas() {
        // Cleared before adding, so a repeated initView does not leave ten entries where
        // onRefreshFragment expects exactly one per tab index.
        rlCountList.clear();
        rlCountList.add(rl_count0);
        rlCountList.add(rl_count1);
        rlCountList.add(rl_count2);
        rlCountList.add(rl_count3);
        rlCountList.add(rl_count4);
        tvCountList.clear();
        tvCountList.add(tv_count0);
        tvCountList.add(tv_count1);
        tvCountList.add(tv_count2);
        tvCountList.add(tv_count3);
        tvCountList.add(tv_count4);


        // Badges start hidden until onRefreshFragment reports a nonzero count.
        rl_count0.setVisibility(View.GONE);
        rl_count1.setVisibility(View.GONE);
        rl_count2.setVisibility(View.GONE);
        rl_count3.setVisibility(View.GONE);
        rl_count4.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViewPager() {
        // Every page gets the same group and type and differs only in its status code, from "1"
        // (in editing) to "5" (ended). The add order below fixes which tab index shows which
        // status.
        MonthFragment inEditingFragment = new MonthFragment(project_group_id, type, "1");
        MonthFragment inApprovalFragment = new MonthFragment(project_group_id, type, "2");
        MonthFragment onGoingFragment = new MonthFragment(project_group_id, type, "3");
        MonthFragment passedFragment = new MonthFragment(project_group_id, type, "4");
        MonthFragment endFragment = new MonthFragment(project_group_id, type, "5");
        Log.i("getBqqMainTasks", project_group_id + "--" + type + "--");
        // Cleared so that re-running initView does not append a second set of five pages.
        fragments.clear();
        fragments.add(inEditingFragment);
        fragments.add(inApprovalFragment);
        fragments.add(onGoingFragment);
        fragments.add(passedFragment);
        fragments.add(endFragment);
        // getChildFragmentManager makes the pages children of this fragment rather than of the
        // activity.
        VpContentAdapter VpContentAdapter = new VpContentAdapter(getChildFragmentManager());
        vp_content.setAdapter(VpContentAdapter);
        // Page 0 and the in-editing tab are set together, so the highlight and the visible page
        // agree at start.
        vp_content.setCurrentItem(0);
        selected(tv_in_editing);
    }

    class VpContentAdapter extends FragmentPagerAdapter {

        public VpContentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            // Returns a prebuilt page instead of creating one; FragmentPagerAdapter calls this
            // only when it has no fragment yet for that position.
            return fragments.get(arg0);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    private void binistener() {
        // This fragment handles clicks for all five tabs, and onClick tells them apart by view id.
        tv_in_editing.setOnClickListener(this);
        tv_in_approval.setOnClickListener(this);
        tv_ongoing.setOnClickListener(this);
        tv_passed.setOnClickListener(this);
        tv_end.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each tab's page index follows the add order in initViewPager: editing 0, approval 1,
        // ongoing 2, passed 3, ended 4.
        switch (v.getId()) {
            case R.id.tv_ongoing:
                selected(tv_ongoing);
                vp_content.setCurrentItem(2);
                break;
            case R.id.tv_in_editing:
                selected(tv_in_editing);
                vp_content.setCurrentItem(0);
                break;
            case R.id.tv_in_approval:
                selected(tv_in_approval);
                vp_content.setCurrentItem(1);
                break;
            case R.id.tv_passed:
                selected(tv_passed);
                vp_content.setCurrentItem(3);
                break;
            case R.id.tv_end:
                selected(tv_end);
                vp_content.setCurrentItem(4);
                break;
            default:
                break;
        }
    }

    private void selected(TextView view) {
        // Resets all five tabs first, so only the passed tab ends up selected and red, whichever
        // tab was active before.
        tv_in_editing.setSelected(false);
        tv_in_approval.setSelected(false);
        tv_ongoing.setSelected(false);
        tv_passed.setSelected(false);
        tv_end.setSelected(false);
        tv_in_editing.setTextColor(getResources().getColor(R.color.font_black));
        tv_in_approval.setTextColor(getResources().getColor(R.color.font_black));
        tv_ongoing.setTextColor(getResources().getColor(R.color.font_black));
        tv_passed.setTextColor(getResources().getColor(R.color.font_black));
        tv_end.setTextColor(getResources().getColor(R.color.font_black));
        view.setSelected(true);
        view.setTextColor(getResources().getColor(R.color.font_red));
    }

    private void bindViews() {
        // createViewLoad receives the layout plus the header and pager ids, and the lookups below
        // search the view it returns.
        view = createViewLoad(R.layout.fragment_month_pricing_design, R.id.ll_head_design, R.id.vp_content);
        ll_head_design = (LinearLayout) view.findViewById(R.id.ll_head_design);
        tv_in_editing = (TextView) view.findViewById(R.id.tv_in_editing);
        rl_count0 = (RelativeLayout) view.findViewById(R.id.rl_count0);
        tv_count0 = (TextView) view.findViewById(R.id.tv_count0);
        tv_in_approval = (TextView) view.findViewById(R.id.tv_in_approval);
        rl_count1 = (RelativeLayout) view.findViewById(R.id.rl_count1);
        tv_count1 = (TextView) view.findViewById(R.id.tv_count1);
        tv_ongoing = (TextView) view.findViewById(R.id.tv_ongoing);
        rl_count2 = (RelativeLayout) view.findViewById(R.id.rl_count2);
        tv_count2 = (TextView) view.findViewById(R.id.tv_count2);
        tv_passed = (TextView) view.findViewById(R.id.tv_passed);
        rl_count3 = (RelativeLayout) view.findViewById(R.id.rl_count3);
        tv_count3 = (TextView) view.findViewById(R.id.tv_count3);
        tv_end = (TextView) view.findViewById(R.id.tv_end);
        rl_count4 = (RelativeLayout) view.findViewById(R.id.rl_count4);
        tv_count4 = (TextView) view.findViewById(R.id.tv_count4);
        vp_content = (MainViewPager) view.findViewById(R.id.vp_content);
    }


    @Override
    public void onRefreshFragment(List<Object> list) {
        // A null list leaves all badges unchanged.
        if (null != list) {
            // Entry i updates badge i, so the list must be in tab order and hold at most five
            // entries.
            for (int i = 0; i < list.size(); i++) {
                // Each entry must be an Integer; the cast unboxes it.
                int count = (int) list.get(i);
                // Example: 0 hides the badge, 37 shows "37", and 150 shows "99+".
                if (count == 0) {
                    rlCountList.get(i).setVisibility(View.GONE);
                } else if (count <= 99) {
                    rlCountList.get(i).setVisibility(View.VISIBLE);
                    tvCountList.get(i).setText(count + "");
                } else if (count > 99) {
                    rlCountList.get(i).setVisibility(View.VISIBLE);
                    tvCountList.get(i).setText("99+");
                }
            }
        }
    }
}
