/*
 * Week report list: it hands report type WEEK and the log tag "week" to YearReportListFragment,
 * which loads the year's reports and opens MonthReportActivity on a tap. This class supplies the
 * layout, the list id, the week extras for a tapped row and each row's label.
 */
package com.mellania.ejianli.base.project;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.mellania.R;
import com.mellania.ejianli.bean.MonthWeekDayListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 周报列表：一年中每周一行，点开进入该周的汇报。年份由 MonthWeekDayReportActivity 的年份选择广播更新。
 */
@SuppressLint("ValidFragment")
public class WeekFragment extends YearReportListFragment {

	/**
	 * Used when the system re-creates the fragment; initView reads the project group, year and
	 * history flag back from the arguments.
	 */
	public WeekFragment() {
		super(NumConstant.WEEK, "week");
	}

	public WeekFragment(String project_group_id, String year, boolean isHistory) {
		super(project_group_id, year, isHistory, NumConstant.WEEK, "week");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_report_week;
	}

	@Override
	protected int getListId() {
		return R.id.lv_week_report;
	}

	/** 一年的周汇报和各周序号，周条按 周 - 1 读取 */
	@Override
	protected void putReportDate(Intent intent, MonthWeekDayListInfo.ReportList report,
			List<MonthWeekDayListInfo.ReportList> reports) {
		intent.putExtra("week", report.week);
		// Week numbers are added in list order, so index i of "weeks" matches index i of
		// "reports".
		ArrayList<String> weeks = new ArrayList<String>();
		for (MonthWeekDayListInfo.ReportList r : reports) {
			weeks.add(r.week);
		}
		intent.putStringArrayListExtra("weeks", weeks);
		intent.putExtra("reports", new ArrayList<MonthWeekDayListInfo.ReportList>(reports));
	}

	@Override
	protected String getReportTime(MonthWeekDayListInfo.ReportList report) {
		// For week "5" the label reads "<year>年第5周".
		return report.year + "年第" + report.week + "周";
	}
}
