/*
 * Shows the question-reply screen for one tendering as a ViewPager of AnsweringQuestionFragment
 * pages, each page filtered by a status number in its arguments. When Util.getLocalUnitId matches
 * the intent's unit_id, seven tabs with status 0 to 6 are built. Otherwise one page with status 6
 * is shown and the tab bar is hidden. The title bar's right buttons open a search screen and, when
 * the user's unit and the time check allow it, a submission screen. After a successful submission
 * every page is told to refresh.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.mellania.R;
import com.mellania.ejianli.bean.GetTendering;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 回复答疑
 */
@SuppressWarnings("unused")
public class ReplyToAnswerActivity extends BaseActivity{
	private TabLayout tl_type;
	private ViewPager vp_content;
	private String tendering_id;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private List<String> titles = new ArrayList<String>();  
	private String unit_id;
	private LinearLayout ll_content;
	private String local_unit_id;
	/**
	 * Request code for the submission screen. onActivityResult refreshes the pages only for this
	 * code combined with RESULT_OK.
	 */
	private final int TO_ADD = 1;
	/**
	 * May be null when the launching intent carried no units extra. onRight1Click forwards it only
	 * when it is non-null.
	 */
	private List<GetTendering.Unit> unitList;
	private String dytjjz_time;
	private String dyjz_time;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setViewTitleAndLoad(R.layout.activity_reply_to_answer);
		fetchIntent();
		bindViews();
		initData();
		// This check reads Util.getLocalUnitId, while initData reads the stored unit_id from
		// SpUtils. The two checks use separate sources.
		if(Util.getLocalUnitId(context).equals(unit_id)){
			initViewPager();
		}else{
			titles.add("全部");
			tl_type.setVisibility(View.GONE);
			// 已回复
			AnsweringQuestionFragment yhf = new AnsweringQuestionFragment();
			Bundle yhfbundle = new Bundle();
			yhfbundle.putInt("status", 6);
			yhfbundle.putString("tendering_id", tendering_id);
			yhfbundle.putString("unit_id", unit_id);
			yhfbundle.putString("dytjjz_time", dytjjz_time);
			yhfbundle.putString("dyjz_time", dyjz_time);
			yhf.setArguments(yhfbundle);
			fragments.add(yhf);
			FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
			vp_content.setAdapter(fragmentAdapter);
			// With a single page, the offscreen limit has no other page to keep.
			vp_content.setOffscreenPageLimit(1);
			tl_type.setupWithViewPager(vp_content);
			tl_type.setTabMode(TabLayout.MODE_SCROLLABLE);
			vp_content.setCurrentItem(0);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			switch(requestCode){
			case TO_ADD:
				refresh();
				break;
			}
		}
	}
	
	public void refresh(){
		for (int i = 0; i < fragments.size(); i++) {
			// Uses FragmentPagerAdapter's tag naming. After the activity is recreated, the manager
			// holds restored fragment instances rather than the ones in fragments, so those are
			// the ones refreshed.
			Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + vp_content.getId() + ":" + i);
			// Falls back to the list entry when no fragment with that tag has been attached yet.
			AnsweringQuestionFragment fragment = (AnsweringQuestionFragment) (restored != null ? restored : fragments.get(i));
			fragment.refresh();
		}
	}
	
	
	
	private void initViewPager() {
		titles.add("全部");
		titles.add("未处理");
		titles.add("已关闭");
		titles.add("已处理");
		titles.add("待审核");
		titles.add("被驳回");
		titles.add("已回复");
		AnsweringQuestionFragment all = new AnsweringQuestionFragment();
		Bundle allbundle = new Bundle();
		allbundle.putInt("status", 0);
		allbundle.putString("tendering_id", tendering_id);
		allbundle.putString("unit_id", unit_id);
		allbundle.putString("dytjjz_time", dytjjz_time);
		allbundle.putString("dyjz_time", dyjz_time);
		all.setArguments(allbundle);
		AnsweringQuestionFragment wcl = new AnsweringQuestionFragment();
		Bundle wclbundle = new Bundle();
		wclbundle.putInt("status", 1);
		wclbundle.putString("tendering_id", tendering_id);
		wclbundle.putString("unit_id", unit_id);
		wclbundle.putString("dytjjz_time", dytjjz_time);
		wclbundle.putString("dyjz_time", dyjz_time);
		wcl.setArguments(wclbundle);
		AnsweringQuestionFragment ygb = new AnsweringQuestionFragment();
		Bundle ygbbundle = new Bundle();
		ygbbundle.putInt("status", 2);
		ygbbundle.putString("tendering_id", tendering_id);
		ygbbundle.putString("unit_id", unit_id);
		ygbbundle.putString("dytjjz_time", dytjjz_time);
		ygbbundle.putString("dyjz_time", dyjz_time);
		ygb.setArguments(ygbbundle);
		AnsweringQuestionFragment ycl = new AnsweringQuestionFragment();
		Bundle yclbundle = new Bundle();
		yclbundle.putInt("status", 3);
		yclbundle.putString("tendering_id", tendering_id);
		yclbundle.putString("unit_id", unit_id);
		yclbundle.putString("dytjjz_time", dytjjz_time);
		yclbundle.putString("dyjz_time", dyjz_time);
		ycl.setArguments(yclbundle);
		AnsweringQuestionFragment dsh = new AnsweringQuestionFragment();
		Bundle dshbundle = new Bundle();
		dshbundle.putInt("status", 4);
		dshbundle.putString("tendering_id", tendering_id);
		dshbundle.putString("unit_id", unit_id);
		dshbundle.putString("dytjjz_time", dytjjz_time);
		dshbundle.putString("dyjz_time", dyjz_time);
		dsh.setArguments(dshbundle);
		AnsweringQuestionFragment bbh = new AnsweringQuestionFragment();
		Bundle bbhbundle = new Bundle();
		bbhbundle.putInt("status", 5);
		bbhbundle.putString("tendering_id", tendering_id);
		bbhbundle.putString("unit_id", unit_id);
		bbhbundle.putString("dytjjz_time", dytjjz_time);
		bbhbundle.putString("dyjz_time", dyjz_time);
		bbh.setArguments(bbhbundle);
		// 已回复
		AnsweringQuestionFragment yhf = new AnsweringQuestionFragment();
		Bundle yhfbundle = new Bundle();
		yhfbundle.putInt("status", 6);
		yhfbundle.putString("tendering_id", tendering_id);
		yhfbundle.putString("unit_id", unit_id);
		yhfbundle.putString("dytjjz_time", dytjjz_time);
		yhfbundle.putString("dyjz_time", dyjz_time);

		yhf.setArguments(yhfbundle);
		fragments.add(all);
		fragments.add(wcl);
		fragments.add(ygb);
		fragments.add(ycl);
		fragments.add(dsh);
		fragments.add(bbh);
		fragments.add(yhf);
		FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
		vp_content.setAdapter(fragmentAdapter);
		// A limit of 7 covers the six pages beside the visible one, so all seven fragments stay
		// created and refresh can reach each of them.
		vp_content.setOffscreenPageLimit(7);
		tl_type.setupWithViewPager(vp_content);
		tl_type.setTabMode(TabLayout.MODE_SCROLLABLE);
		vp_content.setCurrentItem(0);
	}

	class FragmentAdapter extends FragmentPagerAdapter {

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Page order and status numbers come from the order of adds in onCreate or
			// initViewPager, and titles must be filled in the same order.
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}
	}
	
	private void initData() {
		setBaseTitle("答疑回复");
		local_unit_id = SpUtils.getInstance(context).get("unit_id", "");
		// The add button appears only when all three checks pass: the user is a unit, the
		// project's unit_id equals the stored one, and timeisRight reports the deadline has not
		// passed.
		if(Util.isCurrentUserIsUnit(context) && unit_id.equals(local_unit_id) && timeisRight()){//登录人是项目的主管单位
			setRight2ResouceId(R.drawable.add_change_task);
		}
		setRight1ResouceId(R.drawable.search);
	}
	
	private boolean timeisRight(){
		UtilLog.e("tag", dytjjz_time + "---" + TimeTools.createTime(TimeTools.getCurTime()));
		if(dytjjz_time == null){
			return false;
		}
		// Both sides are parsed as long numbers from strings of the same form, and the result is
		// true only while the current value is strictly smaller. For example, current 100 against
		// deadline 150 gives true, and 150 against 150 gives false.
		if(Long.parseLong(TimeTools.createTime(TimeTools.getCurTime())) < Long.parseLong(dytjjz_time)){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public void onRight2Click() {
		super.onRight2Click();
		Intent submission = new Intent(context, SubmissionActivity.class);
		submission.putExtra("tendering_id", tendering_id);
		submission.putExtra("unit_id", unit_id);
		// Unlike the row click on the search results screen, this launch sends no question id and
		// no deadline times, and it waits for a result so the pages can refresh on RESULT_OK.
		startActivityForResult(submission, TO_ADD);
	}
	
	@Override
	public void onRight1Click() {
		super.onRight1Click();
		Intent intent = new Intent(context, ReplyAnswerSearchActivity.class);
		intent.putExtra("tendering_id", tendering_id);
		intent.putExtra("unit_id", unit_id);
		intent.putExtra("dytjjz_time", dytjjz_time);
		intent.putExtra("dyjz_time", dyjz_time);

		// The units list is attached only for the project's own unit, and only when the intent
		// supplied one.
		if(unit_id.equals(local_unit_id)){
			if(unitList != null ){
				Bundle bundle = new Bundle();
				bundle.putSerializable("units", (Serializable)unitList);
				intent.putExtras(bundle);
			}
		}
		startActivity(intent);
	}

	private void bindViews() {
		tl_type = (TabLayout) findViewById(R.id.tl_type);
		vp_content = (ViewPager) findViewById(R.id.vp_content);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
	}

	private void fetchIntent() {
		tendering_id = getIntent().getStringExtra("tendering_id");
		unit_id = getIntent().getStringExtra("unit_id");
		dytjjz_time = getIntent().getStringExtra("dytjjz_time");
		dyjz_time = getIntent().getStringExtra("dyjz_time");
		// The extra is cast without a check, so the sender must put a serializable list of
		// GetTendering.Unit under units.
		unitList = (List<GetTendering.Unit>) getIntent().getSerializableExtra("units");
	}
}
