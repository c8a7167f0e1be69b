/*
 * Shows a five-tab list screen for one project group: a radio group of five buttons sits above a
 * Content_NoSccrollViewPager whose five pages are AllFragment instances that differ only in the
 * condition key they get, all sharing project_group_id. initView finds the views, builds the pages
 * and marks the first tab, then attaches listeners. Checking a button restyles all buttons and
 * turns the pager to the matching page. The back row closes the host activity, and the add row
 * opens TaskAssignmentActivity for the same group.
 */
package com.mellania.ejianli.ui.house;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.view.Content_NoSccrollViewPager;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's ValidFragment check is suppressed because of the one-argument constructor.
 * project_group_id is kept in the fragment arguments too, so a re-created fragment still has it.
 */
@SuppressLint("ValidFragment")
public class MyDistributionFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener,View.OnClickListener{
	
	private TextView tv_title;
	private RadioButton rb_all;
	private RadioButton rb_jinxing;
	private RadioButton rb_confirm;
	private RadioButton rb_reject;
	private RadioButton rb_finish;
	private RadioGroup rgp_content_base_title;
	private Context context;
	private View view;
	private Content_NoSccrollViewPager vp_viewPager;
	private List<BaseFragment> list;
	/**
	 * Each key goes to one AllFragment in getData; which page shows it is set by the order getData
	 * adds the fragments, and this one is page 0.
	 */
	private String condition_Key = "20";
	private String executing_condition_Key = "26";
	private String confirm_condition_Key = "23";
	private String reject_condition_Key = "24";
	private String finish_condition_Key = "25";
	private RelativeLayout rl_back;
	private RelativeLayout rl_add;
	private String project_group_id ;
	public MyDistributionFragment() {
	}
	public MyDistributionFragment(String project_group_id) {
		this.project_group_id = project_group_id;
		Bundle args = new Bundle();
		args.putString("project_group_id", project_group_id);
		setArguments(args);
	}
	@Override
	public View initView() {
		   // Arguments override whatever the constructor stored. With the no-argument constructor
		   // and no arguments, project_group_id stays null, and that null reaches every page and
		   // the task-assignment intent.
		   if (getArguments() != null) {
			   project_group_id = getArguments().getString("project_group_id");
		   }
		   view = View.inflate(activity, R.layout.my_distribution, null);
		   ViewUtils.inject(this, view);
		   // bindViews must run first, because getData and bindListeners dereference the fields it
		   // fills and would throw NullPointerException on unset views.
		   bindViews();
		   getData();
		   bindListeners();
		return view;
	}
	private void bindViews() {
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("我的分配");
		
		rb_all =(RadioButton) view.findViewById(R.id.rb_all);
		rb_jinxing =(RadioButton) view.findViewById(R.id.rb_jinxing);
		rb_confirm =(RadioButton) view.findViewById(R.id.rb_confirm);
		rb_reject =(RadioButton) view.findViewById(R.id.rb_reject);
		rb_finish=(RadioButton) view.findViewById(R.id.rb_finish);
		rgp_content_base_title = (RadioGroup) view.findViewById(R.id.rgp_content_base_title);
		vp_viewPager = (Content_NoSccrollViewPager) view.findViewById(R.id.vp_viewPager);
		rl_back =(RelativeLayout) view.findViewById(R.id.rl_back);
		rl_add =(RelativeLayout) view.findViewById(R.id.rl_add);
		
	}

	private void getData() {
		// The add order is the page order: the keys 20, 26, 23, 24 and 25 land at indices 0 to 4,
		// and onCheckedChanged hard-codes those same indices per button.
		list = new ArrayList<BaseFragment>();
		AllFragment fragment_all = new AllFragment(condition_Key,project_group_id);
		AllFragment fragment_execute = new AllFragment(executing_condition_Key,project_group_id);
		AllFragment fragment_unconfirmed = new AllFragment(confirm_condition_Key,project_group_id);
		AllFragment fragment_rejected = new AllFragment(reject_condition_Key,project_group_id);
		AllFragment fragment_finish = new AllFragment(finish_condition_Key,project_group_id);
		list.add(fragment_all);
		list.add(fragment_execute);
		list.add(fragment_unconfirmed);
		list.add(fragment_rejected);
		list.add(fragment_finish);
		Log.i("My_fragment", "执行到此处");
		// The child fragment manager makes the five pages children of this fragment rather than of
		// the host activity.
		vp_viewPager.setAdapter(new AllFragmentPagerAdapter(getChildFragmentManager(), list));
		// The first tab is styled by hand because no check change has fired yet to run
		// onCheckedChanged.
		rb_all.setSelected(true);
		rb_all.setBackgroundResource(R.drawable.com_tab);
		vp_viewPager.setCurrentItem(0);
	}
	
	private void bindListeners() {
		rgp_content_base_title.setOnCheckedChangeListener(this);
		rl_add.setOnClickListener(this);
		rl_back.setOnClickListener(this);
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	
	
	/**
	 * reSetImg clears every background first. The loop then finds the checked child, sets only
	 * that button as selected, gives it the tab background and turns the pager. For example,
	 * checking rb_reject shows page 3, the AllFragment built with reject_condition_Key. Every
	 * child of the group must be a RadioButton, or the cast throws ClassCastException.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		reSetImg();
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton rb = (RadioButton)group.getChildAt(i);
			if (rb.isChecked()) {
				switch (rb.getId()) {
				case R.id.rb_all:
					rb_all.setSelected(true);
					rb_jinxing.setSelected(false);
					rb_confirm.setSelected(false);
					rb_reject.setSelected(false);
					rb_finish.setSelected(false);
					rb_all.setBackgroundResource(R.drawable.com_tab);
					vp_viewPager.setCurrentItem(0);
					break;
				case R.id.rb_jinxing:
					rb_jinxing.setSelected(true);
					rb_all.setSelected(false);
					rb_confirm.setSelected(false);
					rb_reject.setSelected(false);
					rb_finish.setSelected(false);
					rb_jinxing.setBackgroundResource(R.drawable.com_tab);
					vp_viewPager.setCurrentItem(1);
					break;
				case R.id.rb_confirm:
					rb_confirm.setSelected(true);
					rb_jinxing.setSelected(false);
					rb_all.setSelected(false);
					rb_reject.setSelected(false);
					rb_finish.setSelected(false);
					rb_confirm.setBackgroundResource(R.drawable.com_tab);
					vp_viewPager.setCurrentItem(2);
					break;
				case R.id.rb_reject:
					rb_reject.setSelected(true);
					rb_jinxing.setSelected(false);
					rb_all.setSelected(false);
					rb_confirm.setSelected(false);
					rb_finish.setSelected(false);
					rb_reject.setBackgroundResource(R.drawable.com_tab);
					vp_viewPager.setCurrentItem(3);
					break;
				case R.id.rb_finish:
					rb_finish.setSelected(true);
					rb_all.setSelected(false);
					rb_jinxing.setSelected(false);
					rb_confirm.setSelected(false);
					rb_reject.setSelected(false);
					rb_finish.setBackgroundResource(R.drawable.com_tab);
					vp_viewPager.setCurrentItem(4);
					break;

				default:
					break;
				}
			}
		}
	}
	/**
	 * Puts the normal background on all five buttons, so afterwards only the button restyled by
	 * onCheckedChanged shows the tab background.
	 */
	private void reSetImg() {
		rb_all.setBackgroundResource(R.drawable.com_tab_normal);
		rb_jinxing.setBackgroundResource(R.drawable.com_tab_normal);
		rb_confirm.setBackgroundResource(R.drawable.com_tab_normal);
		rb_reject.setBackgroundResource(R.drawable.com_tab_normal);
		rb_finish.setBackgroundResource(R.drawable.com_tab_normal);
       
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// A click on any view other than the two rows matches no case, so only the base handler
		// runs.
		switch (v.getId()) {
		case R.id.rl_back:
			getActivity().finish();
			break;
		case R.id.rl_add:
			//任务分配
			Intent intentTask =new Intent(getActivity(), TaskAssignmentActivity.class);
			intentTask.putExtra("project_group_id", project_group_id);
			startActivity(intentTask);
			break;

		default:
			break;
		}
	}
	
}
