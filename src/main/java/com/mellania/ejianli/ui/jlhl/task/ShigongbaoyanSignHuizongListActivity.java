/*
 * Shows two pages of the same list fragment in a pager: page 0 gets share_status 0 and page 1 gets
 * share_status 1. The left and right buttons switch between them through initTab, which keeps the
 * buttons' selected state and text colour in step with the visible page. onCreate fixes the order
 * of setup: status-bar styling comes first, then the layout, then view lookup, then listeners and
 * pager setup.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseFragmentPagerAdapter;
import com.mellania.ejianli.fragment.ShigongbaoyanSignHuizongListFragment;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.dailymanager.StatusBarUtil;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

public class ShigongbaoyanSignHuizongListActivity extends BaseActivity
{
	/**
	 * Shown only on Lollipop and later, the same API level at which onCreate makes the status bar
	 * transparent.
	 */
	private RelativeLayout rl_top;
	private View view_top;
	private LinearLayout ll_title;
	private LinearLayout ll_back;
	private Button bt_left;
	private Button bt_right;
	private MainViewPager vp;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// On API 21 and later the status bar is made transparent, and initDatas makes rl_top
		// visible under the same condition.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			StatusBarUtil.setImgTransparent(ShigongbaoyanSignHuizongListActivity.this);
		}
		setContentView(R.layout.activity_shigongbaoyan_sign_huizong_list);
		fetchIntent();
		// Must run before bindListeners and initDatas, because both of them dereference the view
		// fields; any other order throws a NullPointerException.
		bindViews();
		bindListeners();
		initDatas();
		getDatas();
	}

	private void fetchIntent()
	{
	}

	private void bindViews()
	{
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		view_top = findViewById(R.id.view_top);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		bt_left = (Button) findViewById(R.id.bt_left);
		bt_right = (Button) findViewById(R.id.bt_right);
		vp = (MainViewPager) findViewById(R.id.vp);
	}

	private void initDatas()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			rl_top.setVisibility(View.VISIBLE);
		}
		else
		{
			rl_top.setVisibility(View.GONE);
		}

		// The order in which fragments are added to the list sets their page index: index 0 holds
		// share_status 0 and index 1 holds share_status 1. initTab relies on this mapping.
		ShigongbaoyanSignHuizongListFragment noSignFragment = new ShigongbaoyanSignHuizongListFragment();
		Bundle noBundel = new Bundle();
		noBundel.putInt("share_status", 0);
		noSignFragment.setArguments(noBundel);
		ShigongbaoyanSignHuizongListFragment singedFragment = new ShigongbaoyanSignHuizongListFragment();
		Bundle singedBundel = new Bundle();
		singedBundel.putInt("share_status", 1);
		singedFragment.setArguments(singedBundel);
		List<Fragment> fragments = new ArrayList<>();
		fragments.add(noSignFragment);
		fragments.add(singedFragment);
		vp.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragments));
		// Called only after the adapter is set, so the screen opens on page 0 with the left button
		// selected and the right button in white text.
		initTab(0);
	}

	private void bindListeners()
	{
		bt_left.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				initTab(0);
			}

		});

		bt_right.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				initTab(1);
			}

		});

		ll_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				finish();
			}

		});
	}

	private void getDatas()
	{
	}

	/**
	 * 初始化tab键
	 */
	private void initTab(int position)
	{
		// Only 0 selects the left button and page 0. Any other value selects the right button and
		// page 1, so initTab(5) behaves the same as initTab(1).
		if (position == 0)
		{
			bt_right.setSelected(false);
			bt_right.setTextColor(getResources().getColor(R.color.white));
			bt_left.setSelected(true);
			bt_left.setTextColor(getResources().getColor(R.color.font_red));
			vp.setCurrentItem(0);
		}
		else
		{
			bt_right.setSelected(true);
			bt_right.setTextColor(getResources().getColor(R.color.font_red));
			bt_left.setSelected(false);
			bt_left.setTextColor(getResources().getColor(R.color.white));
			vp.setCurrentItem(1);
		}
	}

	@Override
	public void onReloadClick()
	{
		// A reload runs the base class handling first and then getDatas again.
		super.onReloadClick();
		getDatas();
	}
}
