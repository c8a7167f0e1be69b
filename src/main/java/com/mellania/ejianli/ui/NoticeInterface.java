/*
 * Runs a screen of four notice tabs, each a fragment in a ViewPager, scoped to a project or floor
 * whose id and name come from shared preferences and can be changed through a picker activity.
 * onCreate binds views, reads the intent, builds the pager, then attaches listeners. Tab buttons
 * and page swipes both end in setTab, which recolours the tabs, records selectTabIndex and shows
 * or hides the title-bar add button by unit and user type. Results from the picker refresh every
 * fragment, while results from the add-notice screen refresh only the current fragment and may
 * start the red-packet flow.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.NoticeFragmentPagerAdapter;
import com.mellania.ejianli.fragment.Noticefragment1;
import com.mellania.ejianli.fragment.Noticefragment2;
import com.mellania.ejianli.fragment.Noticefragment3;
import com.mellania.ejianli.fragment.Noticefragment4;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.jlhl.ZongjianInformNewActivity;
import com.mellania.ejianli.ui.notice.GetNoticeProjectsActivity;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;

import java.util.ArrayList;
import java.util.List;

public class NoticeInterface extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {

	private RadioButton rb1;
	private RadioButton rb2;
	private RadioButton rb3;
	private RadioButton rb4;
	private RadioButton rb5;
	private RadioButton rb6;

	private RadioButton[] rbs = new RadioButton[6];
	private ViewPager vp;
	
	private HorizontalScrollView hs;
	private LinearLayout ll_content;
	private ArrayList<Fragment> list;
	/**
	 * Intent extra that picks the opening tab: "N02" opens tab 1, "N03" tab 2, and anything else,
	 * including null or empty, opens tab 0.
	 */
	private String taskmodle;
	private RadioGroup rg;
	/**
	 * Request codes that onActivityResult uses to tell the unit picker's result from the
	 * add-notice result.
	 */
	private final int TO_SELECT_UNIT=1;
	private final int TO_ADD_INFORM=2;
	
	
	//选择楼栋
	private RelativeLayout rl_select_floor;
	private String project_id,floor_name;
	private TextView tv_floor_name;
	/**
	 * Holds the fragments in the same order as the pager pages, so index i here is tab i.
	 */
	private List<OnFragmentRefreshListener> fragmentListerList = new ArrayList<OnFragmentRefreshListener>();
	
	//判断当前tab 
	private int selectTabIndex = 0;

	private RedPaperUtil redPaperUtil = new RedPaperUtil(context);
	/**
	 * Starts true and is changed only by a unit-picker result; it drives the fragments'
	 * "isProject" flag and the negated "isFloor" extra sent to the add screen.
	 */
	private boolean isProject = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.in_notice);
		// Order matters: fetchIntent writes into tv_floor_name bound here, and InitViewPage reads
		// taskmodle set by fetchIntent and highlights tabs through rb1 to rb4.
		bindViews();
		fetchIntent();
		InitViewPage();
		InitTextView();
		bindListeners();
	}

	private void bindListeners() {
		rl_select_floor.setOnClickListener(this);
		redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {
			
			@Override
			public void onIsCreateRewordOrder(String result, String unitResult) {
				UtilLog.e("tag", "走过创建");
				redPaperUtil.getClass();
				// result must be a decimal integer string; only 1 shows the red-packet popup,
				// anchored on ll_content.
				if (1==Integer.parseInt(result)) {
					UtilLog.e("tag", "可以创建");
					redPaperUtil.context = NoticeInterface.this;
					redPaperUtil.showRedPaperPW(NoticeInterface.this, ll_content);
				} 
				
			}
		});
	}

	private void fetchIntent() {
		Intent intent = getIntent();

		// Falls back to an empty name, which leaves the title as just "通知 ".
		String projectGroupName = SpUtils.getInstance(context).getString("project_group_name", "");
		tv_floor_name.setText(projectGroupName);
		setBaseTitle("通知 " + projectGroupName);
		taskmodle = intent.getStringExtra("taskmodle");
	}
	
	private void bindViews() {
		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb2 = (RadioButton) findViewById(R.id.rb2);
		rb3 = (RadioButton) findViewById(R.id.rb3);
		rb4 = (RadioButton) findViewById(R.id.rb4);
		
		rl_select_floor = (RelativeLayout) findViewById(R.id.rl_select_floor);
		tv_floor_name = (TextView) findViewById(R.id.tv_floor_name);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
	}

	private void InitTextView() {
		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb2 = (RadioButton) findViewById(R.id.rb2);
		rb3 = (RadioButton) findViewById(R.id.rb3);
		rb4 = (RadioButton) findViewById(R.id.rb4);
		rb1.setOnClickListener(this);
		rb2.setOnClickListener(this);
		rb3.setOnClickListener(this);
		rb4.setOnClickListener(this);
	}

	/** 初始化viewpage */

	private void InitViewPage() {
		vp = (ViewPager) findViewById(R.id.vp);
		list = new ArrayList<Fragment>();
		getIntent();
		project_id = SpUtils.getInstance(context).getString("project_group_id", "");
		
		String userTypeId = SpUtils.getInstance(this).getString("user_type_id", "");
		UtilLog.e("tag", "userType" +userTypeId);
		// unit_type must be stored as an integer string, since parseInt throws on the empty
		// default.
		int unit_type = Integer.parseInt(SpUtils.getInstance(this).getString("unit_type", ""));
		UtilLog.e("tag", "userType"+userTypeId+"userType"+userTypeId);
		// The add button starts visible only for unit type 4 with user type 1 or 2; setTab
		// re-evaluates this for each tab.
		if (unit_type==4 && ("1".equals(userTypeId) || "2".equals(userTypeId))) {
			setRight1ResouceId(R.drawable.addtitlebar);;
		}
		
		Noticefragment1 fr1 = new Noticefragment1();
		Noticefragment2 fr2 = new Noticefragment2();
		Noticefragment3 fr3 = new Noticefragment3();
		Noticefragment4 fr4 = new Noticefragment4();
		
		fragmentListerList.add(fr4);
		fragmentListerList.add(fr3);
		fragmentListerList.add(fr2);
		fragmentListerList.add(fr1);
		
		Bundle bundle = new Bundle();
		bundle.putString("project_id", project_id);
		// On first creation nothing has changed isProject yet, so fragments always start with "1"
		// here.
		if(isProject){
			bundle.putString("isProject", "1");
		}else{
			bundle.putString("isProject", "0");
		}
		
		// All four fragments share this one Bundle, so each gets the same project_id and flag.
		fr1.setArguments(bundle);
		fr2.setArguments(bundle);
		fr3.setArguments(bundle);
		fr4.setArguments(bundle);

		// Pages are added in reverse, so pager page 0 shows fr4 and page 3 shows fr1, in the same
		// order as fragmentListerList, so one index picks the same fragment in both lists.
		list.add(fr4);
		list.add(fr3);
		list.add(fr2);
		list.add(fr1);
		NoticeFragmentPagerAdapter adp = new NoticeFragmentPagerAdapter(getSupportFragmentManager(), list);
		vp.setAdapter(adp);
		vp.setOnPageChangeListener(this);
		// A limit of 4 exceeds the three other pages, so every fragment stays alive and can
		// receive onRefreshFragment calls.
		vp.setOffscreenPageLimit(4);
		

		if (taskmodle != null && !taskmodle.equals("")) {
			if (taskmodle.equals("N02")) {

				setSelect(1);
			} else if (taskmodle.equals("N03")) {
				setSelect(2);
			} else {
				setSelect(0);
			}
		} else {
			setSelect(0);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Reads the pager's current item instead of the argument, then syncs the tab highlight
		// after a swipe.
		int currentitem = vp.getCurrentItem();
		setTab(currentitem);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_select_floor:
			//选楼栋
			Intent intent_select_floor = new Intent(this,GetNoticeProjectsActivity.class);
			intent_select_floor.putExtra("isExistProject", true);
			startActivityForResult(intent_select_floor, TO_SELECT_UNIT);
			break;
		case R.id.rb1:
			// Marks only the tapped button selected, then switches page through setSelect.
			rb1.setSelected(true);
			rb2.setSelected(false);
			rb3.setSelected(false);
			rb4.setSelected(false);
			setSelect(0);
			break;
		case R.id.rb2:
			rb1.setSelected(false);
			rb2.setSelected(true);
			rb3.setSelected(false);
			rb4.setSelected(false);
			setSelect(1);
			break;
		case R.id.rb3:
			rb1.setSelected(false);
			rb2.setSelected(false);
			rb3.setSelected(true);
			rb4.setSelected(false);
			setSelect(2);
			break;
		case R.id.rb4:
			rb1.setSelected(false);
			rb2.setSelected(false);
			rb3.setSelected(false);
			rb4.setSelected(true);
			setSelect(3);
			break;
		
		default:
			break;
		}

	}
	
	@Override
	public void onRight1Click() {
		super.onRight1Click();
		Intent intent_new_inform = new Intent(this,ZongjianInformNewActivity.class);
		// Notice type is the tab index plus one, so tab 0 sends 1 and tab 3 sends 4.
		intent_new_inform.putExtra("informType", selectTabIndex+1);//设置通知类型
		intent_new_inform.putExtra("isFloor", !isProject);//设置是按楼栋还是项目查。默认为按项目查
		intent_new_inform.putExtra("id", project_id);//ID
		startActivityForResult(intent_new_inform, TO_ADD_INFORM);
		
	}

	private void setSelect(int i) {
		setTab(i);
		// When the page actually changes, setCurrentItem also fires onPageSelected, which runs
		// setTab again with the same index.
		vp.setCurrentItem(i);

	}

	private void reSetTextColor() {
		rb1.setTextColor(Color.GRAY);
		rb2.setTextColor(Color.GRAY);
		rb3.setTextColor(Color.GRAY);
		rb4.setTextColor(Color.GRAY);
		
	}

	private void resetImg() {
		rb1.setBackgroundResource(R.drawable.com_tab_normal);
		rb2.setBackgroundResource(R.drawable.com_tab_normal);
		rb3.setBackgroundResource(R.drawable.com_tab_normal);
		rb4.setBackgroundResource(R.drawable.com_tab_normal);
		
	}

	private void setTab(int i) {
		reSetTextColor();
		resetImg();
		// Every index is stored, even one the switch below ignores; onRight1Click and
		// onActivityResult use it to pick the notice type and the fragment to refresh.
		selectTabIndex = i;
		
		int unit_type = Integer.parseInt(SpUtils.getInstance(this).getString("unit_type", ""));
		String userTypeId = SpUtils.getInstance(this).getString("user_type_id", "");
		switch (i) {
		case 0:
			
			if (unit_type==4) {
				if ("1".equals(userTypeId) || "2".equals(userTypeId)) {
					setRight1ResouceId(R.drawable.addtitlebar);;
				} else {
					setRight1ResouceId(0);
				}
			} else {
				setRight1ResouceId(0);
			}
			rb1.setTextColor(Color.RED);
			rb1.setBackgroundResource(R.drawable.com_tab);
			
			break;
		case 1:

			if (unit_type==4) {
				if ("1".equals(userTypeId) || "2".equals(userTypeId)) {
					setRight1ResouceId(R.drawable.addtitlebar);;
				} else {
					setRight1ResouceId(0);
				}
			} else {
				setRight1ResouceId(0);
			}
			rb2.setTextColor(Color.RED);
			rb2.setBackgroundResource(R.drawable.com_tab);
			
			break;
		case 2:

			// On tab 2 the add button needs user type 1; user type 2 sees it on the other three
			// tabs only.
			if (unit_type==4) {
				if ("1".equals(userTypeId)) {
					setRight1ResouceId(R.drawable.addtitlebar);;
				} else {
					setRight1ResouceId(0);
				}
			} else {
				setRight1ResouceId(0);
			}
			rb3.setTextColor(Color.RED);
			rb3.setBackgroundResource(R.drawable.com_tab);
			
			break;
			
		case 3:
			
			if (unit_type==4) {
				if ("1".equals(userTypeId) || "2".equals(userTypeId)) {
					setRight1ResouceId(R.drawable.addtitlebar);;
				} else {
					setRight1ResouceId(0);
				}
			} else {
				setRight1ResouceId(0);
			}
			rb4.setTextColor(Color.RED);
			rb4.setBackgroundResource(R.drawable.com_tab);
			
			break;
		// An index outside 0..3 leaves every tab grey and normal and hides nothing.
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Stores the picked unit through Util.saveProjectInfor and shows its name before the
		// fragments are told.
		if (resultCode == RESULT_OK && requestCode == TO_SELECT_UNIT) {
			floor_name = data.getStringExtra("name");
			project_id = data.getStringExtra("id");
			Util.saveProjectInfor(context, project_id, floor_name);
			tv_floor_name.setText(floor_name);
			Log.i("Notice_result", project_id+"==="+floor_name);
			// Layout is [scope flag, project_id, then one "1"/"0" entry appended per fragment];
			// "1" marks the selected tab.
			List<Object> dataList = new ArrayList<Object>();
			Log.i("Notice_result", project_id+"==="+floor_name);
			if(data.getBooleanExtra("isProject", true)){
				dataList.add("1");
				isProject = true;
			}else{
				dataList.add("0");
				isProject = false;
			}
			dataList.add(project_id);
			
			// The same list grows during the loop, so fragment i is called with 3 + i entries.
			// With selectTabIndex 1, fragment 0 gets [flag, id, "0"] and fragment 1 gets [flag,
			// id, "0", "1"].
			for(int i = 0;i<fragmentListerList.size();i++){
				if(selectTabIndex ==i){
					dataList.add("1");
				}else{
					dataList.add("0");
				}
				fragmentListerList.get(i).onRefreshFragment(dataList);
			}
			
		}else if(resultCode == RESULT_OK && requestCode == TO_ADD_INFORM){
			List<Object> dataList = new ArrayList<Object>();
			if(isProject){
				dataList.add("1");
			}else{
				dataList.add("0");
			}
			dataList.add(project_id);
			dataList.add("1");
			// Only the visible tab's fragment reloads, with its active flag fixed at "1".
			fragmentListerList.get(selectTabIndex).onRefreshFragment(dataList);
			
			UtilLog.e("tag", "进入红包流程");
			// The red-packet check uses the project group id saved in preferences, not the current
			// project_id field.
			String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
			String notice_id = null;
			if (data.getStringExtra("notice_id")!=null) {
				notice_id = data.getStringExtra("notice_id");
			}
			// Runs only when the add screen returned a notice_id; the reply reaches the listener
			// set in bindListeners, which may show the popup.
			if (notice_id!=null) {
				redPaperUtil.isCreateRewordOrder(context, project_group_id, "4", notice_id);
			}
		}
	}
	
}
