/*
 * Shows two pages in a ViewPager, FindO2OFragment2 then FindO2OFragment1, with two radio-button
 * tabs kept in step with the page on screen. A tab tap goes through onClick to setSelect, which
 * restyles the tabs and moves the pager; a swipe reaches onPageSelected, which only restyles them.
 * A header area closes the screen.
 */
package com.mellania.ejianli.ui;

import android.graphics.Color;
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
import com.mellania.ejianli.fragment.FindO2OFragment1;
import com.mellania.ejianli.fragment.FindO2OFragment2;

import java.util.ArrayList;

public class FindO2OActivitySupervisor extends FragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private RadioButton rb1;
	private RadioButton rb2;
	private RadioButton[] rbs = new RadioButton[2];
	private RadioGroup rg;
	private ViewPager vp;
	private ArrayList<Fragment> list;
	private RelativeLayout layout1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_o2o_activity_supervisor);
		
		layout1 = (RelativeLayout) findViewById(R.id.find_o2o_Supervisor_layout1);
		//点击返回页面
		layout1.setOnClickListener(new View.OnClickListener() {
	public void onClick(View paramAnonymousView) {
		FindO2OActivitySupervisor.this.finish();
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
		vp = (ViewPager) findViewById(R.id.find_o2o_activity_Supervisor_vp);
		list = new ArrayList<Fragment>();
		Fragment find_o2o_fragment1 = new FindO2OFragment1();
		Fragment find_o2o_fragment2 = new FindO2OFragment2();
		// Added in this order, so rb1 and page 0 show FindO2OFragment2, and rb2 and page 1 show
		// FindO2OFragment1.
		list.add(find_o2o_fragment2);
		list.add(find_o2o_fragment1);

		vp.setAdapter(new FindO2OActivityPageAdapter(
				getSupportFragmentManager(), list));
		vp.setCurrentItem(0);
		// Registered so swipes also update the tab highlight through onPageSelected.
		vp.setOnPageChangeListener(this);
	}

	/**
	 * 初始化布局控件
	 */
	private void InitTextView() {

		rb1 = (RadioButton) findViewById(R.id.find_o2o_activity_Supervisor_rb1);
		rb2 = (RadioButton) findViewById(R.id.find_o2o_activity_Supervisor_rb2);

		// Both buttons send taps to this activity's onClick.
		rb1.setOnClickListener(this);
		rb2.setOnClickListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Reads the index back from vp; setTab does not move the pager, so there is no loop with
		// setSelect.
		int i = vp.getCurrentItem();
		this.setTab(i);
	}

	@Override
	public void onClick(View arg0) {
		// rb1 maps to page 0 and rb2 to page 1; other ids are ignored.
		switch (arg0.getId()) {
		case R.id.find_o2o_activity_Supervisor_rb1:
			this.setSelect(0);
			break;
		case R.id.find_o2o_activity_Supervisor_rb2:
			this.setSelect(1);
			break;

		default:
			break;
		}

	}

	private void setSelect(int i) {
		// Tabs are styled before the pager moves; a following onPageSelected repeats setTab with
		// the same index.
		this.setTab(i);
		vp.setCurrentItem(i);

	}

	/**
	 * 重置文字颜色
	 */
	private void reSetTextColor() {
		rb1.setTextColor(Color.GRAY);
		rb2.setTextColor(Color.GRAY);

	}

	/**
	 * 重置按钮
	 */
	private void resetImg() {
		rb1.setBackgroundResource(R.drawable.com_tab_normal);
		rb2.setBackgroundResource(R.drawable.com_tab_normal);

	}

	/**
	 * 改变 radioButton 的颜色
	 */
	private void setTab(int i) {
		// Both tabs are reset first, so only the chosen one ends red with com_tab; any index other
		// than 0 or 1 leaves both grey.
		this.reSetTextColor();
		this.resetImg();
		switch (i) {
		case 0:
			rb1.setTextColor(Color.RED);
			rb1.setBackgroundResource(R.drawable.com_tab);
			break;
		case 1:
			rb2.setTextColor(Color.RED);
			rb2.setBackgroundResource(R.drawable.com_tab);
			break;

		default:
			break;
		}
	}

}
