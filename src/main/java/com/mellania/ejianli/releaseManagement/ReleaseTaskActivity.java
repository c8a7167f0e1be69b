/*
 * Shows a project's tasks as two sets of five paged TaskFragment lists: an "all" set and a "my"
 * set whose fragments carry an "own" argument. onCreate reads projectId from the intent, binds
 * views and routes every button to the shared onClick. It then builds both pagers and opens on the
 * "my" set. onClick swaps between the sets by toggling pager and button-row visibility, and each
 * tab button moves its pager and restyles its strip through selectedView or selectedMyView. The
 * add button and the header's right icon both store "biaozhu_or_guajie" as "2" and open
 * AssignTaskActivity with projectId.
 */
package com.mellania.ejianli.releaseManagement;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;

/***
 * 发布任务主界面
 */
public class ReleaseTaskActivity extends BaseActivity {

	private LinearLayout ll_all_or_my;
	private MainViewPager vp_task;
	/**
	 * Pages for vp_task, where position i holds the fragment built with type i + 1.
	 */
	private ArrayList<Fragment> list = new ArrayList<Fragment>();
	/**
	 * Pages for vp_my_task, filled in the order of types 2, 3, 1, 4 and 5, so a position here does
	 * not equal type minus one.
	 */
	private ArrayList<Fragment> mylist = new ArrayList<Fragment>();
	private Button btn_assigned;
	private Button btn_to_be_executed;
	private Button btn_pending_confirmation;
	private Button btn_completed;
	private Button btn_confirmed;
	private Button btn_all;
	private Button btn_my;
	private ImageView iv_back;
	private TextView tv_title;
	private Button btn_add_task;
	private String projectId;
	private LinearLayout ll_mg_content;
	private Button btn_my_to_be_executed;
	private Button btn_my_pending_confirmation;
	private Button btn_my_assigned;
	private Button btn_my_completed;
	private Button btn_my_confirmed;
	private MainViewPager vp_my_task;
	private String userLevel;
	private ImageView iv_add;
	private LinearLayout ll_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order of these calls matters. The layout must be loaded before bindViews can find
		// views. bindViews must run before bindListener and initViewPage dereference the fields.
		// fetchIntent must run before initViewPage, which passes projectId to every fragment.
		super.onCreate(savedInstanceState);
		// 1填充主体布局
		setViewLoad(R.layout.release_task_activity, R.id.rl_head, R.id.ll_content);
		// Registers this screen with ActivityCollector; onDestroy removes it again.
		ActivityCollector.addActivity(this);
		setBaseTitle("分配任务");
		fetchIntent();
		bindViews();
		bindListener();
		initViewPage();
	}

	private void fetchIntent() {
		projectId = getIntent().getStringExtra("projectId");
		// Passes null as the fallback when no "userlevel" entry is stored.
		userLevel = SpUtils.getInstance(getApplicationContext()).get("userlevel", null);
	}

	/**
	 * Every button reports to this activity's own onClick, which dispatches on the view id.
	 */
	private void bindListener() {
		btn_assigned.setOnClickListener(this);
		btn_to_be_executed.setOnClickListener(this);
		btn_pending_confirmation.setOnClickListener(this);
		btn_completed.setOnClickListener(this);
		btn_confirmed.setOnClickListener(this);
		btn_all.setOnClickListener(this);
		btn_my.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		btn_add_task.setOnClickListener(this);
		btn_my_to_be_executed.setOnClickListener(this);
		btn_my_pending_confirmation.setOnClickListener(this);
		btn_my_assigned.setOnClickListener(this);
		btn_my_completed.setOnClickListener(this);
		btn_my_confirmed.setOnClickListener(this);

	}

	private void bindViews() {
		vp_task = (MainViewPager) findViewById(R.id.vp_task);
		btn_assigned = (Button) findViewById(R.id.btn_assigned);
		btn_to_be_executed = (Button) findViewById(R.id.btn_to_be_executed);
		btn_pending_confirmation = (Button) findViewById(R.id.btn_pending_confirmation);
		btn_completed = (Button) findViewById(R.id.btn_completed);
		btn_confirmed = (Button) findViewById(R.id.btn_confirmed);
		btn_all = (Button) findViewById(R.id.btn_all);
		btn_my = (Button) findViewById(R.id.btn_my);
		ll_all_or_my = (LinearLayout) findViewById(R.id.ll_all_or_my);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_add_task = (Button) findViewById(R.id.btn_add_task);
		// Sets the header's right icon; taps on it arrive at onRight1Click.
		setRight1ResouceId(R.drawable.conference);

		ll_mg_content = (LinearLayout) findViewById(R.id.ll_mg_content);

		btn_my_to_be_executed = (Button) findViewById(R.id.btn_my_to_be_executed);
		btn_my_pending_confirmation = (Button) findViewById(R.id.btn_my_pending_confirmation);
		btn_my_assigned = (Button) findViewById(R.id.btn_my_assigned);
		btn_my_completed = (Button) findViewById(R.id.btn_my_completed);
		btn_my_confirmed = (Button) findViewById(R.id.btn_my_confirmed);
		vp_my_task = (MainViewPager) findViewById(R.id.vp_my_task);

		ll_content = (LinearLayout) findViewById(R.id.ll_content);

	}

	private void initViewPage() {
		// These two tabs stay hidden in the "all" set; the btn_all branch of onClick hides them
		// again.
		btn_completed.setVisibility(View.GONE);
		btn_to_be_executed.setVisibility(View.GONE);
		// Builds types 1 to 5 at positions 0 to 4, matching the indices used by the btn_assigned
		// to btn_confirmed cases in onClick.
		for (int i = 0; i < 5; i++) {
			TaskFragment fragment = new TaskFragment((i + 1), projectId);
			list.add(fragment);
		}
		vp_task.setAdapter(new ReleaseTaskFragmentPager(getSupportFragmentManager(), list));

		// A limit of five on each side covers every one of the five pages.
		vp_task.setOffscreenPageLimit(5);

		Bundle bundle = new Bundle();
		// The same Bundle instance is given to all five "own" fragments below.
		bundle.putSerializable("own", "1");

		TaskFragment fragment2 = new TaskFragment(2, projectId);
		fragment2.setArguments(bundle);
		TaskFragment fragment3 = new TaskFragment(3, projectId);
		fragment3.setArguments(bundle);
		TaskFragment fragment1 = new TaskFragment(1, projectId);
		fragment1.setArguments(bundle);
		TaskFragment fragment4 = new TaskFragment(4, projectId);
		fragment4.setArguments(bundle);
		TaskFragment fragment5 = new TaskFragment(5, projectId);
		fragment5.setArguments(bundle);

		// With this order, position 0 shows type 2 (btn_my_to_be_executed) and position 2 shows
		// type 1 (btn_my_assigned).
		mylist.add(fragment2);
		mylist.add(fragment3);
		mylist.add(fragment1);
		mylist.add(fragment4);
		mylist.add(fragment5);

		vp_my_task.setAdapter(new ReleaseTaskFragmentPager(getSupportFragmentManager(), mylist));
		vp_my_task.setOffscreenPageLimit(5);

		vp_my_task.setCurrentItem(0);
		selectedMyView(btn_my_to_be_executed);

		vp_task.setCurrentItem(0);
		selectedView(btn_assigned);

		// This starting state is the same one the btn_my branch of onClick sets up. The "my"
		// toggle is red and unclickable, the "all" toggle is white and clickable, the "my" pager
		// and ll_mg_content are shown, and vp_task and ll_content are hidden.
		ll_all_or_my.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.INVISIBLE);
		btn_add_task.setVisibility(View.VISIBLE);
		btn_my.setTextColor(getResources().getColor(R.color.font_red));
		btn_all.setTextColor(getResources().getColor(R.color.white));
		btn_my.setSelected(true);
		// The active toggle is made unclickable, so only the other one can switch sets; onClick
		// re-enables it when the user switches back.
		btn_my.setClickable(false);
		btn_all.setSelected(false);
		btn_all.setClickable(true);
		vp_my_task.setVisibility(View.VISIBLE);
		vp_task.setVisibility(View.GONE);
		ll_mg_content.setVisibility(View.VISIBLE);

		ll_content.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		// Lets BaseActivity handle the click first, then dispatches on the view id.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_assigned:
			selectedView(v);
			// Each tab in this strip passes its position in list, so the fragment type is the
			// position plus one; for example, btn_confirmed uses 4, which is type 5.
			vp_task.setCurrentItem(0);
			break;
		case R.id.btn_to_be_executed:
			selectedView(v);
			vp_task.setCurrentItem(1);
			break;
		case R.id.btn_pending_confirmation:
			selectedView(v);
			vp_task.setCurrentItem(2);
			break;
		case R.id.btn_completed:
			selectedView(v);
			vp_task.setCurrentItem(3);
			break;
		case R.id.btn_confirmed:
			selectedView(v);
			vp_task.setCurrentItem(4);
			break;
		case R.id.btn_all:
			btn_all.setTextColor(getResources().getColor(R.color.font_red));
			btn_my.setTextColor(getResources().getColor(R.color.white));
			btn_all.setSelected(true);
			btn_all.setClickable(false);
			btn_my.setSelected(false);
			btn_my.setClickable(true);
			vp_my_task.setVisibility(View.GONE);
			vp_task.setVisibility(View.VISIBLE);
			ll_mg_content.setVisibility(View.GONE);

			ll_content.setVisibility(View.VISIBLE);
			// 全部界面下不显示待执行和已完成
			btn_completed.setVisibility(View.GONE);
			btn_to_be_executed.setVisibility(View.GONE);
			// The pager keeps its position while hidden. If it was left on position 1 or 3, whose
			// tabs are now hidden, it is sent back to position 0 and btn_assigned is highlighted.
			// For example, position 3 (type 4) becomes position 0.
			if (vp_task.getCurrentItem() == 1 || vp_task.getCurrentItem() == 3) {
				// 当前停在隐藏的页面上时，回到已分配页面
				vp_task.setCurrentItem(0);
				selectedView(btn_assigned);

			}
			break;

		case R.id.btn_my:
			btn_my.setTextColor(getResources().getColor(R.color.font_red));
			btn_all.setTextColor(getResources().getColor(R.color.white));
			btn_my.setSelected(true);
			btn_my.setClickable(false);
			btn_all.setSelected(false);
			btn_all.setClickable(true);
			vp_my_task.setVisibility(View.VISIBLE);
			vp_task.setVisibility(View.GONE);
			ll_mg_content.setVisibility(View.VISIBLE);

			ll_content.setVisibility(View.GONE);
			break;
		case R.id.btn_add_task:
			// Same flag and launch as onRight1Click, so the button and the header icon open the
			// assign screen in the same state.
			SpUtils.getInstance(context).save("biaozhu_or_guajie", "2");
			Intent mIntent = new Intent(this, AssignTaskActivity.class);
			mIntent.putExtra("projectId", projectId);
			startActivity(mIntent);
			break;
		case R.id.btn_my_to_be_executed:
			// The positions in this strip index mylist: 0 is type 2, 1 is type 3, 2 is type 1, 3
			// is type 4 and 4 is type 5.
			vp_my_task.setCurrentItem(0);
			selectedMyView(btn_my_to_be_executed);
			break;
		case R.id.btn_my_pending_confirmation:
			vp_my_task.setCurrentItem(1);
			selectedMyView(btn_my_pending_confirmation);
			break;
		case R.id.btn_my_assigned:
			vp_my_task.setCurrentItem(2);
			selectedMyView(btn_my_assigned);
			break;
		case R.id.btn_my_completed:
			vp_my_task.setCurrentItem(3);
			selectedMyView(btn_my_completed);
			break;
		case R.id.btn_my_confirmed:
			vp_my_task.setCurrentItem(4);
			selectedMyView(btn_my_confirmed);
			break;
		default:
			break;
		}

	}

	/**
	 * 选择监听时设置按钮状态
	 * 
	 * @param view
	 */
	private void selectedView(View view) {
		// Clearing all five buttons first leaves exactly one selected. The cast below requires the
		// argument to be a Button, which every caller passes.
		clearButtonSeclected();
		view.setSelected(true);
		((Button) view).setTextColor(getResources().getColor(R.color.font_red));
	}

	/**
	 * Resets the selected state and grey text on all five buttons of the "all" strip, including
	 * the two hidden ones.
	 */
	private void clearButtonSeclected() {
		btn_assigned.setSelected(false);
		btn_to_be_executed.setSelected(false);
		btn_pending_confirmation.setSelected(false);
		btn_completed.setSelected(false);
		btn_confirmed.setSelected(false);

		btn_assigned.setTextColor(getResources().getColor(R.color.font_gray));
		btn_to_be_executed.setTextColor(getResources().getColor(R.color.font_gray));
		btn_pending_confirmation.setTextColor(getResources().getColor(R.color.font_gray));
		btn_completed.setTextColor(getResources().getColor(R.color.font_gray));
		btn_confirmed.setTextColor(getResources().getColor(R.color.font_gray));
	}

	/**
	 * 右侧图标监听
	 */
	@Override
	public void onRight1Click() {
		super.onRight1Click();
		SpUtils.getInstance(context).save("biaozhu_or_guajie", "2");
		Intent mIntent = new Intent(this, AssignTaskActivity.class);
		mIntent.putExtra("projectId", projectId);
		startActivity(mIntent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate.
		ActivityCollector.removeActivity(this);
	}

	/**
	 * 选择监听时设置按钮状态
	 * 
	 * @param view
	 */
	private void selectedMyView(View view) {
		// Works like clearButtonSeclected followed by selectedView, but for the five buttons of
		// the "my" strip; the argument must also be a Button for the cast to succeed.
		btn_my_assigned.setSelected(false);
		btn_my_to_be_executed.setSelected(false);
		btn_my_pending_confirmation.setSelected(false);
		btn_my_completed.setSelected(false);
		btn_my_confirmed.setSelected(false);
		btn_my_assigned.setTextColor(getResources().getColor(R.color.font_gray));
		btn_my_to_be_executed.setTextColor(getResources().getColor(R.color.font_gray));
		btn_my_pending_confirmation.setTextColor(getResources().getColor(R.color.font_gray));
		btn_my_completed.setTextColor(getResources().getColor(R.color.font_gray));
		btn_my_confirmed.setTextColor(getResources().getColor(R.color.font_gray));
		view.setSelected(true);
		((Button) view).setTextColor(getResources().getColor(R.color.font_red));
	}

}
