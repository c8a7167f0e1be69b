/*
 * Gives YearReportListFragment the daily layout and list id. When a day is opened, it passes that
 * day and all reports of the same month to the next screen.
 */
package com.mellania.ejianli.base.project;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.mellania.R;
import com.mellania.ejianli.bean.MonthWeekDayListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 日报列表：一年中每天一行，点开进入该日的汇报。年份由 MonthWeekDayReportActivity 的年份选择广播更新。
 */
@SuppressLint("ValidFragment")
public class DayFragment extends YearReportListFragment {

	/**
	 * The system re-creates fragments through this no-argument constructor, so a re-created
	 * instance gets only the values passed here.
	 */
	public DayFragment() {
		super(NumConstant.DAY, "day");
	}

	public DayFragment(String project_group_id, String year, boolean isHistory) {
		super(project_group_id, year, isHistory, NumConstant.DAY, "day");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_report_day;
	}

	@Override
	protected int getListId() {
		return R.id.lv_day_report;
	}

	/** 该日所在月的每日汇报，日历格按 日 - 1 读取 */
	@Override
	protected void putReportDate(Intent intent, MonthWeekDayListInfo.ReportList report,
			List<MonthWeekDayListInfo.ReportList> reports) {
		intent.putExtra("month", report.month);
		intent.putExtra("day", report.day);
		ArrayList<MonthWeekDayListInfo.ReportList> monthReports = new ArrayList<MonthWeekDayListInfo.ReportList>();
		for (MonthWeekDayListInfo.ReportList r : reports) {
			// report.month must not be null. For example, opening a day in month "3" from reports
			// in months "2", "3" and "3" sends a two-element list.
			if (report.month.equals(r.month)) {
				monthReports.add(r);
			}
		}
		intent.putExtra("reports", monthReports);
	}

	@Override
	protected String getReportTime(MonthWeekDayListInfo.ReportList report) {
		// Fields are joined as they are, so month 3 and day 5 give "3月5日" with no zero padding.
		return report.year + "年" + report.month + "月" + report.day + "日";
	}
}
