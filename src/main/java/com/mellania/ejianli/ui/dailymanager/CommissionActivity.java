/*
 * Shows a screen of tabbed pending-task lists whose tabs depend on the stored project group and
 * unit type, with a red badge on each tab giving its open count. onCreate reads the stored ids and
 * an optional count bean from the intent, then builds two parallel lists: tab titles and the
 * fragments they label. It hands the fragments to a FragmentPagerAdapter, ties the TabLayout to
 * the pager, and gives every tab a custom view through setLayoutStyle(true). Each onResume with a
 * project group id fetches fresh counts and calls setLayoutStyle(false) to redraw only the badges.
 * The title strings are the shared keys: position i of tabTitles labels fragment i and picks the
 * count field shown on that tab.
 */
package com.mellania.ejianli.ui.dailymanager;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.CommissionCountBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionAQHBFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionAQJCManagerFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionAQYSManagerFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionDesignChangeFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionFHCheckFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionHTManageFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionInformFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionJFFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionJGCheckFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionJLInspectionFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionMeasureFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionMeetingFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionPlanManageFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionPreWorkFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionSGInspectionFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionSupervisionFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionWorkCommunicationFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionYDJJFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionYSJBFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionZLJCFragment;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc.fragment.DangerousSignTaskFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MainViewPager;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity hosting the task tabs; the tab set is fixed once in onCreate and only the badge numbers
 * change afterwards.
 */
public class CommissionActivity extends BaseActivity {

	/**
	 * Pager that shows fragments; initViewPager sets its adapter and setLayoutStyle reads its
	 * current item to colour the selected title.
	 */
	private MainViewPager view_pager;
	/**
	 * Pages in display order, filled once by initViewPager; the adapter serves positions straight
	 * from this list.
	 */
	private List<Fragment> fragments = new ArrayList<>();
	/**
	 * Titles parallel to fragments: entry i names page i, so both lists must gain entries in the
	 * same order and reach the same size, or setLayoutStyle reads past the end of this one.
	 */
	private List<String> tabTitles = new ArrayList<>();
	private TabLayout tab_layout;
	/**
	 * Read from SpUtils, defaulting to an empty string; an empty value selects the short six-tab
	 * layout and stops onResume from asking for counts.
	 */
	private String project_group_id;
	/**
	 * Read from SpUtils with an empty default; an empty or unmatched value falls through to the
	 * final else branch of initViewPager.
	 */
	private String unit_type;// 单位类型
	private LinearLayout ll_back;
	/**
	 * Per-tab counts used for the badges; it starts from the intent extra, which may be null, and
	 * is replaced on each successful count request.
	 */
	private CommissionCountBean.CountBean countBean;
	/**
	 * Set by initViewPager to the branch taken: 0 for an empty project group id or an unmatched
	 * unit type, 1 to 6 for the unit type branches in order.
	 */
	private int pageType = 0;

	/**
	 * The call order matters: fetchIntent must fill project_group_id and unit_type before
	 * initViewPager branches on them, bindViews must find the pager and tabs before initViewPager
	 * uses them, and setListener comes last so every tab already has the custom view its listener
	 * reads.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_commission, R.id.rl_top, R.id.view_pager);
		fetchIntent();
		bindViews();
		initViewPager();
		setListener();
	}

	/**
	 * Loads the two ids from SpUtils, both defaulting to an empty string, and takes the serialized
	 * count bean from the intent; the bean stays null when the extra is absent, and setLayoutStyle
	 * then leaves the badges untouched.
	 */
	private void fetchIntent() {
		unit_type = SpUtils.getInstance(this).getString("unit_type", "");
		project_group_id = SpUtils.getInstance(this).getString("project_group_id", "");
		countBean = (CommissionCountBean.CountBean) getIntent().getSerializableExtra("countBean");

	}

	/**
	 * Builds the tab list for the current user, attaches it to the pager and tab strip, then
	 * installs the custom tab views. It must run only once, since every call appends to fragments
	 * and tabTitles.
	 */
	private void initViewPager() {
		// This test comes first, so with no project group id the unit type is ignored and only six
		// safety and quality tabs appear.
		if (TextUtils.isEmpty(project_group_id)) {
			// One fragment class serves three tabs, told apart only by its argument: "3" sits
			// under 隐患排查, "1" under 安全巡查 and "2" under 质量检查, here and in every branch that has
			// those tabs.
			CommissionZLJCFragment commissionZLJCFragment2 = new CommissionZLJCFragment("2");
			CommissionZLJCFragment commissionZLJCFragment1 = new CommissionZLJCFragment("1");
			CommissionAQHBFragment commissionAQHBFragment = new CommissionAQHBFragment();
			CommissionZLJCFragment commissionZLJCFragment3 = new CommissionZLJCFragment("3");

			tabTitles.add("安全检查");
			tabTitles.add("安全验收");
			tabTitles.add("日常检查");
			tabTitles.add("隐患排查");
			tabTitles.add("安全巡查");
			tabTitles.add("质量检查");

			// Added in the same order as the titles above, so 日常检查 shows CommissionAQHBFragment
			// and the three CommissionZLJCFragment instances follow.
			fragments.add(new CommissionAQJCManagerFragment());
			fragments.add(new CommissionAQYSManagerFragment());
			fragments.add(commissionAQHBFragment);
			fragments.add(commissionZLJCFragment3);
			fragments.add(commissionZLJCFragment1);
			fragments.add(commissionZLJCFragment2);
		} else if ("2".equals(unit_type) || "3".equals(unit_type)) {
			// Unit types "2" and "3" get 21 tabs, opening with 报验任务, which here is backed by
			// CommissionSGInspectionFragment.
			pageType = 1;
			CommissionSGInspectionFragment commissionSGInspectionFragment = new CommissionSGInspectionFragment();
			CommissionMeetingFragment commissionMeetingFragment = new CommissionMeetingFragment();
			CommissionInformFragment commissionInformFragment = new CommissionInformFragment();
			CommissionMeasureFragment commissionMeasureFragment = new CommissionMeasureFragment();
			CommissionYSJBFragment commissionYSJBFragment = new CommissionYSJBFragment();
			CommissionPreWorkFragment commissionPreWorkFragment = new CommissionPreWorkFragment();
			CommissionFHCheckFragment commissionFHCheckFragment = new CommissionFHCheckFragment();
			// The 危大工程 tab reuses a fragment from another package, built with the argument "0" in
			// every branch that has that tab.
			DangerousSignTaskFragment commissionWDCheckFragment = new DangerousSignTaskFragment("0");
			CommissionJGCheckFragment commissionJGCheckFragment = new CommissionJGCheckFragment();
			CommissionJFFragment commissionJFFragment = new CommissionJFFragment();
			CommissionDesignChangeFragment commissionDesignChangeFragment = new CommissionDesignChangeFragment();

			CommissionZLJCFragment commissionZLJCFragment2 = new CommissionZLJCFragment("2");
			CommissionZLJCFragment commissionZLJCFragment1 = new CommissionZLJCFragment("1");
			CommissionAQHBFragment commissionAQHBFragment = new CommissionAQHBFragment();
			CommissionZLJCFragment commissionZLJCFragment3 = new CommissionZLJCFragment("3");
			CommissionYDJJFragment commissionYDJJFragment = new CommissionYDJJFragment();
			CommissionWorkCommunicationFragment commissionWorkCommunicationFragment = new CommissionWorkCommunicationFragment();
			CommissionPlanManageFragment commissionPlanManageFragment = new CommissionPlanManageFragment();

			// 21 titles, matched one to one by the 21 fragments added below in the same order.
			tabTitles.add("报验任务");
			tabTitles.add("会议");
			tabTitles.add("通知");
			tabTitles.add("工作沟通");
			tabTitles.add("延迟警报");
			tabTitles.add("计划管理");
			tabTitles.add("前期工作");
			tabTitles.add("安全检查");
			tabTitles.add("实测实量");
			tabTitles.add("安全验收");
			tabTitles.add("分户验收");
			tabTitles.add("危大工程");
			tabTitles.add("竣工验收");
			tabTitles.add("交房");
			tabTitles.add("变洽签");
			tabTitles.add("月度计价");
			tabTitles.add("日常检查");
			tabTitles.add("隐患排查");
			tabTitles.add("安全巡查");
			tabTitles.add("质量检查");
			tabTitles.add("合同管理");

			// Order mirrors the titles: index 0 is 报验任务, index 3 is 工作沟通 and index 4 (延迟警报) is
			// CommissionYSJBFragment.
			fragments.add(commissionSGInspectionFragment);
			fragments.add(commissionMeetingFragment);
			fragments.add(commissionInformFragment);
			fragments.add(commissionWorkCommunicationFragment);
			fragments.add(commissionYSJBFragment);
			fragments.add(commissionPlanManageFragment);
			fragments.add(commissionPreWorkFragment);
			fragments.add(new CommissionAQJCManagerFragment());
			fragments.add(commissionMeasureFragment);
			fragments.add(new CommissionAQYSManagerFragment());
			fragments.add(commissionFHCheckFragment);
			fragments.add(commissionWDCheckFragment);
			fragments.add(commissionJGCheckFragment);
			fragments.add(commissionJFFragment);
			fragments.add(commissionDesignChangeFragment);
			fragments.add(commissionYDJJFragment);
			fragments.add(commissionAQHBFragment);
			fragments.add(commissionZLJCFragment3);
			fragments.add(commissionZLJCFragment1);
			fragments.add(commissionZLJCFragment2);
			fragments.add(new CommissionHTManageFragment());
		} else if ("4".equals(unit_type)) {
			// Unit type "4" gets 22 tabs: 监理任务 first, then 报验任务, which this branch backs with
			// CommissionJLInspectionFragment instead of the inspection fragment of unit types "2"
			// and "3".
			pageType = 2;
			CommissionSupervisionFragment commissionSupervisionFragment = new CommissionSupervisionFragment();
			CommissionJLInspectionFragment commissionJLInspectionFragment = new CommissionJLInspectionFragment();
			CommissionMeetingFragment commissionMeetingFragment = new CommissionMeetingFragment();
			CommissionInformFragment commissionInformFragment = new CommissionInformFragment();
			CommissionPreWorkFragment commissionPreWorkFragment = new CommissionPreWorkFragment();
			CommissionYSJBFragment commissionYSJBFragment = new CommissionYSJBFragment();
			CommissionMeasureFragment commissionMeasureFragment = new CommissionMeasureFragment();
			CommissionFHCheckFragment commissionFHCheckFragment = new CommissionFHCheckFragment();
			DangerousSignTaskFragment commissionWDCheckFragment = new DangerousSignTaskFragment("0");
			CommissionJGCheckFragment commissionJGCheckFragment = new CommissionJGCheckFragment();
			CommissionJFFragment commissionJFFragment = new CommissionJFFragment();
			CommissionDesignChangeFragment commissionDesignChangeFragment = new CommissionDesignChangeFragment();

			CommissionZLJCFragment commissionZLJCFragment2 = new CommissionZLJCFragment("2");
			CommissionZLJCFragment commissionZLJCFragment1 = new CommissionZLJCFragment("1");
			CommissionAQHBFragment commissionAQHBFragment = new CommissionAQHBFragment();
			CommissionZLJCFragment commissionZLJCFragment3 = new CommissionZLJCFragment("3");
			CommissionYDJJFragment commissionYDJJFragment = new CommissionYDJJFragment();
			CommissionWorkCommunicationFragment commissionWorkCommunicationFragment = new CommissionWorkCommunicationFragment();
			CommissionPlanManageFragment commissionPlanManageFragment = new CommissionPlanManageFragment();

			// 22 titles; fragments below follow the same sequence, starting with the supervision
			// and inspection pages.
			tabTitles.add("监理任务");
			tabTitles.add("报验任务");
			tabTitles.add("会议");
			tabTitles.add("通知");
			tabTitles.add("工作沟通");
			tabTitles.add("延迟警报");
			tabTitles.add("计划管理");
			tabTitles.add("前期工作");
			tabTitles.add("安全检查");
			tabTitles.add("实测实量");
			tabTitles.add("安全验收");
			tabTitles.add("分户验收");
			tabTitles.add("危大工程");
			tabTitles.add("竣工验收");
			tabTitles.add("交房");
			tabTitles.add("变洽签");
			tabTitles.add("月度计价");
			tabTitles.add("日常检查");
			tabTitles.add("隐患排查");
			tabTitles.add("安全巡查");
			tabTitles.add("质量检查");
			tabTitles.add("合同管理");

			fragments.add(commissionSupervisionFragment);
			fragments.add(commissionJLInspectionFragment);
			fragments.add(commissionMeetingFragment);
			fragments.add(commissionInformFragment);
			fragments.add(commissionWorkCommunicationFragment);
			fragments.add(commissionYSJBFragment);
			fragments.add(commissionPlanManageFragment);
			fragments.add(commissionPreWorkFragment);
			fragments.add(new CommissionAQJCManagerFragment());
			fragments.add(commissionMeasureFragment);
			fragments.add(new CommissionAQYSManagerFragment());
			fragments.add(commissionFHCheckFragment);
			fragments.add(commissionWDCheckFragment);
			fragments.add(commissionJGCheckFragment);
			fragments.add(commissionJFFragment);
			fragments.add(commissionDesignChangeFragment);
			fragments.add(commissionYDJJFragment);
			fragments.add(commissionAQHBFragment);
			fragments.add(commissionZLJCFragment3);
			fragments.add(commissionZLJCFragment1);
			fragments.add(commissionZLJCFragment2);
			fragments.add(new CommissionHTManageFragment());
		} else if ("1".equals(unit_type) || "7".equals(unit_type)
				|| "8".equals(unit_type)) {
			// Unit types "1", "7" and "8" get 20 tabs, the same as the "2"/"3" set without 报验任务.
			pageType = 3;
			CommissionMeetingFragment commissionMeetingFragment = new CommissionMeetingFragment();
			CommissionInformFragment commissionInformFragment = new CommissionInformFragment();
			CommissionPreWorkFragment commissionPreWorkFragment = new CommissionPreWorkFragment();
			CommissionYSJBFragment commissionYSJBFragment = new CommissionYSJBFragment();
			CommissionMeasureFragment commissionMeasureFragment = new CommissionMeasureFragment();
			CommissionFHCheckFragment commissionFHCheckFragment = new CommissionFHCheckFragment();
			DangerousSignTaskFragment commissionWDCheckFragment = new DangerousSignTaskFragment("0");
			CommissionJGCheckFragment commissionJGCheckFragment = new CommissionJGCheckFragment();
			CommissionJFFragment commissionJFFragment = new CommissionJFFragment();
			CommissionDesignChangeFragment commissionDesignChangeFragment = new CommissionDesignChangeFragment();

			CommissionZLJCFragment commissionZLJCFragment2 = new CommissionZLJCFragment("2");
			CommissionZLJCFragment commissionZLJCFragment1 = new CommissionZLJCFragment("1");
			CommissionAQHBFragment commissionAQHBFragment = new CommissionAQHBFragment();
			CommissionZLJCFragment commissionZLJCFragment3 = new CommissionZLJCFragment("3");
			CommissionYDJJFragment commissionYDJJFragment = new CommissionYDJJFragment();
			CommissionWorkCommunicationFragment commissionWorkCommunicationFragment = new CommissionWorkCommunicationFragment();
			CommissionPlanManageFragment commissionPlanManageFragment = new CommissionPlanManageFragment();

			tabTitles.add("会议");
			tabTitles.add("通知");
			tabTitles.add("工作沟通");
			tabTitles.add("延迟警报");
			tabTitles.add("计划管理");
			tabTitles.add("前期工作");
			tabTitles.add("安全检查");
			tabTitles.add("实测实量");
			tabTitles.add("安全验收");
			tabTitles.add("分户验收");
			tabTitles.add("危大工程");
			tabTitles.add("竣工验收");
			tabTitles.add("交房");
			tabTitles.add("变洽签");
			tabTitles.add("月度计价");
			tabTitles.add("日常检查");
			tabTitles.add("隐患排查");
			tabTitles.add("安全巡查");
			tabTitles.add("质量检查");
			tabTitles.add("合同管理");

			fragments.add(commissionMeetingFragment);
			fragments.add(commissionInformFragment);
			fragments.add(commissionWorkCommunicationFragment);
			fragments.add(commissionYSJBFragment);
			fragments.add(commissionPlanManageFragment);
			fragments.add(commissionPreWorkFragment);
			fragments.add(new CommissionAQJCManagerFragment());
			fragments.add(commissionMeasureFragment);
			fragments.add(new CommissionAQYSManagerFragment());
			fragments.add(commissionFHCheckFragment);
			fragments.add(commissionWDCheckFragment);
			fragments.add(commissionJGCheckFragment);
			fragments.add(commissionJFFragment);
			fragments.add(commissionDesignChangeFragment);
			fragments.add(commissionYDJJFragment);
			fragments.add(commissionAQHBFragment);
			fragments.add(commissionZLJCFragment3);
			fragments.add(commissionZLJCFragment1);
			fragments.add(commissionZLJCFragment2);
			fragments.add(new CommissionHTManageFragment());
		} else if ("5".equals(unit_type) || "17".equals(unit_type)) {
			// Unit types "5" and "17" get 13 tabs, with no 延迟警报, 计划管理, 实测实量 or the four checking
			// tabs that the ZLJC and AQHB fragments back.
			pageType = 4;
			CommissionMeetingFragment commissionMeetingFragment = new CommissionMeetingFragment();
			CommissionInformFragment commissionInformFragment = new CommissionInformFragment();
			CommissionPreWorkFragment commissionPreWorkFragment = new CommissionPreWorkFragment();
			CommissionFHCheckFragment commissionFHCheckFragment = new CommissionFHCheckFragment();
			DangerousSignTaskFragment commissionWDCheckFragment = new DangerousSignTaskFragment("0");
			CommissionJGCheckFragment commissionJGCheckFragment = new CommissionJGCheckFragment();
			CommissionJFFragment commissionJFFragment = new CommissionJFFragment();
			CommissionDesignChangeFragment commissionDesignChangeFragment = new CommissionDesignChangeFragment();
			CommissionYDJJFragment commissionYDJJFragment = new CommissionYDJJFragment();
			CommissionWorkCommunicationFragment commissionWorkCommunicationFragment = new CommissionWorkCommunicationFragment();

			// 13 titles, each matched by the fragment at the same index below.
			tabTitles.add("会议");
			tabTitles.add("通知");
			tabTitles.add("工作沟通");
			tabTitles.add("前期工作");
			tabTitles.add("安全检查");
			tabTitles.add("安全验收");
			tabTitles.add("分户验收");
			tabTitles.add("危大工程");
			tabTitles.add("竣工验收");
			tabTitles.add("交房");
			tabTitles.add("变洽签");
			tabTitles.add("月度计价");
			tabTitles.add("合同管理");

			fragments.add(commissionMeetingFragment);
			fragments.add(commissionInformFragment);
			fragments.add(commissionWorkCommunicationFragment);
			fragments.add(commissionPreWorkFragment);
			fragments.add(new CommissionAQJCManagerFragment());
			fragments.add(new CommissionAQYSManagerFragment());
			fragments.add(commissionFHCheckFragment);
			fragments.add(commissionWDCheckFragment);
			fragments.add(commissionJGCheckFragment);
			fragments.add(commissionJFFragment);
			fragments.add(commissionDesignChangeFragment);
			fragments.add(commissionYDJJFragment);
			fragments.add(new CommissionHTManageFragment());
		} else if ("15".equals(unit_type) || "6".equals(unit_type)) {
			// Unit types "15" and "6" get 15 tabs: the 13 of the previous branch plus 延迟警报 and
			// 计划管理 at positions 3 and 4.
			pageType = 5;
			CommissionMeetingFragment commissionMeetingFragment = new CommissionMeetingFragment();
			CommissionInformFragment commissionInformFragment = new CommissionInformFragment();
			CommissionPreWorkFragment commissionPreWorkFragment = new CommissionPreWorkFragment();
			CommissionYSJBFragment commissionYSJBFragment = new CommissionYSJBFragment();
			CommissionFHCheckFragment commissionFHCheckFragment = new CommissionFHCheckFragment();
			DangerousSignTaskFragment commissionWDCheckFragment = new DangerousSignTaskFragment("0");
			CommissionJGCheckFragment commissionJGCheckFragment = new CommissionJGCheckFragment();
			CommissionJFFragment commissionJFFragment = new CommissionJFFragment();
			CommissionDesignChangeFragment commissionDesignChangeFragment = new CommissionDesignChangeFragment();
			CommissionYDJJFragment commissionYDJJFragment = new CommissionYDJJFragment();
			CommissionWorkCommunicationFragment commissionWorkCommunicationFragment = new CommissionWorkCommunicationFragment();
			CommissionPlanManageFragment commissionPlanManageFragment = new CommissionPlanManageFragment();

			tabTitles.add("会议");
			tabTitles.add("通知");
			tabTitles.add("工作沟通");
			tabTitles.add("延迟警报");
			tabTitles.add("计划管理");
			tabTitles.add("前期工作");
			tabTitles.add("安全检查");
			tabTitles.add("安全验收");
			tabTitles.add("分户验收");
			tabTitles.add("危大工程");
			tabTitles.add("竣工验收");
			tabTitles.add("交房");
			tabTitles.add("变洽签");
			tabTitles.add("月度计价");
			tabTitles.add("合同管理");

			fragments.add(commissionMeetingFragment);
			fragments.add(commissionInformFragment);
			fragments.add(commissionWorkCommunicationFragment);
			fragments.add(commissionYSJBFragment);
			fragments.add(commissionPlanManageFragment);
			fragments.add(commissionPreWorkFragment);
			fragments.add(new CommissionAQJCManagerFragment());
			fragments.add(new CommissionAQYSManagerFragment());
			fragments.add(commissionFHCheckFragment);
			fragments.add(commissionWDCheckFragment);
			fragments.add(commissionJGCheckFragment);
			fragments.add(commissionJFFragment);
			fragments.add(commissionDesignChangeFragment);
			fragments.add(commissionYDJJFragment);
			fragments.add(new CommissionHTManageFragment());
		}else if ("18".equals(unit_type) ) {
			pageType = 6;
			CommissionMeetingFragment commissionMeetingFragment = new CommissionMeetingFragment();
			CommissionInformFragment commissionInformFragment = new CommissionInformFragment();
			CommissionWorkCommunicationFragment commissionWorkCommunicationFragment = new CommissionWorkCommunicationFragment();
			CommissionYSJBFragment commissionYSJBFragment = new CommissionYSJBFragment();
			CommissionPlanManageFragment commissionPlanManageFragment = new CommissionPlanManageFragment();


			// Five titles; with more than four the strip scrolls, and with no more than five each
			// tab uses the tab_item_add_two layout.
			tabTitles.add("会议");
			tabTitles.add("通知");
			tabTitles.add("工作沟通");
			tabTitles.add("延迟警报");
			tabTitles.add("计划管理");

			fragments.add(commissionMeetingFragment);
			fragments.add(commissionInformFragment);
			fragments.add(commissionWorkCommunicationFragment);
			fragments.add(commissionYSJBFragment);
			fragments.add(commissionPlanManageFragment);

		} else {
			// Any other unit type, including an empty one with a project group id set, gets 18
			// tabs; here 分户验收 comes before 安全验收 in both lists.
			pageType = 0;
			CommissionMeetingFragment commissionMeetingFragment = new CommissionMeetingFragment();
			CommissionInformFragment commissionInformFragment = new CommissionInformFragment();
			CommissionPreWorkFragment commissionPreWorkFragment = new CommissionPreWorkFragment();
			CommissionYSJBFragment commissionYSJBFragment = new CommissionYSJBFragment();
			CommissionFHCheckFragment commissionFHCheckFragment = new CommissionFHCheckFragment();
			DangerousSignTaskFragment commissionWDCheckFragment = new DangerousSignTaskFragment("0");
			CommissionJGCheckFragment commissionJGCheckFragment = new CommissionJGCheckFragment();
			CommissionJFFragment commissionJFFragment = new CommissionJFFragment();
			CommissionDesignChangeFragment commissionDesignChangeFragment = new CommissionDesignChangeFragment();

			CommissionZLJCFragment commissionZLJCFragment2 = new CommissionZLJCFragment("2");
			CommissionZLJCFragment commissionZLJCFragment1 = new CommissionZLJCFragment("1");
			CommissionAQHBFragment commissionAQHBFragment = new CommissionAQHBFragment();
			CommissionZLJCFragment commissionZLJCFragment3 = new CommissionZLJCFragment("3");
			CommissionYDJJFragment commissionYDJJFragment = new CommissionYDJJFragment();
			CommissionWorkCommunicationFragment commissionWorkCommunicationFragment = new CommissionWorkCommunicationFragment();

			// 18 titles; the fragment list below keeps the same order, including the 分户验收 and 安全验收
			// pair.
			tabTitles.add("会议");
			tabTitles.add("通知");
			tabTitles.add("工作沟通");
			tabTitles.add("延迟警报");
			tabTitles.add("前期工作");
			tabTitles.add("安全检查");
			tabTitles.add("分户验收");
			tabTitles.add("安全验收");
			tabTitles.add("危大工程");
			tabTitles.add("竣工验收");
			tabTitles.add("交房");
			tabTitles.add("变洽签");
			tabTitles.add("月度计价");
			tabTitles.add("日常检查");
			tabTitles.add("隐患排查");
			tabTitles.add("安全巡查");
			tabTitles.add("质量检查");
			tabTitles.add("合同管理");

			fragments.add(commissionMeetingFragment);
			fragments.add(commissionInformFragment);
			fragments.add(commissionWorkCommunicationFragment);
			fragments.add(commissionYSJBFragment);
			fragments.add(commissionPreWorkFragment);
			fragments.add(new CommissionAQJCManagerFragment());
			fragments.add(commissionFHCheckFragment);
			fragments.add(new CommissionAQYSManagerFragment());
			fragments.add(commissionWDCheckFragment);
			fragments.add(commissionJGCheckFragment);
			fragments.add(commissionJFFragment);
			fragments.add(commissionDesignChangeFragment);
			fragments.add(commissionYDJJFragment);
			fragments.add(commissionAQHBFragment);
			fragments.add(commissionZLJCFragment3);
			fragments.add(commissionZLJCFragment1);
			fragments.add(commissionZLJCFragment2);
			fragments.add(new CommissionHTManageFragment());
		}
		// The adapter reads the fragments list directly, so the list has to be complete before the
		// pager asks for its count.
		CommissionAdapter childrenAdapter = new CommissionAdapter(getSupportFragmentManager());
		view_pager.setAdapter(childrenAdapter);
		// The first tab is selected at start, and setLayoutStyle colours the title of this current
		// item red.
		view_pager.setCurrentItem(0);
		// setupWithViewPager creates one tab per adapter page; the adapter has no page titles, so
		// the tabs show text only once setLayoutStyle gives them custom views.
		tab_layout.setupWithViewPager(view_pager);

		// More than four tabs scroll sideways instead of being squeezed to fit; for example, the
		// six-tab layout with no project group id scrolls.
		if (tabTitles.size() > 4) {
			tab_layout.setTabMode(TabLayout.MODE_SCROLLABLE);
		} else {
			tab_layout.setTabMode(TabLayout.MODE_FIXED);
		}
		// true installs a fresh custom view on every tab; later refreshes pass false and reuse
		// those views.
		setLayoutStyle(true);
	}

	/**
	 * Fills each tab's custom view with its title, colour and badge. With newOne false it relies
	 * on custom views already set by an earlier call with true, since getCustomView would
	 * otherwise return null.
	 */
	private void setLayoutStyle(boolean newOne) {

		// Loops over the fragment count, which equals the number of tabs made by
		// setupWithViewPager, and indexes tabTitles with the same i.
		for (int i = 0; i < fragments.size(); i++) {
			TabLayout.Tab tabAt = tab_layout.getTabAt(i);
			if (newOne) {
				// More than five tabs use tab_item_add and five or fewer use tab_item_add_two: the
				// six-tab layout picks the first and unit type "18" with five tabs picks the
				// second.
				if (tabTitles.size() > 5){
					tabAt.setCustomView(R.layout.tab_item_add);
				}
				else {
					tabAt.setCustomView(R.layout.tab_item_add_two);
				}
			}
			// The three view ids must exist in both tab layouts, since either may be inflated.
			TextView textView = (TextView) tabAt.getCustomView().findViewById(R.id.tv_name);
			RelativeLayout rl_count = (RelativeLayout) tabAt.getCustomView().findViewById(R.id.rl_count);
			TextView tv_count = (TextView) tabAt.getCustomView().findViewById(R.id.tv_count);

			// Rewritten on every call, so a refresh keeps the title even though only the counts
			// changed.
			textView.setText(tabTitles.get(i));

			// Only the current page is set to red here; the other titles keep the colour they
			// have, which the tab listener sets to gray on deselection.
			if (i == view_pager.getCurrentItem()) {
				textView.setTextColor(getResources().getColor(R.color.bg_red));
			}
			// With no count bean, the badge views are left as they are.
			if (countBean != null) {
				// Looks up the count by title text, so a tab renamed in initViewPager must be
				// renamed in getNumber too or it loses its badge.
				String title = getNumber(tabTitles.get(i), countBean);
				// getNumber returns either an empty string or a positive count, so the zero test
				// and the empty test both lead to a hidden badge.
				if (!TextUtils.isEmpty(title) && Integer.parseInt(title) > 0) {
					rl_count.setVisibility(View.VISIBLE);
					// Counts are capped for display: "150" shows as 99+, while "7" shows as 7.
					if (Integer.parseInt(title) > 99){
						tv_count.setText("99+");
					}
					else {
						tv_count.setText(title);
					}
				} else {
					// GONE rather than INVISIBLE, so a tab without a count takes no room for an
					// empty badge.
					rl_count.setVisibility(View.GONE);
				}
			}

		}

	}

	/**
	 * Looks up the pager, tab strip and back button in the layout set by setViewLoad, which must
	 * have been called before this.
	 */
	private void bindViews() {
		view_pager = (MainViewPager) findViewById(R.id.view_pager);
		tab_layout = (TabLayout) findViewById(R.id.tab_layout);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
	}

	/**
	 * onResume runs after onCreate and again each time the activity returns to the foreground, so
	 * the badge counts are fetched again on every return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Without a project group id there is nothing to count for, and the six-tab layout keeps
		// whatever counts came in the intent.
		if (!TextUtils.isEmpty(project_group_id)) {
			getNumber();
		}

	}

	/**
	 * Sends a GET for the task counts of the stored project group and, on success, swaps in the
	 * new counts and redraws the badges. The result arrives in a callback, so the badges change
	 * some time after onResume returns.
	 */
	private void getNumber() {
		// The token defaults to null when none is stored, and is then passed as the Authorization
		// header unchanged.
		String token = SpUtils.getInstance(getApplication()).get("token", null);
		String url = ConstantUtils.getBLTaskCount;
		HttpUtils httpUtils = new HttpUtils();
		// A cache expiry of zero makes each call go to the server rather than reuse an earlier
		// cached response, so the counts stay current.
		httpUtils.configCurrentHttpCacheExpiry(0L);
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// The only query parameter is the project group id read in fetchIntent.
		params.addQueryStringParameter("project_group_id", project_group_id);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				// A failed request is only logged; the badges keep their previous counts.
				UtilLog.e("tag", s.toString() + e.toString());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject js = null;
				try {
					// The body is a JSON object whose errcode and msg are read as strings; a
					// missing key throws JSONException, which is caught below and leaves the
					// badges alone.
					js = new JSONObject(responseInfo.result);
					String errcode = js.getString("errcode");
					String msg = js.getString("msg");
					UtilLog.e("tag", responseInfo.result);
					// Only errcode "200" updates anything; any other code leaves countBean and the
					// badges unchanged.
					if ("200".equals(errcode)) {
						Gson gson = new Gson();
						// msg holds the count payload as its own JSON text, which Gson maps onto
						// CommissionCountBean.
						CommissionCountBean commissionCountBean = gson.fromJson(msg, CommissionCountBean.class);
						// Replacing the field keeps later setLayoutStyle calls on the newest
						// counts.
						countBean = commissionCountBean.count;
						// false keeps the existing tab views and only rewrites titles, colours and
						// badges.
						setLayoutStyle(false);
					}
				} catch (JSONException e) {
					// Parse errors are printed and otherwise ignored.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Wires the back button and the tab selection colours; both listeners need bindViews and
	 * initViewPager to have run first.
	 */
	private void setListener() {
		// The activity itself is the click listener, so taps on ll_back arrive in onClick below.
		ll_back.setOnClickListener(this);

		tab_layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Moves the pager to the tapped tab's page here, so a tap always switches the page
				// shown.
				view_pager.setCurrentItem(tab.getPosition());
				// Selected titles turn red, matching the colour setLayoutStyle gives the current
				// page.
				TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_name);
				textView.setTextColor(getResources().getColor(R.color.bg_red));
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				// Unselected titles go back to the gray font colour, so only one title is red at a
				// time.
				TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_name);
				textView.setTextColor(getResources().getColor(R.color.font_gray));
			}

			// Tapping the tab already selected does nothing.
			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
	}

	/**
	 * Passes the click to BaseActivity first, then closes this screen when the back area was
	 * tapped.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;

		}
	}

	/**
	 * Serves the prebuilt fragments by position; FragmentPagerAdapter calls getItem only when the
	 * fragment manager has no fragment for that page yet, and keeps pages it has made.
	 */
	class CommissionAdapter extends FragmentPagerAdapter {

		public CommissionAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions come from the pager and range from 0 to getCount() - 1, which is the size
			// of the same list.
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			// The page count is the fragments list size, which also sets how many tabs
			// setupWithViewPager creates.
			return fragments.size();
		}
	}

	/**
	 * Maps a tab title to its count string from the bean, returning the count only when it is
	 * non-empty and above zero, and an empty string otherwise; every title that initViewPager adds
	 * has an entry here.
	 */
	private String getNumber(String tab_name, CommissionCountBean.CountBean countBean) {
		// Each condition checks title, non-empty field and positive value, and a failing case
		// falls through to the next; for example, 会议 with hy_count "3" returns "3", while hy_count
		// "0" matches no later title and ends at "".
		return "报验任务".equals(tab_name) && !TextUtils.isEmpty(countBean.by_count)
				&& Integer.parseInt(countBean.by_count) > 0 ? countBean.by_count
				: "会议".equals(tab_name) && !TextUtils.isEmpty(countBean.hy_count)
						&& Integer.parseInt(countBean.hy_count) > 0 ? countBean.hy_count
						: "通知".equals(tab_name) && !TextUtils.isEmpty(countBean.tz_count)
								&& Integer.parseInt(countBean.tz_count) > 0 ? countBean.tz_count
								: "实测实量".equals(tab_name) && !TextUtils.isEmpty(countBean.scsl_count)
										&& Integer.parseInt(countBean.scsl_count) > 0 ? countBean.scsl_count
										: "分户验收".equals(tab_name) && !TextUtils.isEmpty(countBean.fh_count)
												&& Integer.parseInt(countBean.fh_count) > 0 ? countBean.fh_count
												: "竣工验收".equals(tab_name) && !TextUtils.isEmpty(countBean.jg_count)
														&& Integer.parseInt(countBean.jg_count) > 0
																? countBean.jg_count
																: "变洽签".equals(tab_name)
																		&& !TextUtils.isEmpty(countBean.bqq_count)
																		&& Integer.parseInt(countBean.bqq_count) > 0
																				? countBean.bqq_count
																				: "质量检查".equals(tab_name)
																						&& !TextUtils.isEmpty(
																								countBean.ZLJC_count)
																						&& Integer.parseInt(
																								countBean.ZLJC_count) > 0
																										? countBean.ZLJC_count
																										: "日常检查".equals(
																												tab_name)
																												&& !TextUtils
																														.isEmpty(
																																countBean.HBJC_count)
																												&& Integer
																														.parseInt(
																																countBean.HBJC_count) > 0
																														? countBean.HBJC_count
																														: "隐患排查".equals(
																																tab_name)
																																&& !TextUtils
																																		.isEmpty(
																																				countBean.YHPC_count)
																																&& Integer
																																		.parseInt(
																																				countBean.YHPC_count) > 0
																																		? countBean.YHPC_count
																																		: "安全巡查"
																																				.equals(tab_name)
																																				&& !TextUtils
																																						.isEmpty(
																																								countBean.AQJC_count)
																																				&& Integer
																																						.parseInt(
																																								countBean.AQJC_count) > 0
																																						? countBean.AQJC_count
																																						: "监理任务".equals(
																																								tab_name)
																																								&& !TextUtils
																																										.isEmpty(
																																												countBean.jl_count)
																																								&& Integer
																																										.parseInt(
																																												countBean.jl_count) > 0
																																										? countBean.jl_count
																																										: "报验任务".equals(
																																												tab_name)
																																												&& !TextUtils
																																														.isEmpty(
																																																countBean.by_count)
																																												&& Integer
																																														.parseInt(
																																																countBean.by_count) > 0
																																														? countBean.by_count
																																														: "月度计价".equals(
																																																tab_name)
																																																&& !TextUtils
																																																		.isEmpty(
																																																				countBean.yd_count)
																																																&& Integer
																																																		.parseInt(
																																																				countBean.yd_count) > 0
																																																		? countBean.yd_count
																																																		: "前期工作".equals(
																																																				tab_name)
																																																				&& !TextUtils
																																																						.isEmpty(
																																																								countBean.qq_count)
																																																				&& Integer
																																																						.parseInt(
																																																								countBean.qq_count) > 0
																																																						? countBean.qq_count
																																																						: "交房".equals(
																																																								tab_name)
																																																								&& !TextUtils
																																																										.isEmpty(
																																																												countBean.jf_count)
																																																								&& Integer
																																																										.parseInt(
																																																												countBean.jf_count) > 0
																																																										? countBean.jf_count
																																																										: "工作沟通".equals(
																																																												tab_name)
																																																												&& !TextUtils
																																																														.isEmpty(
																																																																countBean.xcjh_count)
																																																												&& Integer
																																																														.parseInt(
																																																																countBean.xcjh_count) > 0
																																																														? countBean.xcjh_count
																																																														: "计划管理".equals(
																																																																tab_name)
																																																																&& !TextUtils
																																																																		.isEmpty(
																																																																				countBean.jdgl_count)
																																																																&& Integer
																																																																		.parseInt(
																																																																				countBean.jdgl_count) > 0
																																																																		? countBean.jdgl_count
																																																																		: "合同管理".equals(
																																																																				tab_name)
																																																																				&& !TextUtils
																																																																						.isEmpty(
																																																																								countBean.ht_approve_count)
																																																																				&& Integer
																																																																						.parseInt(
																																																																								countBean.ht_approve_count) > 0
																																																																						? countBean.ht_approve_count
																																																																						: "安全检查".equals(
																																																																								tab_name)
																																																																								&& !TextUtils
																																																																										.isEmpty(
																																																																												countBean.scc_count)
																																																																								&& Integer
																																																																										.parseInt(
																																																																												countBean.scc_count) > 0
																																																																										? countBean.scc_count
																																																																										: "安全验收".equals(
																																																																												tab_name)
																																																																												&& !TextUtils
																																																																														.isEmpty(
																																																																																countBean.sacc_count)
																																																																												&& Integer
																																																																														.parseInt(
																																																																																countBean.sacc_count) > 0
																																																																														? countBean.sacc_count
																																																																														: "危大工程".equals(
																																																																																tab_name)
																																																																																&& !TextUtils
																																																																																		.isEmpty(
																																																																																				countBean.dangerous_sign_count)
																																																																																&& Integer
																																																																																		.parseInt(
																																																																																				countBean.dangerous_sign_count) > 0
																																																																																		? countBean.dangerous_sign_count
																																																																																		:"延迟警报".equals(tab_name) && !TextUtils.isEmpty(countBean.sm_ysbj_count)
																																																																																				&& Integer.parseInt(countBean.sm_ysbj_count) > 0 ? countBean.sm_ysbj_count : "";
	}
}
