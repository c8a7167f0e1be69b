/*
 * Hosts two pages of LeaderScheduleListFragment that differ only in the "is_private" argument, "0"
 * for page NEIKONG and "1" for page GONGXIANG. Two buttons switch between the pages and swap their
 * selected state and text colours. The header shows the project group name read from shared
 * preferences. Tapping rl_floor opens ProjectFloorSelectActivity; its result stores
 * plan_project_id in preferences and renames the header, and onDestroy clears that key again.
 * onCreate calls bindViews before the other setup steps because they all use the bound views.
 */
package com.mellania.ejianli.ui.leader;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.fragment.LeaderScheduleListFragment;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.InProjectBigEvents;
import com.mellania.ejianli.ui.dailymanager.StatusBarUtil;
import com.mellania.ejianli.ui.notice.ProjectFloorSelectActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

public class LeaderScheduleListActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_title;
	private LinearLayout ll_back;
	private Button btn_internal_control;
	private Button btn_share;
	private MainViewPager mvp_share_or_internal;
	/**
	 * Order matters: index 0 is the internal page and index 1 the shared page, matching NEIKONG
	 * and GONGXIANG.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private final int NEIKONG = 0;
	private final int GONGXIANG = 1;
	private ImageView iv_xingxiangjindu;
	private RelativeLayout rl_top;
	private RelativeLayout rl_floor;
	private TextView tv_floor_name;
	/**
	 * Matched in onActivityResult to recognise the reply from the floor picker.
	 */
	private static final int REQUEST_CODE = 0x02;
	private String project_group_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On older versions the status bar is left alone, and initDatas hides rl_top to match.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			StatusBarUtil.setImgTransparent(this);
		}
		setContentView(R.layout.activity_leader_schedule_list);
		fetchIntent();

		bindViews();
		initViewPager();
		bindListener();
		initDatas();

		// Done last because tv_floor_name is bound in bindViews and project_group_name is read in
		// fetchIntent; a missing preference leaves the header empty.
		tv_floor_name.setText(project_group_name);
	}

	private void initDatas() {

		rl_top = (RelativeLayout) findViewById(R.id.rl_top);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			rl_top.setVisibility(View.VISIBLE);
		} else {
			rl_top.setVisibility(View.GONE);
		}

		// Starts in the same state the btn_internal_control click produces: internal selected in
		// red, share unselected in white.
		btn_share.setSelected(false);
		btn_share.setTextColor(getResources().getColor(R.color.white));
		btn_internal_control.setSelected(true);
		btn_internal_control.setTextColor(getResources().getColor(R.color.font_red));
		mvp_share_or_internal.setCurrentItem(NEIKONG);
	}

	private void initViewPager() {

		BaseFragment internalControl = new LeaderScheduleListFragment();
		Bundle bundle = new Bundle();
		// This argument is the only difference between the two fragment instances.
		bundle.putString("is_private", "0");
		internalControl.setArguments(bundle);

		BaseFragment shareFragment = new LeaderScheduleListFragment();
		Bundle bundle_share = new Bundle();
		bundle_share.putString("is_private", "1");
		shareFragment.setArguments(bundle_share);

		fragments.add(internalControl);
		fragments.add(shareFragment);

		// The adapter reads the fragments list, so both pages must already be added by this point.
		mvp_share_or_internal.setAdapter(new VpContentAdapter(getSupportFragmentManager()));
		mvp_share_or_internal.setCurrentItem(NEIKONG);

	}

	private void bindListener() {
		ll_back.setOnClickListener(this);
		btn_internal_control.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		rl_floor.setOnClickListener(this);
		iv_xingxiangjindu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens InProjectBigEvents with the "isCanEdit" extra set to false.
				Intent intent = new Intent(context, InProjectBigEvents.class);
				intent.putExtra("isCanEdit", false);
				startActivity(intent);

			}
		});

	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first; only the ids listed below are handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_back:
			this.finish();
			break;
		case R.id.btn_internal_control:
			btn_share.setSelected(false);
			btn_share.setTextColor(getResources().getColor(R.color.white));
			btn_internal_control.setSelected(true);
			btn_internal_control.setTextColor(getResources().getColor(R.color.font_red));
			mvp_share_or_internal.setCurrentItem(NEIKONG);
			break;
		case R.id.btn_share:
			btn_share.setSelected(true);
			btn_share.setTextColor(getResources().getColor(R.color.font_red));
			btn_internal_control.setSelected(false);
			btn_internal_control.setTextColor(getResources().getColor(R.color.white));
			mvp_share_or_internal.setCurrentItem(GONGXIANG);
			break;
		case R.id.rl_floor:
			Intent intent = new Intent(context, ProjectFloorSelectActivity.class);
			intent.putExtra("isExistProject", true);
			startActivityForResult(intent, REQUEST_CODE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or another request code changes nothing, and data is only read after
		// RESULT_OK.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {

			String project_name = data.getStringExtra("name");
			boolean isProject = data.getBooleanExtra("isProject", false);
			// A whole-project pick stores an empty plan_project_id, while a floor pick stores the
			// id it returned.
			if (isProject) {
				// 如果是项目的话，给个标志
				SpUtils.getInstance(context).save("plan_project_id", "");
			} else {
				String project_id = data.getStringExtra("id");
				SpUtils.getInstance(context).save("plan_project_id", project_id);
			}
			tv_floor_name.setText(project_name);
		}

	}

	class VpContentAdapter extends FragmentPagerAdapter {

		public VpContentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instances built in initViewPager; FragmentPagerAdapter asks for a
			// position only when that page is not yet in the fragment manager.
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the picked floor so that later reads of "plan_project_id" after this screen
		// closes get an empty value.
		SpUtils.getInstance(context).save("plan_project_id", "");
	}

	private void bindViews() {
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		btn_internal_control = (Button) findViewById(R.id.btn_internal_control);
		btn_share = (Button) findViewById(R.id.btn_share);
		mvp_share_or_internal = (MainViewPager) findViewById(R.id.mvp_share_or_internal);
		iv_xingxiangjindu = (ImageView) findViewById(R.id.iv_xingxiangjindu);
		rl_floor = (RelativeLayout) findViewById(R.id.rl_floor);
		tv_floor_name = (TextView) findViewById(R.id.tv_floor_name);
	}

	private void fetchIntent() {

		getIntent();

		project_group_name = SpUtils.getInstance(context).get("project_group_name", null);

	}
}
