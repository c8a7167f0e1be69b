/*
 * Builds the schedule section's "all tasks" screen: a row of four tappable tab labels above a
 * pager holding four task-list fragments. initView reads the fragment arguments, binds the views,
 * and creates one list fragment per status. Each fragment gets the same rang, type, file_id and
 * sm_id plus its own status code, and then the tab clicks are wired up. Tab index j and page index
 * j must mean the same status, because a click just moves the pager to the tapped index.
 * changeTitleNum updates the count badge of the tab matching the status code it receives.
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

/**
 * 工程进度中 全部任务页面
 */
public class AllTaskFragment extends BaseFragment {

	/**
	 * Set in fetchIntent and copied into every child fragment's bundle; getInt gives 0 when the
	 * key is absent.
	 */
	private int rang;
	private int type;
	private TextView tv_tobe_executed;
	private TextView tv_tobe_confirm;
	private TextView tv_rejected;
	private TextView tv_has_confirmed;
	private TextView tv_tobe_executed_num;
	private TextView tv_tobe_confirm_num;
	private TextView tv_rejected_num;
	private TextView tv_has_confirmed_num;
	/**
	 * Page order here (to be executed, to be confirmed, rejected, confirmed) sets the page indexes
	 * and must match the order of the tab children in ll_title.
	 */
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
	private LinearLayout ll_title;
	private MainViewPager mvp_schedule_task_list;
	View view;

	@Override
	public View initView() {
		// Arguments are read before the pager is built because each child bundle copies them, and
		// views are bound before initViewPager and bindListener use ll_title and the pager.
		view = createViewLoad(R.layout.fragment_all_task, R.id.ll_title, R.id.mvp_schedule_task_list);
		fetchIntent();
		bindViews();
		initViewPager();
		bindListener();
		return view;
	}

	private void bindListener() {

		// Each child of ll_title must be a RelativeLayout whose first child is the tab TextView,
		// or these casts throw ClassCastException.
		for (int i = 0; i < ll_title.getChildCount(); i++) {
			final int index = i;
			final TextView tv = (TextView) ((RelativeLayout) ll_title.getChildAt(i)).getChildAt(0);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// On a click, all tabs are walked again: the tapped one is selected, turned
					// red and its page shown, and every other tab is cleared and turned black. For
					// example, tapping the third tab shows page 2, the rejected list.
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
		// The four fragments differ only in status; file_id and sm_id are put only when they were
		// passed in.
		BaseFragment fg1 = new ScheduleMyTaskListFragment();
		Bundle b1 = new Bundle();
		b1.putInt("rang", rang);
		b1.putInt("type", type);
		if (file_id != null) {
			b1.putString("file_id", file_id);
		}
		if (sm_id != null) {
			b1.putString("sm_id", sm_id);
		}
		b1.putInt("status", NUMTYPE.TOBE_EXECUTED);
		fg1.setArguments(b1);

		BaseFragment fg2 = new ScheduleMyTaskListFragment();
		Bundle b2 = new Bundle();
		b2.putInt("rang", rang);
		b2.putInt("type", type);
		if (file_id != null) {
			b2.putString("file_id", file_id);
		}
		if (sm_id != null) {
			b2.putString("sm_id", sm_id);
		}
		b2.putInt("status", NUMTYPE.TOBE_CONFIRM);
		fg2.setArguments(b2);

		BaseFragment fg3 = new ScheduleMyTaskListFragment();
		Bundle b3 = new Bundle();
		b3.putInt("rang", rang);
		b3.putInt("type", type);
		if (file_id != null) {
			b3.putString("file_id", file_id);
		}
		if (sm_id != null) {
			b3.putString("sm_id", sm_id);
		}
		b3.putInt("status", NUMTYPE.REJECTED);
		fg3.setArguments(b3);

		BaseFragment fg4 = new ScheduleMyTaskListFragment();
		Bundle b4 = new Bundle();
		b4.putInt("rang", rang);
		b4.putInt("type", type);
		if (file_id != null) {
			b4.putString("file_id", file_id);
		}
		if (sm_id != null) {
			b4.putString("sm_id", sm_id);
		}
		b4.putInt("status", NUMTYPE.HAS_CONFIRMED);
		fg4.setArguments(b4);

		fragments.add(fg1);
		fragments.add(fg2);
		fragments.add(fg3);
		fragments.add(fg4);

		// A limit equal to the page count (4) keeps every page's fragment alive instead of
		// rebuilding it when swiping away.
		mvp_schedule_task_list.setAdapter(new VpContentAdapter(getChildFragmentManager()));
		mvp_schedule_task_list.setCurrentItem(0);
		mvp_schedule_task_list.setOffscreenPageLimit(fragments.size());
		// 默认选中第一个标签（待执行）
		ll_title.getChildAt(0).setSelected(true);
		TextView tv_tobe_executed = (TextView) ll_title.findViewById(R.id.tv_tobe_executed);
		tv_tobe_executed.setTextColor(getResources().getColor(R.color.font_red));

	}

	/**
	 * Hands out the already-built fragments by position, so the page count and order come straight
	 * from fragments.
	 */
	class VpContentAdapter extends FragmentPagerAdapter {

		public VpContentAdapter(FragmentManager fm) {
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

	private void bindViews() {
		ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
		tv_tobe_executed = (TextView) view.findViewById(R.id.tv_tobe_executed);
		tv_tobe_confirm = (TextView) view.findViewById(R.id.tv_tobe_confirm);
		tv_rejected = (TextView) view.findViewById(R.id.tv_rejected);
		tv_has_confirmed = (TextView) view.findViewById(R.id.tv_has_confirmed);
		tv_tobe_executed_num = (TextView) view.findViewById(R.id.tv_tobe_executed_num);
		tv_tobe_confirm_num = (TextView) view.findViewById(R.id.tv_tobe_confirm_num);
		tv_rejected_num = (TextView) view.findViewById(R.id.tv_rejected_num);
		tv_has_confirmed_num = (TextView) view.findViewById(R.id.tv_has_confirmed_num);
		mvp_schedule_task_list = (MainViewPager) view.findViewById(R.id.mvp_schedule_task_list);
	}

	private String file_id;
	private String sm_id;

	private void fetchIntent() {
		// getArguments() must be non-null; missing string keys read as null, which initViewPager
		// checks.
		rang = getArguments().getInt("rang");
		type = getArguments().getInt("type");
		file_id = getArguments().getString("file_id");
		sm_id = getArguments().getString("sm_id");
	}

	/**
	 * Codes sent to the child lists as "status" and matched by changeTitleNum to pick a badge.
	 */
	public static class NUMTYPE {
		public static int TOBE_EXECUTED = 8;
		public static int TOBE_CONFIRM = 2;
		public static int REJECTED = 5;
		public static int HAS_CONFIRMED = 4;
	}

	/**
	 * Sets the badge of the tab whose code equals type. A zero count hides it with INVISIBLE, so
	 * it keeps its space. num must parse as an integer or parseInt throws, and an unknown type
	 * changes nothing. For example, ("3", TOBE_CONFIRM) shows 3 on the second tab, and ("0", 2)
	 * hides that badge.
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

}
