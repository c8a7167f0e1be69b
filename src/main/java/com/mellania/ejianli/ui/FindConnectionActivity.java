/*
 * Shows six pages in a ViewPager, each a FindConnectionFragment5 given its own condition-type
 * string, and keeps six radio-button tabs in step with the page on screen. A tab tap goes through
 * onClick to setSelect, which restyles the tabs and moves the pager; a swipe reaches
 * onPageSelected, which only restyles them. setTab is the one place that styles tabs, and it
 * resets all six before marking one. Two header areas close the screen or open the company search
 * screen.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.mellania.R;
import com.mellania.ejianli.adapter.FindConnectionPageAdapter;
import com.mellania.ejianli.fragment.FindConnectionFragment5;

import java.util.ArrayList;

public class FindConnectionActivity extends FragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private RadioButton rb1;
	private RadioButton rb2;
	private RadioButton rb3;
	private RadioButton rb4;
	private RadioButton rb5;
	private RadioButton rb6;
	private RadioButton rb7;
	private RadioButton rb8;
	private ViewPager vp;
	private ArrayList<Fragment> list;
	private RadioButton rbs[] = new RadioButton[8];
	private RadioGroup rg;
	private HorizontalScrollView hs;
	
	/**
	 * One code per page, passed to FindConnectionFragment5; the add order in InitViewPage decides
	 * which tab index shows which code.
	 */
	private String group_condition_type="11";
	private String construction_condition_type="12";
	private String supervisor_condition_type="4";
	private String quality_condition_type="5";
	private String design_condition_type="6";
	private String geological_condition_type="9";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_connection_activity);
		rb1 = (RadioButton) findViewById(R.id.find_connection_rb1);
		rb2 = (RadioButton) findViewById(R.id.find_connection_rb2);
		rb3 = (RadioButton) findViewById(R.id.find_connection_rb3);
		rb4 = (RadioButton) findViewById(R.id.find_connection_rb4);
		rb5 = (RadioButton) findViewById(R.id.find_connection_rb5);
		rb6 = (RadioButton) findViewById(R.id.find_connection_rb6);
		
		// Header areas are held only in locals, since nothing but their click listeners uses them.
		RelativeLayout layout1=(RelativeLayout) findViewById(R.id.find_connection_layout1);
		RelativeLayout layout2=(RelativeLayout) findViewById(R.id.find_connection_layout2);
		//点击返回页面
				layout1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				// Closes without setting a result.
				FindConnectionActivity.this.finish();
			}
		});
				//点击搜索页面
				layout2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				// SearchCompany opens on top, so back returns here.
				Intent intent = new Intent(FindConnectionActivity.this,SearchCompany.class);
				startActivity(intent);
				
				
			}
		});
		InitViewPage();

		InitTextView();

		// Runs last because setSelect uses vp from InitViewPage and the buttons fetched in
		// InitTextView; it highlights tab 0 and shows page 0.
		setSelect(0);

	}

	/**
	 * 初始化布局控件
	 */
	private void InitTextView() {
		// The six buttons are fetched again, and each sends taps to this activity's onClick, which
		// maps each id to a page index.
		rb1 = (RadioButton) findViewById(R.id.find_connection_rb1);
		rb2 = (RadioButton) findViewById(R.id.find_connection_rb2);
		rb3 = (RadioButton) findViewById(R.id.find_connection_rb3);
		rb4 = (RadioButton) findViewById(R.id.find_connection_rb4);
		rb5 = (RadioButton) findViewById(R.id.find_connection_rb5);
		rb6 = (RadioButton) findViewById(R.id.find_connection_rb6);

		rb1.setOnClickListener(this);
		rb2.setOnClickListener(this);
		rb3.setOnClickListener(this);
		rb4.setOnClickListener(this);
		rb5.setOnClickListener(this);
		rb6.setOnClickListener(this);
	}

	/**
	 * 初始化ViewPage
	 */
	private void InitViewPage() {

		vp = (ViewPager) findViewById(R.id.find_connection_vp);

		list = new ArrayList<Fragment>();

		// List position equals tab index, so group is page 0 and geologica page 5; reordering
		// these adds changes what each tab shows.
		Fragment group=new FindConnectionFragment5(group_condition_type);
		Fragment construction=new FindConnectionFragment5(construction_condition_type);
		Fragment supervisor=new FindConnectionFragment5(supervisor_condition_type);
		Fragment quality=new FindConnectionFragment5(quality_condition_type);
		Fragment design=new FindConnectionFragment5(design_condition_type);
		Fragment geologica=new FindConnectionFragment5(geological_condition_type);

		list.add(group);
		list.add(construction);
		list.add(supervisor);
		list.add(quality);
		list.add(design);
		list.add(geologica);
		
		vp.setAdapter(new FindConnectionPageAdapter(
				getSupportFragmentManager(), list));
		// With six pages, a limit of six keeps every fragment alive once created, so switching
		// tabs does not rebuild a page.
		vp.setOffscreenPageLimit(6);
		vp.setCurrentItem(0);
		// After this, swipes call onPageSelected so the tab highlight follows the pager.
		vp.setOnPageChangeListener(this);

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Reads the index back from vp; setTab never moves the pager, so this cannot loop back
		// into another selection.
		int i = vp.getCurrentItem();
		this.setTab(i);
	}

	@Override
	public void onClick(View arg0) {
		// Button ids map to indexes 0 to 5 in the same order as the pages; any other id does
		// nothing.
		switch (arg0.getId()) {
		case R.id.find_connection_rb1:
			this.setSelect(0);
			break;
		case R.id.find_connection_rb2:
			this.setSelect(1);
			break;
		case R.id.find_connection_rb3:
			this.setSelect(2);
			break;
		case R.id.find_connection_rb4:
			this.setSelect(3);
			break;
		case R.id.find_connection_rb5:
			this.setSelect(4);
			break;
		case R.id.find_connection_rb6:
			this.setSelect(5);
			break;

		default:
			break;
		}

	}

	private void setSelect(int i) {
		// Styles first, then moves the pager; if the page changes, onPageSelected calls setTab
		// again with the same index, which gives the same result.
		this.setTab(i);
		vp.setCurrentItem(i);

	}

	/**
	 * 重置文字颜色
	 */
	private void reSelectTextColor() {
		// Greys every tab so the previously highlighted one is cleared before setTab marks the new
		// one.
		rb1.setTextColor(Color.GRAY);
		rb2.setTextColor(Color.GRAY);
		rb3.setTextColor(Color.GRAY);
		rb4.setTextColor(Color.GRAY);
		rb5.setTextColor(Color.GRAY);
		rb6.setTextColor(Color.GRAY);
	}

	/**
	 * 重置按钮
	 */
	private void resetImg() {
		rb1.setBackgroundResource(R.drawable.com_tab_normal);
		rb2.setBackgroundResource(R.drawable.com_tab_normal);
		rb3.setBackgroundResource(R.drawable.com_tab_normal);
		rb4.setBackgroundResource(R.drawable.com_tab_normal);
		rb5.setBackgroundResource(R.drawable.com_tab_normal);
		rb6.setBackgroundResource(R.drawable.com_tab_normal);
	}

	/**
	 * 改变 radioButton的颜色
	 */
	private void setTab(int i) {
		// Both resets run before the switch, so at most one tab stays marked: i = 2 greys all six,
		// then rb3 turns red with com_tab. An index outside 0 to 5 leaves none marked.
		this.reSelectTextColor();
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
		case 2:
			rb3.setTextColor(Color.RED);
			rb3.setBackgroundResource(R.drawable.com_tab);
			break;
		case 3:
			rb4.setTextColor(Color.RED);
			rb4.setBackgroundResource(R.drawable.com_tab);
			break;
		case 4:
			rb5.setTextColor(Color.RED);
			rb5.setBackgroundResource(R.drawable.com_tab);
			break;
		case 5:
			rb6.setTextColor(Color.RED);
			rb6.setBackgroundResource(R.drawable.com_tab);
			break;
		default:
			break;
		}
	}

}
