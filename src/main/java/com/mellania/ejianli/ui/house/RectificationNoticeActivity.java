/*
 * Hosts two pages in a ViewPager, a notice query form at index 0 and a statistical table at index
 * 1, with two title tabs that switch between them. onCreate loads the layout, binds views, adjusts
 * the status bar, attaches click listeners and only then builds the pager, so every view field is
 * bound before the later steps use it. The tab TextViews carry a selected flag that onClick sets
 * to match the page it shows, and both pages come from the shared fragmentList that the inner
 * adapter reads.
 */
package com.mellania.ejianli.ui.house;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.dailymanager.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class RectificationNoticeActivity extends BaseActivity {
	private View v_base_infobar;
	private RelativeLayout rl_title;
	private LinearLayout ll_back;
	private LinearLayout ll_title_type;
	private TextView tv_query;
	private TextView tv_statistical_table;
	private ViewPager vp_content;
	/**
	 * Backs RecAdapter; it is filled once in initViewPager, so the order of the adds fixes each
	 * page's position.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setViewLoad(R.layout.activity_rectification_notice, R.id.rl_title, R.id.vp_content);
		bindViews();
		initData();
		bindListener();
		initViewPager();
	}
	/**
	 * On API 21 and up the status bar is made transparent and v_base_infobar is shown; below that
	 * the view is hidden.
	 */
	private void initData() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			StatusBarUtil.setImgTransparent(this);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			v_base_infobar.setVisibility(View.VISIBLE);
		} else {
			v_base_infobar.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_query:
			// Each tab click flips both selected flags so only one tab reads as active, then moves
			// the pager to the matching index, 0 for the query page and 1 for the table.
			tv_query.setSelected(true);
			tv_statistical_table.setSelected(false);
			vp_content.setCurrentItem(0);
			break;
		case R.id.tv_statistical_table:
			tv_statistical_table.setSelected(true);
			tv_query.setSelected(false);
			vp_content.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
	private void bindListener() {
		ll_back.setOnClickListener(this);
		tv_query.setOnClickListener(this);
		tv_statistical_table.setOnClickListener(this);
	}
	private void initViewPager() {
		RectificationNoticeFragment rectificationNoticeFragment = new RectificationNoticeFragment();
		StatisticalTableFragment statisticalTableFragment = new StatisticalTableFragment();
		// The table page receives a type argument of "2" through its arguments Bundle; the query
		// page gets no arguments.
		Bundle bundle = new Bundle();
		bundle.putString("type", "2");
		statisticalTableFragment.setArguments(bundle);
		fragmentList.add(rectificationNoticeFragment);
		fragmentList.add(statisticalTableFragment);
		RecAdapter recAdapter = new RecAdapter(getSupportFragmentManager());
		vp_content.setAdapter(recAdapter);
		// The screen opens on page 0 with the query tab marked selected, so tab state and pager
		// agree from the start.
		tv_query.setSelected(true);
		tv_statistical_table.setSelected(false);
		vp_content.setCurrentItem(0);
	}
	class RecAdapter extends FragmentPagerAdapter{
		public RecAdapter(FragmentManager fm) {
			super(fm);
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
	private void bindViews() {
		v_base_infobar = findViewById(R.id.v_base_infobar);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_title_type = (LinearLayout) findViewById(R.id.ll_title_type);
		tv_query = (TextView) findViewById(R.id.tv_query);
		tv_statistical_table = (TextView) findViewById(R.id.tv_statistical_table);
		vp_content = (ViewPager) findViewById(R.id.vp_content);
		
	}
}
