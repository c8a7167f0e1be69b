/*
 * Shows a screen with two tabs, each a ShareDeleteHistoryFragment that differs only in its
 * is_private argument. Page 0 gets "0" and is driven by the internal-control button; page 1 gets
 * "1" and is driven by the share button. The activity itself is the click listener: onClick
 * changes which button is selected and which is red or white, then turns the pager to the matching
 * page, while the back layout closes the screen.
 */
package com.mellania.ejianli.ui.schedule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

public class DeleteHistoryActivity extends BaseActivity {

	private LinearLayout ll_title;
	private LinearLayout ll_back;
	private Button btn_internal_control;
	private Button btn_share;
	private MainViewPager mvp_share_or_internal;
	/**
	 * Held by the adapter, which hands out these exact instances by position.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	private String project_group_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_delete_history, R.id.ll_title,
				R.id.mvp_share_or_internal);
		fetchIntent();
		bindViews();
		initViewPager();
		bindListener();
		initDatas();
	}

	private void initDatas() {
		// Sets the same state as tapping the internal-control button, so the first tab shows as
		// selected when the screen opens.
		btn_share.setSelected(false);
		btn_share.setTextColor(getResources().getColor(R.color.white));
		btn_internal_control.setSelected(true);
		btn_internal_control.setTextColor(getResources().getColor(
				R.color.font_red));
		mvp_share_or_internal.setCurrentItem(0);
	}

	private void bindListener() {
		ll_back.setOnClickListener(this);
		btn_internal_control.setOnClickListener(this);
		btn_share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_back:
			this.finish();
			break;
		// Button state and pager page are changed together here; only the buttons' selected flag
		// and text color record which tab is active.
		case R.id.btn_internal_control:
			btn_share.setSelected(false);
			btn_share.setTextColor(getResources().getColor(R.color.white));
			btn_internal_control.setSelected(true);
			btn_internal_control.setTextColor(getResources().getColor(
					R.color.font_red));
			mvp_share_or_internal.setCurrentItem(0);
			break;
		case R.id.btn_share:
			btn_share.setSelected(true);
			btn_share.setTextColor(getResources().getColor(R.color.font_red));
			btn_internal_control.setSelected(false);
			btn_internal_control.setTextColor(getResources().getColor(
					R.color.white));
			mvp_share_or_internal.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	private void initViewPager() {
		BaseFragment internalControlFragment = new ShareDeleteHistoryFragment();
		BaseFragment shareFragment = new ShareDeleteHistoryFragment();

		Bundle bundle = new Bundle();
		// Each page gets its own Bundle so the two fragments don't share one argument map; the
		// flag is passed as a string.
		bundle.putString("is_private", "0");
		internalControlFragment.setArguments(bundle);

		Bundle bundle_share = new Bundle();
		bundle_share.putString("is_private", "1");
		shareFragment.setArguments(bundle_share);

		fragments.add(internalControlFragment);
		fragments.add(shareFragment);
		mvp_share_or_internal.setAdapter(new VpContentAdapter(
				getSupportFragmentManager()));
		mvp_share_or_internal.setCurrentItem(0);

	}

	private void fetchIntent() {
	}

	private void bindViews() {
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);

		btn_internal_control = (Button) findViewById(R.id.btn_internal_control);
		btn_share = (Button) findViewById(R.id.btn_share);
		mvp_share_or_internal = (MainViewPager) findViewById(R.id.mvp_share_or_internal);
	}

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
