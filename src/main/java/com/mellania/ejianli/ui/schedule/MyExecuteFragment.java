/*
 * Hosts four ScheduleMyTaskListFragment pages, one per task status (1, 3, 6, 9), in a
 * MainViewPager under a row of tab titles. Each page receives this fragment's own rang, type,
 * file_id and sm_id arguments plus its status. Clicking a title selects it and moves the pager to
 * the same index, so the title order and the page order must match. changeTitleNum lets callers
 * set the count badge for a status and hides the badge when the count is zero.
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
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

// 新的计划任务 我要执行
public class MyExecuteFragment extends BaseFragment {

	View view;
	private LinearLayout ll_title;
	private TextView tv_tobe_executed;
	private TextView tv_complete;
	private TextView tv_rejected;
	private TextView tv_has_confirmed;
	private TextView tv_tobe_executed_num;
	private TextView tv_complete_num;
	private TextView tv_rejected_num;
	private TextView tv_has_confirmed_num;
	private MainViewPager mvp_schedule_task_list;
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
	private int rang;
	private String file_id;
	private int type;
	private String sm_id;

	/**
	 * These values are passed to each page as the "status" argument and matched again in
	 * changeTitleNum to pick a badge.
	 */
	public static class NUMTYPE {
		public static int TOBE_EXECUTED = 1;// 待执行
		public static int TOBE_CONFIRM = 3;// 待确认
		public static int REJECTED = 6;// 已驳回
		public static int HAS_CONFIRMED = 9;// 已批准
	}

	@Override
	public View initView() {
		view = createViewLoad(R.layout.fragment_my_execute, R.id.ll_title, R.id.mvp_schedule_task_list);
		fetchIntent();
		bindViews();
		initViewPager();
		bindListener();
		return view;
	}

	private void bindListener() {
		// Each child of ll_title must be a RelativeLayout whose first child is a TextView; any
		// other layout fails the casts.
		for (int i = 0; i < ll_title.getChildCount(); i++) {
			final int index = i;
			TextView tv = (TextView) ((RelativeLayout) ll_title.getChildAt(i)).getChildAt(0);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int j = 0; j < ll_title.getChildCount(); j++) {
						TextView tv = (TextView) ((RelativeLayout) ll_title.getChildAt(j)).getChildAt(0);
						// Only the clicked index is turned red and shown in the pager; every other
						// title is reset to black and unselected.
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

	@SuppressWarnings("deprecation")
	private void initViewPager() {
		// Page order: 0 is to-be-executed, 1 is to-be-confirmed, 2 is rejected and 3 is confirmed.
		// This order must match the title row, because clicks use the child index as the page
		// index.
		BaseFragment beExecutedFragment = new ScheduleMyTaskListFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putInt("rang", rang);
		bundle1.putInt("type", type);
		// file_id and sm_id are added only when present, so a page sees them as absent rather than
		// as a null value.
		if (file_id != null) {
			bundle1.putString("file_id", file_id);
		}
		if (sm_id != null) {
			bundle1.putString("sm_id", sm_id);
		}
		bundle1.putInt("status", NUMTYPE.TOBE_EXECUTED);
		beExecutedFragment.setArguments(bundle1);
		BaseFragment toBeSubmitFragment = new ScheduleMyTaskListFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putInt("rang", rang);
		bundle2.putInt("type", type);
		if (file_id != null) {
			bundle2.putString("file_id", file_id);
		}
		if (sm_id != null) {
			bundle2.putString("sm_id", sm_id);
		}
		bundle2.putInt("status", NUMTYPE.TOBE_CONFIRM);
		toBeSubmitFragment.setArguments(bundle2);

		BaseFragment rejectFragment = new ScheduleMyTaskListFragment();
		Bundle bundle3 = new Bundle();
		bundle3.putInt("rang", rang);
		bundle3.putInt("type", type);
		if (file_id != null) {
			bundle3.putString("file_id", file_id);
		}
		if (sm_id != null) {
			bundle3.putString("sm_id", sm_id);
		}
		bundle3.putInt("status", NUMTYPE.REJECTED);
		rejectFragment.setArguments(bundle3);

		BaseFragment confirmFragment = new ScheduleMyTaskListFragment();
		Bundle bundle4 = new Bundle();
		bundle4.putInt("rang", rang);
		bundle4.putInt("type", type);
		if (file_id != null) {
			bundle4.putString("file_id", file_id);
		}
		if (sm_id != null) {
			bundle4.putString("sm_id", sm_id);
		}
		bundle4.putInt("status", NUMTYPE.HAS_CONFIRMED);
		confirmFragment.setArguments(bundle4);

		fragments.add(beExecutedFragment);
		fragments.add(toBeSubmitFragment);
		fragments.add(rejectFragment);
		fragments.add(confirmFragment);

		// The child fragment manager is used because the pages are nested inside this fragment.
		mvp_schedule_task_list.setAdapter(new VpContentAdapter(getChildFragmentManager()));
		mvp_schedule_task_list.setCurrentItem(0);
		// The limit equals the page count (4), so every page stays alive and keeps its state while
		// the user switches tabs.
		mvp_schedule_task_list.setOffscreenPageLimit(fragments.size());

		// Marks the first title red and selected to match page 0, since no click has happened yet.
		ll_title.getChildAt(0).setSelected(true);
		TextView title1 = (TextView) ll_title.findViewById(R.id.tv_tobe_executed);
		title1.setTextColor(getResources().getColor(R.color.font_red));

	}

	/**
	 * Returns the fragments built in initViewPager rather than creating new ones.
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

	private void bindViews() {
		ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
		tv_tobe_executed = (TextView) view.findViewById(R.id.tv_tobe_executed);
		tv_complete = (TextView) view.findViewById(R.id.tv_complete);
		tv_rejected = (TextView) view.findViewById(R.id.tv_rejected);
		tv_has_confirmed = (TextView) view.findViewById(R.id.tv_has_confirmed);
		tv_tobe_executed_num = (TextView) view.findViewById(R.id.tv_tobe_executed_num);
		tv_complete_num = (TextView) view.findViewById(R.id.tv_complete_num);
		tv_rejected_num = (TextView) view.findViewById(R.id.tv_rejected_num);
		tv_has_confirmed_num = (TextView) view.findViewById(R.id.tv_has_confirmed_num);
		mvp_schedule_task_list = (MainViewPager) view.findViewById(R.id.mvp_schedule_task_list);
	}

	private void fetchIntent() {
		// Requires arguments to be set. A missing int reads as 0, and a missing string reads as
		// null, which initViewPager then skips.
		rang = getArguments().getInt("rang");
		type = getArguments().getInt("type");
		file_id = getArguments().getString("file_id");
		sm_id = getArguments().getString("sm_id");
	}

	/**
	 * 更新标题上的数量
	 * 
	 * @param num 数量
	 * @param type NUMTYPE 中的状态
	 */
	public void changeTitleNum(String num, int type) {

		// num must parse as an integer, or parseInt throws NumberFormatException. Example: "5"
		// shows 5, and "0" hides the badge as INVISIBLE so the title does not shift. A type
		// outside the four statuses is ignored, and TOBE_CONFIRM updates tv_complete_num.
		if (type == NUMTYPE.TOBE_EXECUTED) {
			tv_tobe_executed_num.setText(num);
			UtilLog.e("tag", "num:" + num);
			if (Integer.parseInt(num) == 0) {
				tv_tobe_executed_num.setVisibility(View.INVISIBLE);
			} else {
				tv_tobe_executed_num.setVisibility(View.VISIBLE);
			}
		} else if (type == NUMTYPE.TOBE_CONFIRM) {
			tv_complete_num.setText(num);
			if (Integer.parseInt(num) == 0) {
				tv_complete_num.setVisibility(View.INVISIBLE);
			} else {
				tv_complete_num.setVisibility(View.VISIBLE);
			}

		} else if (type == NUMTYPE.REJECTED) {
			tv_rejected_num.setText(num);
			UtilLog.e("tag", "num:" + num);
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

}
