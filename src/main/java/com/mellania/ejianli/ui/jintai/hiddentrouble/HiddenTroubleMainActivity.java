/*
 * Hosts the hazard-list pages in a ViewPager and fills it according to the current unit's role:
 * one page for a jiafang unit, and two pages with a matching tab pair for jianli or shigongfang
 * units. The tab TextViews and the pager stay in sync both ways, because a tap moves the pager and
 * a swipe updates the tab highlight. The search and add buttons, and the two title-bar callbacks,
 * open the search and add screens. onCreate binds views before initData, initViewPager and
 * bindListener use them.
 */
package com.mellania.ejianli.ui.jintai.hiddentrouble;

import android.content.Intent;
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
import com.mellania.ejianli.bean.GetjtSafetyDangerTypes;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.dailymanager.StatusBarUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 隐患排查主页面
 */
public class HiddenTroubleMainActivity extends BaseActivity {

	private TextView tv_title;

	private LinearLayout ll_add;

	private LinearLayout ll_search;

	private LinearLayout ll_back;

	private ViewPager vp_content;

	private RelativeLayout rl_title_type;

	private LinearLayout ll_title_type;

	private TextView tv_internal_control;

	private TextView tv_first_party;

	private RelativeLayout rl_title;

	private LinearLayout ll_content;

	/**
	 * Request code passed when the add screen is opened from ll_add or from the second title
	 * button.
	 */
	private final int TO_ADD = 1;

	/**
	 * Pages in pager order; for two-page units, index 0 (internal_control=1) pairs with
	 * tv_internal_control and index 1 (internal_control=0) pairs with tv_first_party.
	 */
	private List<InternalControlFragment> fragments = new ArrayList<InternalControlFragment>();

	private List<GetjtSafetyDangerTypes.TypeInfo> types = new ArrayList<GetjtSafetyDangerTypes.TypeInfo>();

	private View v_base_infobar;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setViewLoad(R.layout.activity_hidden_trouble_main, R.id.rl_title, R.id.vp_content);
		// Views must be bound before initData, initViewPager and bindListener touch them.
		fetchIntent();
		bindViews();
		initData();
		initViewPager();
		bindListener();
	}

	/**
	 * Jiafang gets a single page with internal_control 0; jianli and shigongfang get pages 1 then
	 * 0. Any other unit gets no adapter, so the pager stays empty.
	 */
	private void initViewPager() {
		if (Util.isCurrentUnitIsJiafang(context)) {
			InternalControlFragment jiaFangFragment = new InternalControlFragment();
			Bundle jiafang_bundle = new Bundle();
			jiafang_bundle.putInt("internal_control", 0);
			jiaFangFragment.setArguments(jiafang_bundle);

			fragments.add(jiaFangFragment);
			vp_content.setAdapter(new HiddenTroubleAdapter(getSupportFragmentManager()));
			vp_content.setCurrentItem(0);
		} else if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
			InternalControlFragment nk_fragment = new InternalControlFragment();
			Bundle nk_bundle = new Bundle();
			nk_bundle.putInt("internal_control", 1);
			nk_fragment.setArguments(nk_bundle);
			InternalControlFragment jiaFangFragment = new InternalControlFragment();
			Bundle jiafang_bundle = new Bundle();
			jiafang_bundle.putInt("internal_control", 0);
			jiaFangFragment.setArguments(jiafang_bundle);

			fragments.add(nk_fragment);
			fragments.add(jiaFangFragment);
			vp_content.setAdapter(new HiddenTroubleAdapter(getSupportFragmentManager()));
			vp_content.setCurrentItem(0);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		// Selecting a tab highlights it and moves the pager; onPageSelected repeats the highlight
		// so that swipes give the same result.
		case R.id.tv_internal_control:
			tv_internal_control.setSelected(true);
			tv_first_party.setSelected(false);
			vp_content.setCurrentItem(0);
			break;
		case R.id.tv_first_party:
			tv_internal_control.setSelected(false);
			tv_first_party.setSelected(true);
			vp_content.setCurrentItem(1);
			break;
		case R.id.ll_search:
			Intent search = new Intent(context, SearchHiddenTroubleActivity.class);
			startActivity(search);
			break;
		case R.id.ll_add:
			Intent add = new Intent(context, AddHiddenTroubleActivity.class);
			startActivityForResult(add, TO_ADD);
			break;
		}
	}

	private void bindListener() {
		ll_back.setOnClickListener(this);
		ll_add.setOnClickListener(this);
		tv_internal_control.setOnClickListener(this);
		tv_first_party.setOnClickListener(this);
		ll_search.setOnClickListener(this);
		// Keeps the tab highlight in step with swipes, since tab taps alone do not cover them.
		vp_content.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tv_internal_control.setSelected(position == 0);
				tv_first_party.setSelected(position == 1);
			}
		});
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		Intent intent = new Intent(context, SearchHiddenTroubleActivity.class);
		startActivity(intent);
	}

	@Override
	public void onRight2Click() {
		super.onRight2Click();
		Intent intent = new Intent(context, AddHiddenTroubleActivity.class);
		startActivityForResult(intent, TO_ADD);
	}

	private void initData() {
		// Jiafang units show a plain title; jianli and shigongfang units show the tab strip with
		// the first tab preselected, and get the add button only when the stored "leader" value is
		// "1".
		if (Util.isCurrentUnitIsJiafang(context)) {
			tv_title.setVisibility(View.VISIBLE);
			ll_title_type.setVisibility(View.GONE);
		} else if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
			tv_title.setVisibility(View.GONE);
			ll_title_type.setVisibility(View.VISIBLE);
			tv_internal_control.setSelected(true);
			if ("1".equals(SpUtils.getInstance(context).get("leader", ""))) {
				ll_add.setVisibility(View.VISIBLE);
			} else {
				ll_add.setVisibility(View.GONE);
			}
		}
		// On Lollipop and later the status bar is made transparent and v_base_infobar is shown in
		// its place; earlier versions hide that view.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			StatusBarUtil.setImgTransparent(this);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			v_base_infobar.setVisibility(View.VISIBLE);
		} else {
			v_base_infobar.setVisibility(View.GONE);
		}
	}

	/**
	 * Serves the prebuilt fragments from the fragments list by position; getCount follows the list
	 * size, so it is 0, 1 or 2.
	 */
	class HiddenTroubleAdapter extends FragmentPagerAdapter {

		public HiddenTroubleAdapter(FragmentManager fm) {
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
		vp_content = (ViewPager) findViewById(R.id.vp_content);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);

		rl_title_type = (RelativeLayout) findViewById(R.id.rl_title_type);

		ll_title_type = (LinearLayout) findViewById(R.id.ll_title_type);

		tv_internal_control = (TextView) findViewById(R.id.tv_internal_control);

		tv_first_party = (TextView) findViewById(R.id.tv_first_party);

		ll_add = (LinearLayout) findViewById(R.id.ll_add);

		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);

		v_base_infobar = findViewById(R.id.v_base_infobar);
	}

	private void fetchIntent() {

	}

}
