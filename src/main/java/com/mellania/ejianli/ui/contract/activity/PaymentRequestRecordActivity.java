/*
 * Shows a two-tab record screen in which two header tabs and a NoScollViewPager holding two
 * fragments are kept in step. Tapping a header recolors both headers and moves the pager. Swiping
 * the pager fires onPageSelected, which applies the same styling, so either path leaves tab_state,
 * the header look and the visible page matching. The fragment list must be filled before
 * setListener installs the adapter that reads it, and bindView must run first because every
 * listener uses the bound views. Two public setters let other code put counts into the two header
 * badges.
 */
package com.mellania.ejianli.ui.contract.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.contract.fragment.PaymentMyFragment;
import com.mellania.ejianli.ui.contract.fragment.PaymentWaiterFragment;
import com.mellania.ejianli.view.NoScollViewPager;

import java.util.ArrayList;
import java.util.List;

public class PaymentRequestRecordActivity extends BaseActivity {

	private LinearLayout ll_my;
	private LinearLayout ll_waite;
	private TextView tv_my;
	private TextView tv_number_my;
	private TextView tv_number_wait;
	private View view_my;
	private TextView tv_wait;
	private View view_waite;
	private NoScollViewPager vp;
	/**
	 * Holds 1 while the first tab is active and 2 while the second is; the start value 1 matches
	 * the pager's initial page 0.
	 */
	private int tab_state = 1;
	/**
	 * Index 0 is the first-tab fragment and index 1 the second, and the adapter serves pages
	 * straight from this list.
	 */
	private List<Fragment> list = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setViewTitleAndLoad(R.layout.payment_request_record_activity);
		setBaseTitle("申请记录");

		// The list is filled before setListener runs because the adapter's getItem reads it by
		// page index.
		list.add(new PaymentMyFragment());
		list.add(new PaymentWaiterFragment());
		bindView();
		setListener();// 设置点击事件
		initData();
	}

	private void initData() {
	}

	private void setListener() {
		ll_my.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Skips all work when this tab is already active, so repeated taps change nothing.
				if (tab_state != 1) {
					tab_state = 1;
					tv_my.setTextColor(getResources().getColor(R.color.red));
					view_my.setVisibility(View.VISIBLE);

					tv_wait.setTextColor(getResources().getColor(R.color.grey));
					view_waite.setVisibility(View.INVISIBLE);
					// Changing the page also makes ViewPager call onPageSelected, which repeats
					// this styling and leaves the same state.
					vp.setCurrentItem(0);
				}
			}
		});
		ll_waite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tab_state != 2) {
					tab_state = 2;
					tv_my .setTextColor(getResources().getColor(R.color.grey));
					view_my.setVisibility(View.INVISIBLE);

					tv_wait.setTextColor(getResources().getColor(R.color.red));
					view_waite.setVisibility(View.VISIBLE);
					vp.setCurrentItem(1);
				}
			}
		});

		vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int arg0) {
				return list.get(arg0);
			}

			@Override
			public int getCount() {
				// The fixed count of 2 must stay equal to the number of fragments added to list in
				// onCreate.
				return 2;
			}
		});

		vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Runs after a swipe or setCurrentItem, so the header highlight follows the page
				// whichever way it changed.
				if (arg0 == 0) {
					tab_state = 1;
					tv_my.setTextColor(getResources().getColor(R.color.red));
					view_my.setVisibility(View.VISIBLE);

					tv_wait.setTextColor(getResources().getColor(R.color.grey));
					view_waite.setVisibility(View.INVISIBLE);
				} else {
					tab_state = 2;
					tv_my.setTextColor(getResources().getColor(R.color.grey));
					view_my.setVisibility(View.INVISIBLE);

					tv_wait.setTextColor(getResources().getColor(R.color.red));
					view_waite.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void bindView() {
		ll_my = (LinearLayout) findViewById(R.id.ll_my);
		tv_my = (TextView) findViewById(R.id.tv_my);
		tv_number_my = (TextView) findViewById(R.id.tv_number_my);
		tv_number_wait = (TextView) findViewById(R.id.tv_number_wait);
		view_my = findViewById(R.id.view_my);
		ll_waite = (LinearLayout) findViewById(R.id.ll_waite);
		tv_wait = (TextView) findViewById(R.id.tv_wait);
		view_waite = findViewById(R.id.view_waite);
		vp = (NoScollViewPager) findViewById(R.id.vp);

	}

	/**
	 * 设置我提交数量
	 * 
	 * @param num
	 */
	public void setLeftNum(int num) {
		// Counts above 99 are capped in the badge: 150 shows "+99", while 99 shows "99".
		if (num > 99) {
			tv_number_my.setText("+99");
		} else {
			tv_number_my.setText(num + "");
		}
	}

	/**
	 * 设置待我审批数量
	 * 
	 * @param num
	 */
	public void setRightNum(int num) {
		// Uses the same cap as the first badge: 100 shows "+99" and 7 shows "7".
		if (num > 99) {
			tv_number_wait.setText("+99");
		} else {
			tv_number_wait.setText(num + "");
		}
	}

}
