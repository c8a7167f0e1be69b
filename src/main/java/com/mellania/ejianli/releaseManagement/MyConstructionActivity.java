/*
 * Shows a project's tasks in two groups of five status lists, one group for tasks the user carries
 * out and one for tasks the user assigned, each group in its own swipeable pager under a row of
 * status buttons. onCreate reads the project group id from the launching intent, binds the views,
 * fills each pager with five MyConstructionFragment pages keyed by a status code, wires the click
 * and page listeners, then sets up the starting mode. The status button highlight and the pager
 * page are kept in step both ways: clicking a button moves the pager, and swiping the pager
 * re-highlights the button. The two fragment lists are shared between the setup methods and the
 * inner adapters that serve them.
 */
package com.mellania.ejianli.releaseManagement;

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
import com.mellania.ejianli.utils.UserTools;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;

public class MyConstructionActivity extends BaseActivity {

	private String TO_BE_EXECUTED="11", ONGOING="12", HAS_COMPLETED="13" , DISMISSED="14" ,CONFIRMED="15";
	private String ALREADY_ASSIGNED="21", ALREADY_STARTED="22", TO_BE_CONFIRMATION="23",
			DISMISSED_I_ASSIGN="24" , CONFIRMED_I_ASSIGN="25";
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
	/**
	 * Set by fetchIntent and passed unchanged to all ten fragments; it is null when the intent
	 * carries no "project_group_id" extra.
	 */
	private String project_group_id;
	private TextView tv_my_task;
	/**
	 * Pages served by IDOAdapter; list index equals pager position, so adding or reordering
	 * entries shifts which status each button and swipe shows.
	 */
	private ArrayList<MyConstructionFragment> listIdo = new ArrayList<MyConstructionFragment>();
	private ArrayList<MyConstructionFragment> listIAssign = new ArrayList<MyConstructionFragment>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_my_construction, R.id.rl_head, R.id.fl_content);
		
		// fetchIntent must run before the pagers are built so the fragments receive the id, and
		// bindView must run before them because they call setAdapter and select buttons on the
		// bound views.
		fetchIntent();
		bindView();

		initViewPagerIDo();

		initViewPagerIAssign();
		
		lindListener();
		
		initData();
		
		
	}

	private void initData() {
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
		// The back arrow gets its listener here rather than in lindListener, so it only works once
		// initData has run.
		iv_back.setOnClickListener(this);
		
		// Level 1 shows the ll_all_or_my toggle and hides tv_my_task; every other level shows the
		// reverse. INVISIBLE keeps each view's space in the layout.
		int level = UserTools.getUser(context).getLevel();
		if (level==1) {
			tv_my_task.setVisibility(View.INVISIBLE);
			ll_all_or_my.setVisibility(View.VISIBLE);
		}else {
			tv_my_task.setVisibility(View.VISIBLE);
			ll_all_or_my.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// Switching mode only toggles visibility; each pager keeps its own current page, so
		// returning to a mode shows the status last chosen there.
		case R.id.btn_i_do:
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
		// Each status button highlights itself, then moves the pager to the matching index; when
		// the page actually changes, onPageSelected highlights the same button again, which leaves
		// the same state.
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
	/**
	 * 选中"我指派的"状态按钮
	 * 
	 * @param btn
	 */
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
	
	
	/**
	 * 选中"我执行的"状态按钮
	 * 
	 * @param btn
	 */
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
	/**
	 * Routes every mode and status button to this activity's onClick, which tells them apart by
	 * view id.
	 */
	private void lindListener() {
		btn_i_do.setOnClickListener(this);
		btn_i_assign.setOnClickListener(this);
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
		// Keeps the header in step when the user swipes: position 2, for example, highlights
		// btn_has_completed; positions outside 0 to 4 change nothing.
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
		vp_i_assign.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					selectIAssignBtn(btn_already_assigned);
					break;
				case 1:
					selectIAssignBtn(btn_already_started);
					break;
				case 2:
					selectIAssignBtn(btn_to_be_confirmation);
					break;
				case 3:
					selectIAssignBtn(btn_dismissed_i_assign);
					break;
				case 4:
					selectIAssignBtn(btn_confirmed_i_assign);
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

	private void initViewPagerIAssign() {
		// The order of these constructions and the add calls below fixes the page index of each
		// status: ALREADY_ASSIGNED is page 0 through CONFIRMED_I_ASSIGN at page 4.
		MyConstructionFragment AlreadyAssignedFragment = new MyConstructionFragment(project_group_id, ALREADY_ASSIGNED);
		MyConstructionFragment AlreadyStartedFragment = new MyConstructionFragment(project_group_id, ALREADY_STARTED);
		MyConstructionFragment ToBeConfirmationFragment = new MyConstructionFragment(project_group_id, TO_BE_CONFIRMATION);
		MyConstructionFragment DismissedIAssignFragment = new MyConstructionFragment(project_group_id, DISMISSED_I_ASSIGN);
		MyConstructionFragment ConfirmedIAssignFragment = new MyConstructionFragment(project_group_id, CONFIRMED_I_ASSIGN);
		listIAssign.add(AlreadyAssignedFragment);
		listIAssign.add(AlreadyStartedFragment);
		listIAssign.add(ToBeConfirmationFragment);
		listIAssign.add(DismissedIAssignFragment);
		listIAssign.add(ConfirmedIAssignFragment);
		// listIAssign must already hold all five fragments here, since the adapter reads its size
		// and items from that list.
		vp_i_assign.setAdapter(new IAssignAdapter(getSupportFragmentManager()));
		vp_i_assign.setCurrentItem(0);
		// The pager's page listener is not attached yet, so the starting highlight is set by hand.
		selectIAssignBtn(btn_already_assigned);//初始化
		
	}
	/**
	 * Non-static inner class so it can read the activity's listIAssign; getItem hands back the
	 * prebuilt fragment for a position instead of creating a new one.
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
			return listIAssign.size();
		}

	}


	private void initViewPagerIDo() {
		MyConstructionFragment ToBeExecutedFragment = new MyConstructionFragment(project_group_id, TO_BE_EXECUTED);
		MyConstructionFragment OnGoingFragment = new MyConstructionFragment(project_group_id, ONGOING);
		MyConstructionFragment HasCompletedFragment = new MyConstructionFragment(project_group_id, HAS_COMPLETED);
		MyConstructionFragment DismissedFragment = new MyConstructionFragment(project_group_id, DISMISSED);
		MyConstructionFragment ConfirmedFragment = new MyConstructionFragment(project_group_id, CONFIRMED);
		listIdo.add(ToBeExecutedFragment);
		listIdo.add(OnGoingFragment);
		listIdo.add(HasCompletedFragment);
		listIdo.add(DismissedFragment);
		listIdo.add(ConfirmedFragment);
		// The adapter is set only after all five fragments are in listIdo, because getCount
		// reports listIdo.size().
		vp_i_do.setAdapter(new IDOAdapter(getSupportFragmentManager()));
		vp_i_do.setCurrentItem(0);
		// Sets the first highlight directly, as lindListener has not yet registered the page
		// listener.
		selectIDoBtn(btn_to_be_executed);//初始化
		
		
	}
	
	
	/**
	 * Serves listIdo by position, in the same way IAssignAdapter serves listIAssign.
	 */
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
	 * Each cast must match the widget type declared in the layout, or a ClassCastException is
	 * thrown; findViewById returns null for an id the layout lacks, and later calls on that field
	 * would then fail.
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
		
	}
	private void fetchIntent() {
		// getStringExtra returns null when the extra is absent.
		project_group_id = getIntent().getStringExtra("project_group_id");
		
	}
}
