/*
 * Shows a project's acceptance tasks in two pagers of five MyAcceptanceFragment pages each: one
 * for tasks the user carries out and one for tasks the user assigns. Two header buttons pick the
 * visible pager, and a row of status buttons under it moves that pager. onCreate runs in a fixed
 * order: it reads projectId, binds the views, builds both pagers, attaches the listeners and sets
 * the starting selection. The fragments are kept in listIdo and listIAssign, which feed the
 * adapters and the list/node toggle. The search icon passes the current type and projectId to
 * SearchMyTaskActivity.
 */
package com.mellania.ejianli.ui.finalacceptance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;

/**
 * Every listener in this class is registered as this activity, so all clicks go through the single
 * onClick below.
 */
public class MyAcceptanceActivity extends BaseActivity {

	private RelativeLayout rl_head;
	private ImageView iv_back;
	private LinearLayout ll_all_or_my;
	private Button btn_i_do;
	private Button btn_i_assign;
	private Button btn_add_task;

	private LinearLayout ll_head_i_do;
	private Button btn_to_be_executed;
	private Button btn_ongoing;
	private Button btn_has_completed;
	private Button btn_dismissed;
	private Button btn_confirmed;
	private MainViewPager vp_i_do;

	private LinearLayout ll_head_i_assign;
	private Button btn_already_assigned;
	private Button btn_already_started;
	private Button btn_to_be_confirmation;
	private Button btn_dismissed_i_assign;
	private Button btn_confirmed_i_assign;
	private MainViewPager vp_i_assign;
	private FrameLayout fl_content;
	private TextView tv_my_task;
	private ImageView iv_search;
	private ImageView iv_qiehuan;

	/**
	 * Status codes passed to each fragment's constructor. In both pagers, position n gets code
	 * n+1, so the third page (position 2) gets "3".
	 */
	private String TO_BE_EXECUTED = "1";
	private String ONGOING = "2";
	private String HAS_COMPLETED = "3";
	private String DISMISSED = "4";
	private String CONFIRMED = "5";
	/**
	 * Read once in fetchIntent. Each fragment gets its value when it is constructed, so it is null
	 * in every fragment if the "projectId" extra is missing.
	 */
	private String projectId;
	private String ALREADY_ASSIGNED = "1";
	private String ALREADY_STARTED = "2";
	private String TO_BE_CONFIRMATION = "3";
	private String DISMISSED_I_ASSIGN = "4";
	private String CONFIRMED_I_ASSIGN = "5";
	/**
	 * The same instances are also held in listIdo and listIAssign. The adapters and the mode
	 * toggle read only those lists.
	 */
	MyAcceptanceFragment ToBeExecutedFragment;
	MyAcceptanceFragment OnGoingFragment;
	MyAcceptanceFragment HasCompletedFragment;
	MyAcceptanceFragment DismissedFragment;
	MyAcceptanceFragment ConfirmedFragment;
	MyAcceptanceFragment AlreadyAssignedFragment;
	MyAcceptanceFragment AlreadyStartedFragment;
	MyAcceptanceFragment ToBeConfirmationFragment;
	MyAcceptanceFragment DismissedIAssignFragment;
	MyAcceptanceFragment ConfirmedIAssignFragment;

	/**
	 * Changed only by the two header buttons. It is forwarded as the "type" extra when search
	 * opens.
	 */
	private String type = "1";// 1=我执行的，2=我指派的
	/**
	 * Starts false, so the first toggle tap switches every fragment to true.
	 */
	private boolean isJieDian;   //为false的时候是列表模式，true是节点模式

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_acc_my_construction, R.id.rl_head, R.id.fl_content);
		// fetchIntent must come before the pager setup, or the fragments are built with a null
		// projectId. bindView must also come first, because the setup calls selectIDoBtn and
		// selectIAssignBtn on the bound buttons.
		fetchIntent();
		bindView();
		initViewPagerIDo();
		initViewPagerIAssign();
		// Listeners are attached after vp_i_do.setCurrentItem(0), so the initial highlight comes
		// from the explicit selectIDoBtn call rather than from onPageSelected.
		lindListener();
		initData();
	}

	/**
	 * Sets the same state as the btn_i_do branch of onClick, except for type, which already
	 * defaults to "1". It also registers the back button's listener, which lindListener does not
	 * do.
	 */
	private void initData() {
		btn_i_do.setSelected(true);
		// The selected header button is made unclickable so repeated taps do nothing. The other
		// button is enabled so the user can switch.
		btn_i_do.setClickable(false);
		btn_i_assign.setSelected(false);
		btn_i_assign.setClickable(true);

		btn_i_do.setTextColor(getResources().getColor(R.color.font_red));
		btn_i_assign.setTextColor(getResources().getColor(R.color.white));

		// INVISIBLE, not GONE, so the hidden pager and its button row still take up their layout
		// space.
		vp_i_do.setVisibility(View.VISIBLE);
		vp_i_assign.setVisibility(View.INVISIBLE);
		ll_head_i_assign.setVisibility(View.INVISIBLE);
		ll_head_i_do.setVisibility(View.VISIBLE);

		iv_back.setOnClickListener(this);
		ll_all_or_my.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// The base handling runs first for every click, before the id switch below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_i_do:
			type = "1";
			btn_i_do.setSelected(true);
			btn_i_do.setClickable(false);
			btn_i_assign.setSelected(false);
			btn_i_assign.setClickable(true);

			btn_i_do.setTextColor(getResources().getColor(R.color.font_red));
			btn_i_assign.setTextColor(getResources().getColor(R.color.white));

			vp_i_do.setVisibility(View.VISIBLE);
			vp_i_assign.setVisibility(View.INVISIBLE);
			ll_head_i_assign.setVisibility(View.INVISIBLE);
			ll_head_i_do.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_i_assign:
			type = "2";
			btn_i_assign.setSelected(true);
			btn_i_assign.setClickable(false);
			btn_i_do.setSelected(false);
			btn_i_do.setClickable(true);

			btn_i_assign.setTextColor(getResources().getColor(R.color.font_red));
			btn_i_do.setTextColor(getResources().getColor(R.color.white));

			vp_i_assign.setVisibility(View.VISIBLE);
			vp_i_do.setVisibility(View.INVISIBLE);
			ll_head_i_assign.setVisibility(View.VISIBLE);
			ll_head_i_do.setVisibility(View.INVISIBLE);
			break;
		case R.id.iv_search:
			Intent intent = new Intent(this, SearchMyTaskActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("project_group_id", projectId);
			startActivity(intent);
			break;
		// Flips the mode, and the icon then shows the other mode: jungong_list while isJieDian is
		// true, jungong_jiedian while it is false. All ten fragments are updated, including those
		// in the hidden pager, so both pagers show the same mode after a switch.
		case R.id.iv_qiehuan:
			if (isJieDian) {
				isJieDian = false;
				iv_qiehuan.setImageDrawable(getResources().getDrawable(R.drawable.jungong_jiedian));
			} else {
				isJieDian = true;
				iv_qiehuan.setImageDrawable(getResources().getDrawable(R.drawable.jungong_list));
			}
			for (int i = 0; i < listIdo.size(); i++) {
				MyAcceptanceFragment myAcceptanceFragment = listIdo.get(i);
				myAcceptanceFragment.changeListOrJieDian(isJieDian);
			}
			for (int i = 0; i < listIAssign.size(); i++) {
				MyAcceptanceFragment myAcceptanceFragment = listIAssign.get(i);
				myAcceptanceFragment.changeListOrJieDian(isJieDian);
			}
			break;

		// Highlights the button, then moves the pager. For vp_i_do, a page change also fires
		// onPageSelected, which applies the same highlight again.
		case R.id.btn_to_be_executed:
			selectIDoBtn(btn_to_be_executed);
			vp_i_do.setCurrentItem(0);
			break;
		case R.id.btn_ongoing:
			selectIDoBtn(btn_ongoing);
			vp_i_do.setCurrentItem(1);
			break;
		case R.id.btn_has_completed:
			selectIDoBtn(btn_has_completed);
			vp_i_do.setCurrentItem(2);
			break;
		case R.id.btn_dismissed:
			selectIDoBtn(btn_dismissed);
			vp_i_do.setCurrentItem(3);
			break;
		case R.id.btn_confirmed:
			selectIDoBtn(btn_confirmed);
			vp_i_do.setCurrentItem(4);
			break;
		// vp_i_assign has no page-change listener, so its button row changes only through these
		// clicks and the initial setup.
		case R.id.btn_already_assigned:
			selectIAssignBtn(btn_already_assigned);
			vp_i_assign.setCurrentItem(0);
			break;
		case R.id.btn_already_started:
			selectIAssignBtn(btn_already_started);
			vp_i_assign.setCurrentItem(1);
			break;
		case R.id.btn_to_be_confirmation:
			selectIAssignBtn(btn_to_be_confirmation);
			vp_i_assign.setCurrentItem(2);
			break;
		case R.id.btn_dismissed_i_assign:
			selectIAssignBtn(btn_dismissed_i_assign);
			vp_i_assign.setCurrentItem(3);
			break;
		case R.id.btn_confirmed_i_assign:
			selectIAssignBtn(btn_confirmed_i_assign);
			vp_i_assign.setCurrentItem(4);
			break;
		default:
			break;
		}
	}

	private void selectIAssignBtn(Button btn) {
		btn_already_assigned.setSelected(false);
		btn_already_started.setSelected(false);
		btn_to_be_confirmation.setSelected(false);
		btn_dismissed_i_assign.setSelected(false);
		btn_confirmed_i_assign.setSelected(false);
		btn_already_assigned.setTextColor(getResources().getColor(R.color.font_gray));
		btn_already_started.setTextColor(getResources().getColor(R.color.font_gray));
		btn_to_be_confirmation.setTextColor(getResources().getColor(R.color.font_gray));
		btn_dismissed_i_assign.setTextColor(getResources().getColor(R.color.font_gray));
		btn_confirmed_i_assign.setTextColor(getResources().getColor(R.color.font_gray));
		btn.setSelected(true);
		btn.setTextColor(getResources().getColor(R.color.font_red));

	}

	private void selectIDoBtn(Button btn) {
		btn_to_be_executed.setSelected(false);
		btn_ongoing.setSelected(false);
		btn_has_completed.setSelected(false);
		btn_dismissed.setSelected(false);
		btn_confirmed.setSelected(false);
		btn_to_be_executed.setTextColor(getResources().getColor(R.color.font_gray));
		btn_ongoing.setTextColor(getResources().getColor(R.color.font_gray));
		btn_has_completed.setTextColor(getResources().getColor(R.color.font_gray));
		btn_dismissed.setTextColor(getResources().getColor(R.color.font_gray));
		btn_confirmed.setTextColor(getResources().getColor(R.color.font_gray));
		btn.setSelected(true);
		btn.setTextColor(getResources().getColor(R.color.font_red));
	}

	private void lindListener() {
		iv_search.setOnClickListener(this);
		btn_i_do.setOnClickListener(this);
		btn_i_assign.setOnClickListener(this);
		iv_qiehuan.setOnClickListener(this);

		btn_to_be_executed.setOnClickListener(this);
		btn_ongoing.setOnClickListener(this);
		btn_has_completed.setOnClickListener(this);
		btn_dismissed.setOnClickListener(this);
		btn_confirmed.setOnClickListener(this);
		btn_already_assigned.setOnClickListener(this);
		btn_already_started.setOnClickListener(this);
		btn_to_be_confirmation.setOnClickListener(this);
		btn_dismissed_i_assign.setOnClickListener(this);
		btn_confirmed_i_assign.setOnClickListener(this);

		vp_i_do.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					selectIDoBtn(btn_to_be_executed);
					break;
				case 1:
					selectIDoBtn(btn_ongoing);
					break;
				case 2:
					selectIDoBtn(btn_has_completed);
					break;
				case 3:
					selectIDoBtn(btn_dismissed);
					break;
				case 4:
					selectIDoBtn(btn_confirmed);
					break;
				default:
					break;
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

	/**
	 * The order of the add calls fixes each fragment's page position, and the status buttons in
	 * onClick depend on that order. The third constructor argument is 1 here and 2 in
	 * initViewPagerIDo.
	 */
	private void initViewPagerIAssign() {
		AlreadyAssignedFragment = new MyAcceptanceFragment(projectId, ALREADY_ASSIGNED,1);
		AlreadyStartedFragment = new MyAcceptanceFragment(projectId, ALREADY_STARTED,1);
		ToBeConfirmationFragment = new MyAcceptanceFragment(projectId, TO_BE_CONFIRMATION,1);
		DismissedIAssignFragment = new MyAcceptanceFragment(projectId, DISMISSED_I_ASSIGN,1);
		ConfirmedIAssignFragment = new MyAcceptanceFragment(projectId, CONFIRMED_I_ASSIGN,1);
		listIAssign.add(AlreadyAssignedFragment);
		listIAssign.add(AlreadyStartedFragment);
		listIAssign.add(ToBeConfirmationFragment);
		listIAssign.add(DismissedIAssignFragment);
		listIAssign.add(ConfirmedIAssignFragment);
		// The adapter reads the list when pages are requested, so the list must be filled before
		// this call.
		vp_i_assign.setAdapter(new IAssignAdapter(getSupportFragmentManager()));
		vp_i_assign.setCurrentItem(0);
		selectIAssignBtn(btn_already_assigned);
	}

	/**
	 * viewpage作为fragment 的适配管理类的初始化
	 */
	private void initViewPagerIDo() {

		// Each fragment gets projectId and its status code when it is constructed, so later
		// changes to those fields do not reach it.
		ToBeExecutedFragment = new MyAcceptanceFragment(projectId, TO_BE_EXECUTED,2);
		OnGoingFragment = new MyAcceptanceFragment(projectId, ONGOING,2);
		HasCompletedFragment = new MyAcceptanceFragment(projectId, HAS_COMPLETED,2);
		DismissedFragment = new MyAcceptanceFragment(projectId, DISMISSED,2);
		ConfirmedFragment = new MyAcceptanceFragment(projectId, CONFIRMED,2);
		listIdo.add(ToBeExecutedFragment);
		listIdo.add(OnGoingFragment);
		listIdo.add(HasCompletedFragment);
		listIdo.add(DismissedFragment);
		listIdo.add(ConfirmedFragment);
		vp_i_do.setAdapter(new IDOAdapter(getSupportFragmentManager()));

		vp_i_do.setCurrentItem(0);
		selectIDoBtn(btn_to_be_executed);
	}

	/**
	 * Initialized at declaration so both lists exist before onCreate calls the init methods that
	 * fill them.
	 */
	private ArrayList<MyAcceptanceFragment> listIdo = new ArrayList<>();
	private ArrayList<MyAcceptanceFragment> listIAssign = new ArrayList<>();

	/**
	 * getItem returns the prebuilt instance instead of creating a new one. FragmentPagerAdapter
	 * calls getItem only when the manager has no fragment for that position yet.
	 */
	class IAssignAdapter extends FragmentPagerAdapter {
		public IAssignAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return listIAssign.get(position);
		}

		@Override
		public int getCount() {
			// Five after initViewPagerIAssign has run, and zero before it.
			return listIAssign.size();
		}
	}

	class IDOAdapter extends FragmentPagerAdapter {
		public IDOAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return listIdo.get(position);
		}

		@Override
		public int getCount() {
			return listIdo.size();
		}
	}

	/**
	 * Each cast must match the view type declared in the layout, or findViewById's result fails
	 * the cast at runtime.
	 */
	private void bindView() {
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		ll_all_or_my = (LinearLayout) findViewById(R.id.ll_all_or_my);
		btn_i_do = (Button) findViewById(R.id.btn_i_do);
		btn_i_assign = (Button) findViewById(R.id.btn_i_assign);
		btn_add_task = (Button) findViewById(R.id.btn_add_task);
		ll_head_i_do = (LinearLayout) findViewById(R.id.ll_head_i_do);
		btn_to_be_executed = (Button) findViewById(R.id.btn_to_be_executed);
		btn_ongoing = (Button) findViewById(R.id.btn_ongoing);
		btn_has_completed = (Button) findViewById(R.id.btn_has_completed);
		btn_dismissed = (Button) findViewById(R.id.btn_dismissed);
		btn_confirmed = (Button) findViewById(R.id.btn_confirmed);
		vp_i_do = (MainViewPager) findViewById(R.id.vp_i_do);
		ll_head_i_assign = (LinearLayout) findViewById(R.id.ll_head_i_assign);
		btn_already_assigned = (Button) findViewById(R.id.btn_already_assigned);
		btn_already_started = (Button) findViewById(R.id.btn_already_started);
		btn_to_be_confirmation = (Button) findViewById(R.id.btn_to_be_confirmation);
		btn_dismissed_i_assign = (Button) findViewById(R.id.btn_dismissed_i_assign);
		btn_confirmed_i_assign = (Button) findViewById(R.id.btn_confirmed_i_assign);
		vp_i_assign = (MainViewPager) findViewById(R.id.vp_i_assign);
		tv_my_task = (TextView) findViewById(R.id.tv_my_task);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_qiehuan = (ImageView) findViewById(R.id.iv_qiehuan);
	}

	/**
	 * getStringExtra returns null when the extra is absent, so projectId stays null in that case.
	 */
	private void fetchIntent() {
		projectId = getIntent().getStringExtra("projectId");

	}

	/**
	 * Returns the current display mode: false for list mode, true for node mode.
	 */
	public boolean getisJieDian(){
		return isJieDian;
	}
}
