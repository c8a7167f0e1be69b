/*
 * Hosts four pages (distribution, task execution, plan, group management) in a MainViewPager and
 * drives them from a row of tab layouts. onCreate reads the group id, houseAuthorization and group
 * name from the launching intent, then finds the views, builds the fragments and adapter, then
 * wires the clicks, in that order. houseAuthorization decides which tabs are shown and which page
 * opens first. A tab click marks its image selected, turns the pager and, for the first two tabs,
 * writes a show_view flag through SpUtils. onResume can jump to the plan page once when the intent
 * asks for it.
 */
package com.mellania.ejianli.ui.house;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;

public class PayHouseActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Filled by getData and read by PayHouseAdapter; index order is the page order that onClick,
	 * getData and onResume use with setCurrentItem.
	 */
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	private MainViewPager pay_house_viewpager;
	private PayHouseAdapter adapter;
	private LinearLayout rg_content_fragment;
	private RelativeLayout rl_distribution;
	private ImageView iv_distribution;
	private ImageView iv_task_execution;
	private RelativeLayout rl_task_execution;
	private RelativeLayout rl_pay_house_plan;
	private ImageView iv_pay_house_plan;
	private RelativeLayout rl_group_management;
	private ImageView iv_group_management;
	private TextView tv_message;
	private TextView tv_unreadmsg_friend;
	private String project_group_id;
	private String houseAuthorization;
	private String project_group_name;
	private TextView tv_distribution;
	private TextView tv_task_execution;
	private TextView tv_pay_house_plan;
	private TextView tv_group_management;
	private ImageView iv_change_floor;
	private RelativeLayout rl_change_floor;
	private TextView tv_change_floor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_house_activity);
		fetchIntent();
		bindViews();
		getData();
		bindListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This is read from the launching intent. With select_id 1, the pager moves to the plan
		// page once; the extra is then removed so later resumes keep the tab picked before.
		int selectId = getIntent().getIntExtra("select_id", 0);
		if (selectId == 1) {
			getIntent().removeExtra("select_id");
			pay_house_viewpager.setCurrentItem(2);
			iv_distribution.setSelected(false);
			iv_task_execution.setSelected(false);
			// Mirrors the icon state that onClick sets for the plan tab, so the bottom row matches
			// the page just shown.
			iv_pay_house_plan.setSelected(true);
			iv_group_management.setSelected(false);
			// iv_change_floor 未绑定视图，可能为空
			if (iv_change_floor != null) {
				iv_change_floor.setSelected(false);
			}
		}
	}

	/**
	 * Must run before getData, which passes these three values into the page fragments and
	 * branches on houseAuthorization.
	 */
	private void fetchIntent() {
		Intent intent = getIntent();
		project_group_id = intent.getStringExtra("project_group_id");
		houseAuthorization = intent.getStringExtra("houseAuthorization");
		project_group_name = intent.getStringExtra("project_group_name");
	}

	private void bindViews() {
		pay_house_viewpager = (MainViewPager) findViewById(R.id.pay_house_viewpager);
		rg_content_fragment = (LinearLayout) findViewById(R.id.rg_content_fragment);
		rl_distribution = (RelativeLayout) findViewById(R.id.rl_distribution);
		iv_distribution = (ImageView) findViewById(R.id.iv_distribution);
		tv_distribution = (TextView) findViewById(R.id.tv_distribution);
		rl_task_execution = (RelativeLayout) findViewById(R.id.rl_task_execution);
		iv_task_execution = (ImageView) findViewById(R.id.iv_task_execution);
		tv_task_execution = (TextView) findViewById(R.id.tv_task_execution);
		tv_message = (TextView) findViewById(R.id.tv_message);

		rl_pay_house_plan = (RelativeLayout) findViewById(R.id.rl_pay_house_plan);
		iv_pay_house_plan = (ImageView) findViewById(R.id.iv_pay_house_plan);
		tv_pay_house_plan = (TextView) findViewById(R.id.tv_pay_house_plan);
		tv_unreadmsg_friend = (TextView) findViewById(R.id.tv_unreadmsg_friend);
		rl_group_management = (RelativeLayout) findViewById(R.id.rl_group_management);
		iv_group_management = (ImageView) findViewById(R.id.iv_group_management);
		tv_group_management = (TextView) findViewById(R.id.tv_group_management);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each case selects only its own tab image and turns to the page whose fragment sits at
		// that index in mFragments. show_view is saved as "1" for distribution and "0" for task
		// execution; the plan and group tabs leave it unchanged.
		switch (v.getId()) {
		case R.id.rl_distribution:
			iv_distribution.setSelected(true);
			iv_task_execution.setSelected(false);
			iv_pay_house_plan.setSelected(false);
			iv_group_management.setSelected(false);
			SpUtils.getInstance(getApplicationContext()).save("show_view", "1");
			pay_house_viewpager.setCurrentItem(0);
			break;
		case R.id.rl_task_execution:
			iv_distribution.setSelected(false);
			iv_task_execution.setSelected(true);
			iv_pay_house_plan.setSelected(false);
			iv_group_management.setSelected(false);
			SpUtils.getInstance(getApplicationContext()).save("show_view", "0");
			pay_house_viewpager.setCurrentItem(1);

			break;
		case R.id.rl_pay_house_plan:
			iv_distribution.setSelected(false);
			iv_task_execution.setSelected(false);
			iv_pay_house_plan.setSelected(true);
			iv_group_management.setSelected(false);
			pay_house_viewpager.setCurrentItem(2);
			break;
		case R.id.rl_group_management:
			iv_distribution.setSelected(false);
			iv_task_execution.setSelected(false);
			iv_pay_house_plan.setSelected(false);
			iv_group_management.setSelected(true);
			pay_house_viewpager.setCurrentItem(3);
			break;
		default:
			break;
		}

	}

	private void getData() {

		// Resets show_view to "1" on every creation, before any tab is clicked.
		SpUtils.getInstance(getApplicationContext()).save("show_view", "1");
		mFragments.add(new MyDistributionFragment(project_group_id));
		mFragments.add(new TaskExecutionFragment(project_group_id));
		mFragments.add(new PayHousePlanFragment(project_group_id,
				houseAuthorization, project_group_name));
		mFragments.add(new GroupManagementFragment(project_group_id,
				houseAuthorization));

		adapter = new PayHouseAdapter(getSupportFragmentManager());
		pay_house_viewpager.setAdapter(adapter);
		// With four pages, a limit of 4 keeps every page retained around the current one, so
		// switching tabs does not rebuild page views.
		pay_house_viewpager.setOffscreenPageLimit(4);
		// 根据权限显示对应的标签页并选中初始页
		if (houseAuthorization.equals("0")) {
			rl_distribution.setVisibility(View.GONE);
			rl_task_execution.setVisibility(View.GONE);
			iv_pay_house_plan.setSelected(true);
			pay_house_viewpager.setCurrentItem(2);
		} else if (houseAuthorization.equals("1")) {
			rl_distribution.setVisibility(View.GONE);
			rl_task_execution.setVisibility(View.VISIBLE);
			iv_task_execution.setSelected(true);
			pay_house_viewpager.setCurrentItem(1);
		} else if (houseAuthorization.equals("2")) {

			rl_distribution.setVisibility(View.GONE);
			rl_task_execution.setVisibility(View.VISIBLE);
			iv_task_execution.setSelected(true);
			pay_house_viewpager.setCurrentItem(1);

		} else if (houseAuthorization.equals("3")) {

			rl_distribution.setVisibility(View.VISIBLE);
			rl_task_execution.setVisibility(View.VISIBLE);
			iv_distribution.setSelected(true);
			pay_house_viewpager.setCurrentItem(0);
		} else if (houseAuthorization.equals("4")) {

			rl_distribution.setVisibility(View.VISIBLE);
			rl_task_execution.setVisibility(View.VISIBLE);
			iv_distribution.setSelected(true);
			pay_house_viewpager.setCurrentItem(0);
		} else if (houseAuthorization.equals("5")) {

			rl_distribution.setVisibility(View.VISIBLE);
			rl_task_execution.setVisibility(View.VISIBLE);
			iv_distribution.setSelected(true);
			pay_house_viewpager.setCurrentItem(0);
		} else if (houseAuthorization.equals("6")) {

			rl_distribution.setVisibility(View.VISIBLE);
			rl_task_execution.setVisibility(View.VISIBLE);
			iv_distribution.setSelected(true);
			pay_house_viewpager.setCurrentItem(0);
		} else if (houseAuthorization.equals("7")) {
			iv_pay_house_plan.setSelected(true);
			rl_distribution.setVisibility(View.GONE);
			rl_task_execution.setVisibility(View.GONE);
			pay_house_viewpager.setCurrentItem(2);
		}
	}

	private void bindListeners() {
		rl_distribution.setOnClickListener(this);
		rl_task_execution.setOnClickListener(this);
		rl_pay_house_plan.setOnClickListener(this);
		rl_group_management.setOnClickListener(this);
	}

	/**
	 * Serves the fragments already built in mFragments. FragmentPagerAdapter asks getItem only for
	 * a position whose fragment the manager does not already hold; otherwise it reuses the
	 * fragment the manager has.
	 */
	class PayHouseAdapter extends FragmentPagerAdapter {

		public PayHouseAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Plain delegation: the base class attaches the fragment for this position, or
			// re-attaches the one the manager already has.
			return super.instantiateItem(container, position);
		}
	}
}
