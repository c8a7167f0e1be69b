/*
 * Hosts two fragment pages in a MainViewPager under a custom tab strip, with a header showing the
 * selected tunnel. Tapping the header opens BaseSelectTunnelActivity for a result. On RESULT_OK,
 * the tunnel name saved in SpUtils is read back and every registered fragment is told to refresh.
 * initTab keeps currentIndex, the pager page and the tab colours in step, and it shows the search
 * icon only on the first tab. That icon's click opens CirculationProcessSearchActivity. onCreate
 * binds views before listeners and data, because both of those read the bound views.
 */
package com.mellania.ejianli.ui.workorder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseFragmentPagerAdapter;
import com.mellania.ejianli.fragment.CirculationProcessGongbanFragment;
import com.mellania.ejianli.fragment.CirculationProcessLichengFragment;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

public class CirculationProcessActivity extends BaseActivity {

	private LinearLayout ll_tunnel_name, ll_tab;
	private TextView tv_tunnel_name;
	private MainViewPager vp;

	/**
	 * Holds the same fragment instances that are given to the pager, so a refresh reaches the
	 * pages actually shown.
	 */
	private List<OnFragmentRefreshListener> freshlistenerList = new ArrayList<OnFragmentRefreshListener>();
	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult.
	 */
	private final int TO_SELECT_TUNNEL = 0;
	/**
	 * Changed only by initTab; onRight1Click reads it to decide whether search applies.
	 */
	private int currentIndex = 0;// 当前页数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setViewTitleAndLoad(R.layout.activity_circulation_process);

		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
	}

	private void fetchIntent() {
	}

	private void bindViews() {

		ll_tunnel_name = (LinearLayout) findViewById(R.id.ll_tunnel_name);
		tv_tunnel_name = (TextView) findViewById(R.id.tv_tunnel_name);
		ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
		vp = (MainViewPager) findViewById(R.id.vp);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initDatas() {

		setBaseTitle("循环工序");

		CirculationProcessGongbanFragment gongbanFragment = new CirculationProcessGongbanFragment();
		CirculationProcessLichengFragment lichengFragment = new CirculationProcessLichengFragment();

		freshlistenerList.add(gongbanFragment);
		freshlistenerList.add(lichengFragment);

		List<Fragment> fragmentList = new ArrayList<Fragment>();
		fragmentList.add(gongbanFragment);
		fragmentList.add(lichengFragment);

		vp.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));

		// With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
		// rebuild either one.
		vp.setOffscreenPageLimit(2);

		// Runs after setAdapter so setCurrentItem has pages to select.
		initTab(0);

		// Restores a tunnel chosen in an earlier session; an empty value leaves the layout's
		// default text.
		String tunnel_name = SpUtils.getInstance(context).getString("tunnel_name", "");
		if (!StringUtil.isNullOrEmpty(tunnel_name)) {
			tv_tunnel_name.setText(tunnel_name);
		}
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();

		// Only the first tab has a search screen; on other tabs the icon is cleared by initTab.
		if (currentIndex == 0) {
			Intent intent = new Intent(context, CirculationProcessSearchActivity.class);
			startActivity(intent);
		}

	}

	private void initTab(int index) {
		currentIndex = index;

		if (currentIndex == 0) {
			setRight1ResouceId(R.drawable.search_gongban);
		} else {
			setRight1ResouceId(0);
		}

		vp.setCurrentItem(index);

		// Each ll_tab child must be a LinearLayout holding the label TextView at index 0 and the
		// underline view at index 1. Child i corresponds to pager page i.
		for (int i = 0; i < ll_tab.getChildCount(); i++) {
			LinearLayout ll = (LinearLayout) ll_tab.getChildAt(i);
			TextView tv = (TextView) ll.getChildAt(0);
			View v_line = ll.getChildAt(1);
			if (index == i) {
				tv.setTextColor(getResources().getColor(R.color.base_title_bg));
				v_line.setBackgroundColor(getResources().getColor(R.color.base_title_bg));
			} else {
				tv.setTextColor(getResources().getColor(R.color.font_black));
				v_line.setBackgroundColor(getResources().getColor(R.color.bg_gray));
			}
		}

	}

	private void bindListeners() {
		for (int i = 0; i < ll_tab.getChildCount(); i++) {
			LinearLayout ll = (LinearLayout) ll_tab.getChildAt(i);
			// Copied into a final local so each click listener keeps its own tab position.
			final int index = i;
			ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					initTab(index);

				}

			});

		}

		ll_tunnel_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BaseSelectTunnelActivity.class);
				startActivityForResult(intent, TO_SELECT_TUNNEL);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or unrelated results leave the header and the fragments unchanged.
		if (requestCode == TO_SELECT_TUNNEL && resultCode == RESULT_OK) {
			String tunnel_name = SpUtils.getInstance(context).getString("tunnel_name", "");
			if (!StringUtil.isNullOrEmpty(tunnel_name)) {
				tv_tunnel_name.setText(tunnel_name);
			}
			// 通知刷新fragment
			for (OnFragmentRefreshListener listener : freshlistenerList) {
				listener.onRefreshFragment(null);
			}
		}
	}

}
