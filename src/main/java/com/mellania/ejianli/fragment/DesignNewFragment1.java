/*
 * Hosts two tabs, tv_task and tv_depend, over a MainViewPager. Page 0 is DesignChangeTaskFragment
 * and page 1 is DesignChangeDependFragment, each built with the context inherited from
 * BaseFragment. initView inflates the layout and binds the views. initData uses those views to
 * build the page list, attach the adapter through the child fragment manager and register this
 * fragment as the click listener. selectedButton keeps exactly one tab selected and red.
 */
package com.mellania.ejianli.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class DesignNewFragment1 extends BaseFragment {
	private TextView tv_task, tv_depend;
	private ArrayList<Fragment> list;
	private MainViewPager view_pager;
	private View view;

	@Override
	public View initView() {

		view = View.inflate(context, R.layout.design_fragment2, null);
		bindViews();
		return view;
	}

	private void bindViews() {
		view_pager = (MainViewPager) view.findViewById(R.id.view_pager);
		tv_task = (TextView) view.findViewById(R.id.tv_task);
		tv_depend = (TextView) view.findViewById(R.id.tv_depend);

	}

	@Override
	public void initData() {
		super.initData();
		list = new ArrayList<Fragment>();
		// List order sets the page index that onClick uses: 0 for task, 1 for depend.
		Fragment fragment1 =new DesignChangeTaskFragment(context);
		Fragment fragment3 =new DesignChangeDependFragment(context);
		
		list.add(fragment1);
		list.add(fragment3);
		
		// The child fragment manager is used because the pages are nested inside this fragment.
		view_pager.setAdapter(new ChangeFragmentPagerAdapter(
				getChildFragmentManager(), list));
		view_pager.setCurrentItem(0);
		// The initial highlight matches page 0.
		selectedButton(tv_task);
		// Clicks on both tabs are routed to onClick below.
		tv_task.setOnClickListener(this);
		tv_depend.setOnClickListener(this);
	}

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
		}
	}

	/**
	 * Resets both tabs to black and unselected, then marks the given one, so only one tab is ever
	 * highlighted.
	 */
	private void selectedButton(TextView button) {
		tv_task.setTextColor(getResources().getColor(R.color.font_black));
		tv_depend.setTextColor(getResources().getColor(R.color.font_black));
		tv_task.setSelected(false);
		tv_depend.setSelected(false);
		button.setSelected(true);
		button.setTextColor(getResources().getColor(R.color.font_red));
	}

	class ChangeFragmentPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> list;

		/**
		 * Leaves list unset; initData uses the two-argument constructor instead.
		 */
		public ChangeFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public ChangeFragmentPagerAdapter(FragmentManager fm,
				List<Fragment> fragmentList) {
			super(fm);
			// The cast needs an ArrayList instance; initData passes one.
			list = (ArrayList<Fragment>) fragmentList;
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Uses the default result, which for FragmentPagerAdapter keeps existing pages in
			// place.
			return super.getItemPosition(object);
		}
	}
}
