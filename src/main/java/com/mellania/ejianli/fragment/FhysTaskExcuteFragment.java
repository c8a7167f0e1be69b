/*
 * Shows task pages in two alternative pagers, vp_unfenceng and vp_fenceng, with five pages each
 * and one shared tab row; iv_change swaps which pager is visible. pageType records the visible
 * mode, and currentUnfencengIndex and currentFencengIndex remember the tab chosen in each mode, so
 * switching back restores it. All tab movement goes through changeTab, which restyles the tab row
 * and moves only the pager of the current mode. initView looks up the views before attaching
 * listeners and building pages, because both of those steps use the views.
 */
package com.mellania.ejianli.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.view.Content_NoSccrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务执行
 */
public class FhysTaskExcuteFragment extends BaseFragment {

	/**
	 * These are the two values of pageType. It starts as PAGE_UNFENCENG, while each pager's
	 * starting visibility comes from the layout.
	 */
	private static final int PAGE_UNFENCENG = 0;
	private static final int PAGE_FENCENG = 1;
	private View view;
	private ImageView iv_change;
	private LinearLayout ll_tab;
	private Content_NoSccrollViewPager vp_unfenceng;
	private Content_NoSccrollViewPager vp_fenceng;
	private List<BaseFragment> unfencengFragmentList = new ArrayList<BaseFragment>();
	private List<BaseFragment> fencengFragmentList = new ArrayList<BaseFragment>();
	private LinearLayout ll_back;

	private int[] typeArr = new int[] { 0, 1, 2, 3, 4 };
	
	private int pageType = PAGE_UNFENCENG;
	/**
	 * Each mode keeps its own index, and changeTab writes only the one that matches pageType.
	 */
	private int currentUnfencengIndex = 0;
	private int currentFencengIndex = 0;

	@Override
	public View initView() {
		view = View.inflate(activity, R.layout.fhys_mytask_assign, null);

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
	private void initDatas() {
		// Both lists are cleared so that a repeated initView does not add duplicate pages.
		unfencengFragmentList.clear();
		fencengFragmentList.clear();
		for (int i = 0; i < typeArr.length; i++) {
			BaseFragment fragment = new FhysTaskFragment();
			Bundle bundle = new Bundle();
			// The vp_unfenceng pages get tab_type 1 plus a type; the vp_fenceng pages built below
			// get only a type.
			bundle.putInt("tab_type", 1);
			bundle.putInt("type", typeArr[i]);
			fragment.setArguments(bundle);
			unfencengFragmentList.add(fragment);
		}

		MyFragpagerAdapter unfencengAdapter = new MyFragpagerAdapter(
				getChildFragmentManager(), unfencengFragmentList);
		vp_unfenceng.setAdapter(unfencengAdapter);
		vp_unfenceng.setCurrentItem(0);

		for (int i = 0; i < typeArr.length; i++) {
			FhysFencengExcuteTaskFragment fragment = new FhysFencengExcuteTaskFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("type", typeArr[i]);
			fragment.setArguments(bundle);
			fencengFragmentList.add(fragment);
		}
		// Both adapters share one child fragment manager. FragmentPagerAdapter tags each fragment
		// by its pager's view id and position, so the two pagers' pages stay apart as long as
		// their ids differ.
		MyFragpagerAdapter fencengAdapter = new MyFragpagerAdapter(getChildFragmentManager(), fencengFragmentList);
		vp_fenceng.setAdapter(fencengAdapter);
		vp_fenceng.setCurrentItem(0);
	}

	private void bindViews() {
		ll_tab = (LinearLayout) view.findViewById(R.id.ll_tab);
		vp_unfenceng = (Content_NoSccrollViewPager) view.findViewById(R.id.vp_unfenceng);
		vp_fenceng = (Content_NoSccrollViewPager) view.findViewById(R.id.vp_fenceng);
		iv_change = (ImageView) view.findViewById(R.id.iv_change);
		ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
	}

	private void bindListeners() {
		// Neither pager has a page-change listener, so the tab highlight changes only through
		// these clicks and the mode switch.
		for (int i = 0; i < ll_tab.getChildCount(); i++) {
			LinearLayout ll = (LinearLayout) ll_tab.getChildAt(i);

			final int index = i;
			ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					changeTab(index);
				}
			});
		}

		iv_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The mode is flipped first and then applied. Example: in unfenceng at tab 2 with
				// currentFencengIndex 0, a click shows vp_fenceng at tab 0, and a second click
				// shows vp_unfenceng with tab 2 restored.
				if (pageType == PAGE_FENCENG) {
					pageType = PAGE_UNFENCENG;
				} else {
					pageType = PAGE_FENCENG;
				}
				if (pageType == PAGE_FENCENG) {
					vp_unfenceng.setVisibility(View.GONE);
					vp_fenceng.setVisibility(View.VISIBLE);
					changeTab(currentFencengIndex);
				} else {
					vp_unfenceng.setVisibility(View.VISIBLE);
					vp_fenceng.setVisibility(View.GONE);
					changeTab(currentUnfencengIndex);
				}
			}
		});

		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});

	}

	private void changeTab(int tabIndex) {
		for (int i = 0; i < ll_tab.getChildCount(); i++) {
			LinearLayout ll = (LinearLayout) ll_tab.getChildAt(i);

			// Each tab child must be a LinearLayout with the label at index 0 and the underline at
			// index 1.
			TextView tv = (TextView) ll.getChildAt(0);
			View line = ll.getChildAt(1);

			if (i == tabIndex) {
				tv.setTextColor(context.getResources().getColor(R.color.bg_red));

				line.setVisibility(View.VISIBLE);
			} else {
				tv.setTextColor(context.getResources().getColor(R.color.font_black));
				line.setVisibility(View.INVISIBLE);
			}

			// This block sits inside the loop and runs on each pass with the same tabIndex. The
			// end result is that tabIndex is stored for the current mode and that mode's pager
			// shows it. With an empty tab row, nothing is stored or moved.
			if (pageType == PAGE_FENCENG) {
				currentFencengIndex = tabIndex;
				vp_fenceng.setCurrentItem(tabIndex);
			} else {
				currentUnfencengIndex = tabIndex;
				vp_unfenceng.setCurrentItem(tabIndex);
			}
		}
	}

	class MyFragpagerAdapter extends FragmentPagerAdapter {
		/**
		 * The adapter holds the list it was given, so its pages follow whatever that list
		 * contains.
		 */
		private List<BaseFragment> fragmentList;

		public MyFragpagerAdapter(FragmentManager fm,
				List<BaseFragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

	}

}
