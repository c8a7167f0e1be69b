/*
 * Hosts four lists of comparative-analysis items in a swipe pager. Each page is a
 * ComparativeAnalysisListFragment that gets the same analyze_id and type from this fragment's own
 * arguments, plus a different integer status. The title strip's children act as tabs: tapping
 * child j turns it red, turns the others black and moves the pager to page j. initView fixes the
 * setup order: arguments are read first so the page bundles can carry them, and views are bound
 * before the pager and tab listeners use them.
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

public class ComparativeExecutedFragment extends BaseFragment {

	private View view;

	private String analyze_id;
	private String type;

	private LinearLayout ll_title;
	private TextView tv_tobe_executed;
	private TextView tv_tobe_confirm;
	private TextView tv_has_confirmed;
	private MainViewPager mvp_schedule_task_list;
	/**
	 * Pages in pager order, filled once by initViewPager and read by VpContentAdapter by position.
	 */
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();

	@Override
	public View initView() {
		view = createViewLoad(R.layout.fragment_comparative_executed, R.id.ll_title, R.id.mvp_schedule_task_list);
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
		// Tab index j is taken as pager page j, so the title layout's children must all be
		// TextViews and appear in the same order as the fragments list.
		for (int i = 0; i < ll_title.getChildCount(); i++) {
			// Copied to a final local so each anonymous listener keeps its own tab index.
			final int index = i;
			TextView tv = (TextView) ll_title.getChildAt(i);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int j = 0; j < ll_title.getChildCount(); j++) {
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

		default:
			break;
		}
	}

	private void initViewPager() {
		BaseFragment ExecuteFragment = new ComparativeAnalysisListFragment();// 待执行
		Bundle executeBundle = new Bundle();
		executeBundle.putString("analyze_id", analyze_id);
		// Concatenating with an empty string means a missing type reaches the child as the text
		// null rather than as an absent value.
		executeBundle.putString("type", "" + type);
		executeBundle.putInt("status", 1);
		ExecuteFragment.setArguments(executeBundle);

		BaseFragment submitFragment = new ComparativeAnalysisListFragment();// 待提交
		Bundle submitBundle = new Bundle();
		submitBundle.putString("analyze_id", analyze_id);
		submitBundle.putString("type", "" + type);
		submitBundle.putInt("status", 3);
		submitFragment.setArguments(submitBundle);

		BaseFragment rejectFragment = new ComparativeAnalysisListFragment();// 被驳回
		Bundle rejectBundle = new Bundle();
		rejectBundle.putString("analyze_id", analyze_id);
		rejectBundle.putString("type", "" + type);
		rejectBundle.putInt("status", 6);
		rejectFragment.setArguments(rejectBundle);

		BaseFragment confirmedFragment = new ComparativeAnalysisListFragment();// 已确认
		Bundle confirmedBundle = new Bundle();
		confirmedBundle.putString("analyze_id", analyze_id);
		confirmedBundle.putString("type", "" + type);
		confirmedBundle.putInt("status", 9);
		confirmedFragment.setArguments(confirmedBundle);

		fragments.add(ExecuteFragment);
		fragments.add(submitFragment);
		fragments.add(rejectFragment);
		fragments.add(confirmedFragment);

		// The child fragment manager is used because the pages are nested inside this fragment
		// rather than placed directly in an activity.
		mvp_schedule_task_list.setAdapter(new VpContentAdapter(getChildFragmentManager()));
		mvp_schedule_task_list.setCurrentItem(0);
		// Applies the click handler's selected state to tab 0, so the strip matches the first page
		// before any tap.
		ll_title.getChildAt(0).setSelected(true);
		((TextView) ll_title.getChildAt(0)).setTextColor(getResources().getColor(R.color.font_red));
	}

	class VpContentAdapter extends FragmentPagerAdapter {

		public VpContentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt instance from the list rather than creating a new one, so each
			// page keeps the arguments set in initViewPager.
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	private void fetcIntent() {
		// This fragment's arguments must be set before initView runs; both values are only
		// forwarded into the page bundles.
		analyze_id = getArguments().getString("analyze_id");
		type = getArguments().getString("type");

	}

	private void bindViews() {
		ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
		tv_tobe_executed = (TextView) view.findViewById(R.id.tv_tobe_executed);
		tv_tobe_confirm = (TextView) view.findViewById(R.id.tv_tobe_confirm);
		tv_has_confirmed = (TextView) view.findViewById(R.id.tv_has_confirmed);
		mvp_schedule_task_list = (MainViewPager) view.findViewById(R.id.mvp_schedule_task_list);
	}

}
