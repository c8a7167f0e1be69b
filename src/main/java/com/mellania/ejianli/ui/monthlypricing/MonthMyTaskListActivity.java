/*
 * Hosts four pages of MonthMyTaskListFragment in a MainViewPager, with a row of four text tabs
 * above them. Each page gets the same project group id from the launching intent and a type string
 * from "1" to "4". onCreate reads the intent, binds the views, builds the pages and then wires the
 * clicks, in that order, because the pages need project_group_id and the pager, and the listeners
 * need bound views. The fragments list is shared with the inner adapter, so a list index is both
 * the page index and the tab position. A tab click highlights that tab in red and moves the pager
 * to its index, and the back image finishes the activity.
 */
package com.mellania.ejianli.ui.monthlypricing;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;

/**
 * 月度定价 -> 我的任务列表, 四个标签页
 */
public class MonthMyTaskListActivity extends BaseActivity{

	private TextView tv_pending_approval;
	private TextView tv_pending_declaration;
	private TextView tv_ongoing;
	private TextView tv_invalid;
	private ImageView iv_back;

	private String project_group_id;

	/**
	 * The order of this list is the page order: index 0 holds the type "1" fragment and index 3
	 * the type "4" one. VpContentAdapter reads this list directly.
	 */
	private ArrayList<MonthMyTaskListFragment> fragments=new ArrayList<>();
	private MainViewPager mvp_content;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_my_task_list_month,R.id.rl_head,R.id.ll_content);
		fetchIntent();
		bindViews();
		initViewPager();
		bindListener();
	}

	private void initViewPager() {
		MonthMyTaskListFragment my_completed=new MonthMyTaskListFragment(project_group_id,"1");
		MonthMyTaskListFragment pending_verify=new MonthMyTaskListFragment(project_group_id,"2");
		MonthMyTaskListFragment processing=new MonthMyTaskListFragment(project_group_id,"3");
		MonthMyTaskListFragment invalid=new MonthMyTaskListFragment(project_group_id,"4");
		fragments.add(my_completed);
		fragments.add(pending_verify);
		fragments.add(processing);
		fragments.add(invalid);

		VpContentAdapter vpContentAdapter=new VpContentAdapter(getSupportFragmentManager());
		mvp_content.setAdapter(vpContentAdapter);
		// Page 0 is shown first, so the first tab is highlighted to match it.
		mvp_content.setCurrentItem(0);
		selected(tv_pending_approval);
	}

	/**
	 * Resets all four tabs to unselected black text, then marks only the given tab selected in
	 * red, so exactly one tab is highlighted after each call.
	 */
	private void selected(TextView textView){
		tv_pending_approval.setSelected(false);
		tv_pending_declaration.setSelected(false);
		tv_ongoing.setSelected(false);
		tv_invalid.setSelected(false);
		tv_pending_approval.setTextColor(getResources().getColor(R.color.font_black));
		tv_pending_declaration.setTextColor(getResources().getColor(R.color.font_black));
		tv_ongoing.setTextColor(getResources().getColor(R.color.font_black));
		tv_invalid.setTextColor(getResources().getColor(R.color.font_black));
		textView.setSelected(true);
		textView.setTextColor(getResources().getColor(R.color.font_red));
	}

	private void bindListener() {
		iv_back.setOnClickListener(this);
		tv_pending_approval.setOnClickListener(this);
		tv_pending_declaration.setOnClickListener(this);
		tv_ongoing.setOnClickListener(this);
		tv_invalid.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each tab maps to a fixed page: pending approval 0, pending declaration 1, ongoing 2 and
		// invalid 3. These indexes must match the order in which initViewPager fills the fragments
		// list.
		switch (v.getId()){
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_pending_approval:
				selected(tv_pending_approval);
				mvp_content.setCurrentItem(0);
				break;
			case R.id.tv_pending_declaration:
				selected(tv_pending_declaration);
				mvp_content.setCurrentItem(1);
				break;
			case R.id.tv_ongoing:
				selected(tv_ongoing);
				mvp_content.setCurrentItem(2);
				break;
			case R.id.tv_invalid:
				selected(tv_invalid);
				mvp_content.setCurrentItem(3);
				break;
		}
	}

	private void fetchIntent() {
		// This is null if the extra is absent, and the value is passed unchanged to all four
		// fragments.
		project_group_id = getIntent().getStringExtra("project_group_id");
	}

	private void bindViews() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_pending_approval = (TextView) findViewById(R.id.tv_pending_approval);
		tv_pending_declaration = (TextView) findViewById(R.id.tv_pending_declaration);
		tv_ongoing = (TextView) findViewById(R.id.tv_ongoing);
		tv_invalid = (TextView) findViewById(R.id.tv_invalid);
		mvp_content = (MainViewPager) findViewById(R.id.mvp_content);
	}

	/**
	 * Serves pages straight from the activity's fragments list, so getCount is that list's size,
	 * which is 4 once initViewPager has run.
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
