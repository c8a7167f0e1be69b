/*
 * Shows five task pages in a swipeable pager, with a matching row of tabs above it. initView
 * inflates the layout, then looks up the views, attaches the listeners and builds the pages, in
 * that order, because the later steps use the views found first. Swiping a page and clicking a tab
 * both end in selectTab, which keeps the tab highlight in step with the pager. The add button
 * opens TaskAssignActivity and the back row finishes the host activity.
 */
package com.mellania.ejianli.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.fhys.TaskAssignActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的交办
 */
public class FhysMyAssignFragment extends BaseFragment
{

	private View view;
	private LinearLayout ll_back;
	private ImageView iv_add;
	private LinearLayout ll_tab;
	private ViewPager vp;
	/**
	 * MyFragpagerAdapter reads this list directly, so its order is the page order and its size is
	 * the page count.
	 */
	private List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
	/**
	 * Each value becomes one page's "type" argument, so the length of this array sets the page
	 * count, five here; the tab row in the layout should have one child for each entry.
	 */
	private int[] typeArr = new int[]
	{ 0, 1, 2, 3, 4 };

	@Override
	public View initView()
	{
		view = View.inflate(activity, R.layout.fhys_my_assign, null);

		// 2.根据id查找资源
		bindViews();

		// 3.设置点击监听事件
		bindListeners();

		// 4.初始化数据
		initDatas();
		return view;
	}

	/**
	 * 创建碎片页面 并创建管理器
	 */
	private void initDatas()
	{

		// Clearing first stops a repeated initView call from appending another five pages after
		// the old ones.
		fragmentList.clear();
		for (int i = 0; i < typeArr.length; i++)
		{
			BaseFragment fragment = new FhysTaskFragment();
			Bundle bundle = new Bundle();
			// "tab_type" is fixed at 0 for every page on this screen, while "type" differs from
			// page to page.
			bundle.putInt("tab_type", 0);
			bundle.putInt("type", typeArr[i]);
			fragment.setArguments(bundle);
			fragmentList.add(fragment);
		}

		// The child fragment manager is used because the pages are nested inside this fragment's
		// own view.
		MyFragpagerAdapter adapter = new MyFragpagerAdapter(
				getChildFragmentManager());
		vp.setAdapter(adapter);
		vp.setCurrentItem(0);
		// The listener is registered after setCurrentItem(0), so the starting position never
		// reaches selectTab, and the first tab's look comes from the layout.
		vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{

			@Override
			public void onPageSelected(int position)
			{
				selectTab(position);
			}
		});

	}

	/**
	 * 高亮指定的标签
	 */
	private void selectTab(int index)
	{
		// Every child of ll_tab must be a LinearLayout holding the label TextView at index 0 and
		// the underline View at index 1, or the casts below fail.
		for (int i = 0; i < ll_tab.getChildCount(); i++)
		{
			LinearLayout ll = (LinearLayout) ll_tab.getChildAt(i);

			TextView tv = (TextView) ll.getChildAt(0);
			View line = ll.getChildAt(1);

			if (i == index)
			{
				tv.setTextColor(context.getResources().getColor(
						R.color.bg_red));

				line.setVisibility(View.VISIBLE);
			} else
			{
				tv.setTextColor(context.getResources().getColor(
						R.color.font_black));
				line.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void bindViews()
	{
		ll_tab = (LinearLayout) view.findViewById(R.id.ll_tab);
		vp = (ViewPager) view.findViewById(R.id.vp);
		iv_add = (ImageView) view.findViewById(R.id.iv_add);
		ll_back = (LinearLayout) view.findViewById(R.id.ll_back);

	}

	private void bindListeners()
	{
		ll_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				activity.finish();
			}
		});

		for (int i = 0; i < ll_tab.getChildCount(); i++)
		{
			LinearLayout ll = (LinearLayout) ll_tab.getChildAt(i);

			final int index = i;
			ll.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Calling setCurrentItem for the page already shown does not fire
					// onPageSelected, so selectTab is also called directly here.
					vp.setCurrentItem(index);
					selectTab(index);

				}
			});
		}

		iv_add.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(context, TaskAssignActivity.class);
				activity.startActivity(intent);
			}
		});

	}

	class MyFragpagerAdapter extends FragmentPagerAdapter
	{

		public MyFragpagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			// Returns the instance built in initDatas; no page is created here.
			return fragmentList.get(position);
		}

		@Override
		public int getCount()
		{
			return fragmentList.size();
		}

	}

}
