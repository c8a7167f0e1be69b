/*
 * Hosts one FindO2OFragment2 page in a ViewPager under a header with a back area and an add area.
 * The add area opens NewTenderActivity and is visible only when the stored user level equals
 * UserTypeConstants.LEVEL_DEVELOPER_COMPANY and Util.isCurrentUnitIsJiafang returns true; in every
 * other case it is GONE. Back taps go through onClick, which finishes the activity.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.mellania.R;
import com.mellania.ejianli.adapter.FindO2OActivityPageAdapter;
import com.mellania.ejianli.fragment.FindO2OFragment2;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UserTypeConstants;
import com.mellania.ejianli.utils.Util;

import java.util.ArrayList;

public class FindO2OActivity extends FragmentActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {

	
	private RadioButton[] rbs=new RadioButton[2];
	private RadioGroup rg;
	private ViewPager vp;
	private ArrayList<Fragment>list;
	private RelativeLayout finish_back;
	private RelativeLayout layout1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_o2o_activity);
		layout1 = (RelativeLayout) findViewById(R.id.find_o2o_add_layout1);
		String unit_type = SpUtils.getInstance(getApplicationContext()).get(
				"unit_type", null);
		Util.parseInt(unit_type);
		// The level is read from SpUtils under "userlevel"; Integer.parseInt throws
		// NumberFormatException when that value is null or not a number.
		int userlevel = Integer.parseInt(SpUtils.getInstance(
				getApplicationContext()).get("userlevel", null));

		if (userlevel == UserTypeConstants.LEVEL_DEVELOPER_COMPANY) {
			boolean isCurrentUnitIsJiafang = Util
					.isCurrentUnitIsJiafang(FindO2OActivity.this);
			if (isCurrentUnitIsJiafang) {
				layout1.setVisibility(View.VISIBLE);
			} else {
				layout1.setVisibility(View.GONE);
			}
		} else {
			layout1.setVisibility(View.GONE);
		}
		// The listener is attached in all cases, but a GONE view takes no taps, so only users who
		// pass the check above can open NewTenderActivity.
		layout1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {

				Intent intent = new Intent(FindO2OActivity.this,NewTenderActivity.class);
				startActivity(intent);
				
				
			}
		});
	
		
		
		InitViewPage();
		
		InitTextView();
		
		setSelect(0);
	}
	/**
	 * 初始化ViewPage
	 */
	private void InitViewPage() {
		vp=(ViewPager) findViewById(R.id.find_o2o_activity_vp);
		list=new ArrayList<Fragment>();
		Fragment find_o2o_fragment2=new FindO2OFragment2();
		list.add(find_o2o_fragment2);
		
		// The pager has a single page, and no listener is registered on vp here, so the
		// page-change callbacks below are not driven by this pager.
		vp.setAdapter(new FindO2OActivityPageAdapter(getSupportFragmentManager(), list));
		vp.setCurrentItem(0);
	}

	/**
	 * 初始化布局控件
	 */
	private void InitTextView(){
		
		finish_back=(RelativeLayout) findViewById(R.id.find_o2o_finish_layout);
		// The tap is handled in onClick, matched by the id find_o2o_finish_layout.
		finish_back.setOnClickListener(this);
		
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		vp.getCurrentItem();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.find_o2o_finish_layout:
			finish();
			break;

		default:
			break;
		}
		
	}
	
	private void setSelect(int i) {
		// Only index 0 exists in the one-page list.
		vp.setCurrentItem(i);
		
	}
	
}
