/*
 * Hosts two tabs in a pager: a joint task list and a joint depend list, picked with two text tabs
 * whose highlight follows the page shown. initView inflates the layout and finds the views.
 * initData has to run after it, because it builds both child fragments, attaches them through the
 * child fragment manager and wires up the tab clicks.
 */
package com.mellania.ejianli.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

public class DesignFragment2 extends BaseFragment{
	
	private TextView tv_task;
	private TextView tv_depend;
	private MainViewPager view_pager;
	private View view;
	private ArrayList<Fragment> list;

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.design_fragment2, null);
		bindViews();
		return view;
	}
	
	private void bindViews(){
		view_pager = (MainViewPager) view.findViewById(R.id.view_pager);
		
		tv_task = (TextView) view.findViewById(R.id.tv_task);
		tv_depend = (TextView) view.findViewById(R.id.tv_depend);
	}

	@Override
	public void initData() {
		super.initData();
		list = new ArrayList<Fragment>();
		DesignJointTaskFragment fragment1 = new DesignJointTaskFragment(context);
		DesignJointDependFragment fragment3 = new DesignJointDependFragment(context);
		list.add(fragment1);
		list.add(fragment3);
		// The child fragment manager is used because the pages live inside this fragment.
		view_pager.setAdapter(new JointFragmentPagerAdapter(getChildFragmentManager(), list));
		view_pager.setOffscreenPageLimit(0);
		view_pager.setCurrentItem(0);
		
		selectedButton(tv_task);
		tv_task.setOnClickListener(this);
		tv_depend.setOnClickListener(this);
	}
	
	/**
	 * Tab clicks move the pager directly. Page 0 is the task tab and page 1 the depend tab, in the
	 * same order as list.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_task:
			selectedButton(tv_task);
			view_pager.setCurrentItem(0);
			break;
		case R.id.tv_depend:
			selectedButton(tv_depend);
			view_pager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Both tabs are reset to unselected black first, so only the given button ends up selected and
	 * red.
	 */
	private void selectedButton(TextView button){
		tv_task.setTextColor(getResources().getColor(R.color.font_black));
		tv_depend.setTextColor(getResources().getColor(R.color.font_black));
		tv_task.setSelected(false);
		tv_depend.setSelected(false);
		button.setSelected(true);
		button.setTextColor(getResources().getColor(R.color.font_red));
	}
	
	class JointFragmentPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> list;

		public JointFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public JointFragmentPagerAdapter(FragmentManager fm,
				List<Fragment> list) {
			super(fm);
			// The cast holds because initData passes an ArrayList.
			this.list = (ArrayList<Fragment>) list;
		}

		@Override
		public Fragment getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}
	
}
