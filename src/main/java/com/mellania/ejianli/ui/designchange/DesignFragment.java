/*
 * Builds a header of five tab labels over a pager of five ChangeFragment pages. All pages share
 * the same project group id and type, and each gets a different status string from "1" to "5".
 * Index i means the same tab in three parallel places: the fragments list, the badge lists
 * rlCountList and tvCountList, and the label-to-index mapping in onClick. initView runs a fixed
 * order: find views, fill the badge lists and hide every badge, build the pages and open on index
 * 2, then attach click listeners. Tapping a label highlights it and moves the pager, and
 * onRefreshFragment later fills the badge numbers from a list of counts.
 */
package com.mellania.ejianli.ui.designchange;

import android.annotation.SuppressLint;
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
 * 按状态分页显示的变更列表，每个状态页带角标计数
 */
@SuppressLint("ValidFragment")
public class DesignFragment extends BaseFragment implements OnFragmentRefreshListener {


	private TextView tv_in_editing;

	private TextView tv_in_approval;

	private TextView tv_ongoing;

	private TextView tv_passed;

	private TextView tv_end;

	private MainViewPager vp_content;

	/**
	 * Both are passed unchanged into every ChangeFragment page built in initViewPager.
	 */
	private String type;
	private String project_group_id;

	/**
	 * The adapter hands out these same instances, so the order they are added in fixes which page
	 * sits at each pager index.
	 */
	private ArrayList<ChangeFragment> fragments = new ArrayList<ChangeFragment>();

	private LinearLayout ll_head_design;

	/**
	 * Stores the two values in plain fields, where initViewPager reads them when the pages are
	 * built.
	 */
	public DesignFragment(String project_group_id, String type) {
		super();
		this.type = type;
		this.project_group_id = project_group_id;

	}

	private View view;

	private String approver_user_id;

	private String approver_name;

	/**
	 * Order matters: initDatas and initViewPager read the widgets that bindViews assigns, and
	 * binistener runs last, after the pager and the initial highlight are set.
	 */
	@Override
	public View initView() {

		/**
		 * 找到view
		 */
		bindViews();
		/**
		 * 初始化数据
		 */
		initDatas();
		/**
		 * 设置viewpager
		 */
		initViewPager();
		/**
		 * 绑定监听器
		 */
		binistener();

		return view;

	}

	/**
	 * Badge containers and their text views, indexed the same as the pager pages, so
	 * onRefreshFragment looks up entry i in both lists.
	 */
	private List<RelativeLayout> rlCountList = new ArrayList<RelativeLayout>();
	private List<TextView> tvCountList = new ArrayList<TextView>();

	/**
	 * Both lists are cleared before adding, so a repeated call still leaves exactly five entries
	 * in each.
	 */
	private void initDatas() {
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
		// Every badge starts hidden until onRefreshFragment reports a nonzero count for it.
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

		// Pages are created in header order (editing, approval, ongoing, passed, end), paired with
		// status strings "1" to "5".
		ChangeFragment InEditingFragment = new ChangeFragment(project_group_id,
				type, "1");
		ChangeFragment InApprovalFragment = new ChangeFragment(project_group_id,
				type, "2");
		ChangeFragment OngoingFragment = new ChangeFragment(project_group_id,
				type, "3");
		ChangeFragment PassedFragment = new ChangeFragment(project_group_id,
				type, "4");
		ChangeFragment EndFragment = new ChangeFragment(project_group_id, type,
				"5");
		Log.i("getBqqMainTasks", project_group_id + "--" + type + "--");

		// Cleared first so that a second initView replaces the pages instead of appending another
		// five.
		fragments.clear();
		fragments.add(InEditingFragment);
		fragments.add(InApprovalFragment);
		fragments.add(OngoingFragment);
		fragments.add(PassedFragment);
		fragments.add(EndFragment);

		// Child fragment manager, because these pages are nested inside this fragment.
		VpContentAdapter VpContentAdapter = new VpContentAdapter(
				getChildFragmentManager());
		vp_content.setAdapter(VpContentAdapter);
		// Opens on index 2, the ongoing page, and highlights its label to match, the same pairing
		// onClick uses for tv_ongoing.
		vp_content.setCurrentItem(2);
		selected(tv_ongoing);
	}

	/**
	 * Registers this fragment as the click handler; that listener type comes from BaseFragment,
	 * since this class itself only declares OnFragmentRefreshListener.
	 */
	private void binistener() {
		tv_in_editing.setOnClickListener(this);
		tv_in_approval.setOnClickListener(this);
		tv_ongoing.setOnClickListener(this);
		tv_passed.setOnClickListener(this);
		tv_end.setOnClickListener(this);
	}

	/**
	 * Each case pairs a label with the index at which initViewPager added its page; for example,
	 * tv_passed goes to 3, the status "4" page. Other ids get only the base class handling.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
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
		}
	}

	/**
	 * Resets all five labels to unselected and black, then marks only the given one selected and
	 * red, so exactly one label is highlighted after each call.
	 */
	private void selected(TextView view) {
		tv_in_editing.setSelected(false);
		tv_in_approval.setSelected(false);
		tv_ongoing.setSelected(false);
		tv_passed.setSelected(false);
		tv_end.setSelected(false);

		tv_in_editing.setTextColor(getResources()
				.getColor(R.color.font_black));
		tv_in_approval.setTextColor(getResources().getColor(
				R.color.font_black));
		tv_ongoing
				.setTextColor(getResources().getColor(R.color.font_black));
		tv_passed.setTextColor(getResources().getColor(R.color.font_black));
		tv_end.setTextColor(getResources().getColor(R.color.font_black));

		view.setSelected(true);
		view.setTextColor(getResources().getColor(R.color.font_red));
	}

	class VpContentAdapter extends FragmentPagerAdapter {

		public VpContentAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Returns the prebuilt instance rather than creating one; the count is the list size,
		 * which is five after initViewPager.
		 */
		@Override
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	private TextView tv_count0, tv_count1, tv_count2, tv_count3, tv_count4;

	private RelativeLayout rl_count0, rl_count1, rl_count2, rl_count3,
			rl_count4;

	/**
	 * The view returned here is both the root searched by every lookup below and the value
	 * initView returns.
	 */
	private void bindViews() {
		view = createViewLoad(R.layout.fragment_design, R.id.ll_head_design,
				R.id.vp_content);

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

	/**
	 * Element i must be an Integer and controls badge i. For example, counts [0, 7, 150] hide
	 * badge 0, show "7" on badge 1 and "99+" on badge 2, and leave badges 3 and 4 untouched. A
	 * null list changes nothing.
	 */
	@Override
	public void onRefreshFragment(List<Object> list) {

		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				int count = (Integer) list.get(i);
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
