/*
 * Shows two pages in a ViewPager, each an SgbyZiliaoqianqueFragment set up with a "condition" code
 * and an "all" string chosen from the stored unit_type. The left and right buttons switch pages
 * through changeTab, which also updates the buttons' selected state and text colors.
 * SendMessageValue, the CallBackValue entry point, asks every fragment to refresh. It also runs
 * after a successful result for TO_SELECT_FLOOR, once the returned project is saved.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mellania.R;
import com.mellania.ejianli.fragment.SgbyZiliaoqianqueFragment;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.CallBackValue;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

public class SgbyZiliaoqianqueActivity extends BaseActivity implements CallBackValue{


	private LinearLayout ll_head, ll_content;
	private RelativeLayout rl_back;
	private Button bt_left, bt_right;
	private View btn_negotiate;
	private MainViewPager vp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.zongjian_ziliao_task_confirm, R.id.ll_head, R.id.ll_content);
		bindViews();
		bindListeners();
		initDatas();

	}

	private void bindViews() {
		ll_head = (LinearLayout) findViewById(R.id.ll_head);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		bt_left = (Button) findViewById(R.id.bt_left);
		btn_negotiate =  findViewById(R.id.btn_negotiate);
		bt_right = (Button) findViewById(R.id.bt_right);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		vp = (MainViewPager) findViewById(R.id.vp);

	}

	/**
	 * Feeds the pager; freshList holds the same two fragments as refresh listeners, in the same
	 * order.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();// 数据,存放fragment

	private List<OnFragmentRefreshListener> freshList = new ArrayList<OnFragmentRefreshListener>();
	private void initDatas() {
		int[] conditionArr = new int[2];
		String all = "";
		// unit_type 4 gives conditions 6 and 5 with "all" empty; any other value gives 5 and 4
		// with "all" set to "0".
		int unit_type = Integer.parseInt(SpUtils.getInstance(context).getString("unit_type", ""));
		if (unit_type==4){
			conditionArr[0]=6;
			conditionArr[1]=5;
		}else {
			conditionArr[0]=5;
			conditionArr[1]=4;
			all="0";
		}

		// Only the selected state is set here; the text colors are set by the changeTab call at
		// the end.
		bt_left.setSelected(true);
		SgbyZiliaoqianqueFragment jianliziliao = new SgbyZiliaoqianqueFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("condition", conditionArr[0]);
		bundle.putString("all", all);
		jianliziliao.setArguments(bundle);
		fragmentList.add(jianliziliao);
		freshList.add(jianliziliao);

		SgbyZiliaoqianqueFragment shigongziliao = new SgbyZiliaoqianqueFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putInt("condition", conditionArr[1]);
		bundle1.putString("all", all);
		shigongziliao.setArguments(bundle1);
		fragmentList.add(shigongziliao);
		freshList.add(shigongziliao);


		vp.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		// A limit equal to the page count keeps both fragments alive, so a refresh reaches both of
		// them.
		vp.setOffscreenPageLimit(fragmentList.size());

		// Brings the buttons in line with the first page.
		changeTab(0);

	}

	private void bindListeners() {



		bt_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeTab(0);
			}
		});
		bt_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeTab(1);
			}
		});
		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void changeTab(int index) {
		// The page is changed first, then the tapped button is shown selected in white and the
		// other unselected in black.
		vp.setCurrentItem (index);
		if (index == 0) {
			bt_left.setSelected(true);
			bt_left.setTextColor(getResources().getColor(R.color.white));
			bt_right.setSelected(false);
			bt_right.setTextColor(getResources().getColor(R.color.font_black));
		} else {
			bt_right.setSelected(true);
			bt_right.setTextColor(getResources().getColor(R.color.white));
			bt_left.setSelected(false);
			bt_left.setTextColor(getResources().getColor(R.color.font_black));
		}
	}
	@Override
	public void SendMessageValue(Object objData)
	{
		// Every registered fragment is refreshed with a null argument, whatever objData holds.
		for (int i = 0; i < freshList.size(); i++)
		{
			freshList.get(i).onRefreshFragment(null);
		}
	}
	/**
	 * viewpager的适配器
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		List<Fragment> list;

		public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int arg0) {

			return list.get(arg0);
		}

	}

	private final int TO_SELECT_FLOOR = 0;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Needs an OK result with data; the returned id and name are saved as the current project
		// before the fragments reload.
		if (requestCode == TO_SELECT_FLOOR) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String projectId = data.getStringExtra("id");
					String projectName = data.getStringExtra("name");
					Util.saveProjectInfor(context, projectId, projectName);
					SendMessageValue(null);
				}
			}
		}

	}
}
