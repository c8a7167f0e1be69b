/*
 * Hosts two KinTaiStatusAnnounceFragment pages in a ViewPager, switched by the btn_company and
 * btn_project tab buttons, with toolbar buttons for search and for creating a new announcement.
 * initDatas sets the two buttons' selected state and text colour, and onClick then toggles them
 * alongside setCurrentItem. NewAnnounceActivity is started for a result, so that onActivityResult
 * can refresh both pages when it returns RESULT_OK.
 */
package com.mellania.ejianli.ui.safemanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告的界面
 *
 */
public class KinTaiAnnounceActivity extends BaseActivity {

	private Button btn_company;
	private Button btn_project;
	private ImageView iv_search;
	private ViewPager view_pager;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Kept as fields, not only in the fragments list, so onActivityResult can call refresh on each
	 * one directly.
	 */
	private KinTaiStatusAnnounceFragment receiveFragment;
	private KinTaiStatusAnnounceFragment sendFragment;
	private VpContentAdapter vpContentAdapter;
	private LinearLayout ll_title;
	private TextView tv_title;
	private ImageView iv_back;
	private ImageView iv_add;
	/**
	 * Request code matched in onActivityResult; any other code is ignored there.
	 */
	private static final int NEW_ANNOUNCE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_kin_tai_announce, R.id.rl_top, R.id.xlv_base);
		bindView();
		setListener();
		initDatas();
		initViewPager();
		// Runs after bindView, because these views are null until they are found. The header swaps
		// the plain title for the two-button tab strip and shows the add button.
		ll_title.setVisibility(View.VISIBLE);
		iv_add.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.GONE);
	}

	private void bindView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_add = (ImageView) findViewById(R.id.iv_add);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		btn_company = (Button) findViewById(R.id.btn_company);
		btn_project = (Button) findViewById(R.id.btn_project);
		view_pager = (ViewPager) findViewById(R.id.view_pager);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		tv_title = (TextView) findViewById(R.id.tv_title);
	}

	private void initDatas() {
		// The initial tab state matches page 0 set in initViewPager: company selected in red,
		// project in white.
		btn_company.setSelected(true);
		btn_company.setTextColor(getResources().getColor(R.color.font_red));
		btn_project.setSelected(false);
		btn_project.setTextColor(getResources().getColor(R.color.white));
	}

	private void initViewPager() {
		// 初始化fragment
		receiveFragment = new KinTaiStatusAnnounceFragment("0");
		sendFragment = new KinTaiStatusAnnounceFragment("1");
		fragments.add(receiveFragment);
		fragments.add(sendFragment);
		// Built after both fragments are added, since getCount reads fragments.size(); with an
		// empty list the pager would have no pages.
		vpContentAdapter = new VpContentAdapter(getSupportFragmentManager());
		view_pager.setAdapter(vpContentAdapter);
		view_pager.setCurrentItem(0);
	}

	private void setListener() {
		iv_back.setOnClickListener(this);
		iv_add.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		btn_company.setOnClickListener(this);
		btn_project.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_search:
			Intent intent = new Intent(this, KinTaiAnnounceSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_add:
			Intent addIntent = new Intent(this, NewAnnounceActivity.class);
			startActivityForResult(addIntent, NEW_ANNOUNCE);
			break;
		case R.id.btn_company:
			// Each tab button sets both buttons' selected state and colour so exactly one is
			// highlighted, then moves the pager to its page.
			btn_company.setSelected(true);
			btn_company.setTextColor(getResources().getColor(R.color.font_red));
			btn_project.setSelected(false);
			btn_project.setTextColor(getResources().getColor(R.color.white));
			view_pager.setCurrentItem(0);
			break;
		case R.id.btn_project:
			btn_project.setSelected(true);
			btn_project.setTextColor(getResources().getColor(R.color.font_red));
			btn_company.setSelected(false);
			btn_company.setTextColor(getResources().getColor(R.color.white));
			view_pager.setCurrentItem(1);
			break;

		default:
			break;
		}
	}

	class VpContentAdapter extends FragmentPagerAdapter {
		public VpContentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the pre-built instances by position, so positions 0 and 1 map to
			// receiveFragment and sendFragment.
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case NEW_ANNOUNCE:
			// Only RESULT_OK refreshes the two pages; any other result code leaves both as they
			// are.
			if (resultCode == RESULT_OK) {
				receiveFragment.refresh();
				sendFragment.refresh();
			}
			break;

		default:
			break;
		}
	}

}
