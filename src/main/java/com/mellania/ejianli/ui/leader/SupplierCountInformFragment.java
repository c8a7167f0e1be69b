/*
 * Lets the user build a filter for a notice report and opens DoorWebDepartmentActivity with it as
 * Intent extras. The filter has four parts: a month, week or date-range period; specialty and
 * status chosen from rows of TextViews; whether to group by sending or receiving unit; and a
 * company picked through InformSelectCompanyListActivity. initView inflates the layout and wires
 * listeners, then initData fills the year wheel, which builds the week wheel. Pickers, popups and
 * the company result write to shared fields such as month_time, start_time, end_time, timeYear,
 * timeWeek and unit_id. The OK button reads those fields when it builds the Intent.
 */
package com.mellania.ejianli.ui.leader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.NoticeCompanyBean;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.InformSelectCompanyListActivity;
import com.mellania.ejianli.ui.personnel.DoorWebDepartmentActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.NewJournalPickerView;
import com.mellania.ejianli.view.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Description : 通知汇报
 */
@SuppressLint("ValidFragment")
public class SupplierCountInformFragment extends BaseFragment {

	/**
	 * Root of the inflated layout; bindViews looks up every widget in it, so it must be set first.
	 */
	private View view;

	private LinearLayout llStartTime;
	private TextView tvStartTime;
	private TextView tvEndTime;
	private Button btnOk;
	/**
	 * START_TIME and END_TIME are passed as the type argument of the picker popups to choose which
	 * field a submit writes.
	 */
	private final int START_TIME = 1; // 开始时间
	private final int END_TIME = 2; // 结束时间
	/**
	 * Picker value shared by both popups. Each popup seeds it on opening and its wheel listener
	 * overwrites it, so the submit stores the value last shown.
	 */
	private String newTime;
	/**
	 * For a week this is the two digits after "第" in timeWeek, for example "05" from "第05周(...)".
	 */
	private String monthOrWeek;// 月或周（01,02,…,12/01,02,..）
	private String year; // 年份（2015）
	/**
	 * Never reassigned in the code shown, so the Intent always carries 0 as notice_type.
	 */
	private int notice_type = 0;

	private RadioButton rb_month;
	private RadioButton rb_week;
	private RadioButton rb_time_interval;
	private TextView tv_month_time;
	private TextView tv_week_time;
	private LinearLayout ll_time_week;
	private NewJournalPickerView weekYear;
	private NewJournalPickerView weekMonth;
	private List<String> yearList = new ArrayList<String>();
	private List<String> weekList = new ArrayList<String>();
	private String month_time;
	private String start_time;
	private String end_time;
	/**
	 * -1 matches the first specialty option, which bindViews highlights by default; the row
	 * listener maps later options to 1, 2, and so on.
	 */
	private int zhuanyeType = -1;
	private String timeDay = "";
	/**
	 * Full label of the chosen week, such as "第01周(12月29日-01月04日)". getDay resets it to week one
	 * each time the year changes.
	 */
	private String timeWeek = "";
	private String timeMonth = "";
	private String timeYear = "";
	/**
	 * Records which company field the next result from request 5 fills: 1 for the sending company
	 * and 2 for the comparison company.
	 */
	private int companyShow;
	private RadioButton rb_send_comp;
	private RadioButton rb_receive_comp;
	private TextView tv_send_company;
	private TextView tv_compare_statistics;
	/**
	 * Set to "0" when the picker returns no company, meaning all companies.
	 */
	private String unit_id;//发送单位id
	private NoticeCompanyBean.MsgBean.UnitsBean unitBean;
	private String reciveUnit;//比较对比单位
	private int dateType = 0;//通知类型(1:月汇报,2:周汇报,0有时间段)
	/**
	 * -3 matches the first status option, which is highlighted by default; see the status row
	 * listener for how the other options map.
	 */
	private int statusType = -3;//通知状态
	private int reportType = 2;//通知汇报类型(统计类型：1按发送单位统计,2按接收单位统计)

	private LinearLayout ll_inform_zhuanye;
	private LinearLayout ll_inform_status;

	@Override
	public View initView() {
		// Views are looked up before listeners are attached because bindListener uses the fields
		// that bindViews fills.
		view = View.inflate(context, R.layout.fragment_supplier_count_inform, null);
		bindViews();
		bindListener();
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		// The first four characters of the current time string give the year that setYearData
		// preselects.
		timeYear = TimeTools.getCurTime().substring(0, 4);
		setYearData();
	}

	private void bindViews() {
		llStartTime = (LinearLayout) view.findViewById(R.id.ll_start_time);
		tvStartTime = (TextView) view.findViewById(R.id.tv_start_time);
		tvEndTime = (TextView) view.findViewById(R.id.tv_end_time);
		btnOk = (Button) view.findViewById(R.id.btn_ok);
		ll_inform_zhuanye = (LinearLayout) view.findViewById(R.id.ll_inform_zhuanye_zongjian_new_inform);
		ll_inform_status = (LinearLayout) view.findViewById(R.id.ll_inform_status);
		rb_month = (RadioButton) view.findViewById(R.id.rb_month);
		rb_week = (RadioButton) view.findViewById(R.id.rb_week);
		rb_time_interval = (RadioButton) view.findViewById(R.id.rb_time_interval);
		rb_send_comp = (RadioButton) view.findViewById(R.id.rb_send_comp);
		rb_receive_comp = (RadioButton) view.findViewById(R.id.rb_receive_comp);
		tv_month_time = (TextView) view.findViewById(R.id.tv_month_time);
		tv_week_time = (TextView) view.findViewById(R.id.tv_week_time);
		tv_send_company = (TextView) view.findViewById(R.id.tv_send_company);
		tv_compare_statistics = (TextView) view.findViewById(R.id.tv_compare_statistics);
		ll_time_week = (LinearLayout) view.findViewById(R.id.ll_time_week);
		weekYear = (NewJournalPickerView) view.findViewById(R.id.week_year);
		weekMonth = (NewJournalPickerView) view.findViewById(R.id.week_month);
		((TextView) ll_inform_zhuanye.getChildAt(1)).setTextColor(getResources().getColor(R.color.base_title_bg));
		((TextView) ll_inform_status.getChildAt(1)).setTextColor(getResources().getColor(R.color.base_title_bg));
		// Initial state: the month period and the sending-company grouping are chosen, and only
		// their value fields are enabled.
		rb_month.setChecked(true);
		rb_week.setChecked(false);
		rb_time_interval.setChecked(false);
		tv_month_time.setEnabled(true);
		tv_week_time.setEnabled(false);
		tvStartTime.setEnabled(false);
		tvEndTime.setEnabled(false);
		rb_send_comp.setChecked(true);
		rb_receive_comp.setChecked(false);
		tv_send_company.setEnabled(true);
		tv_compare_statistics.setEnabled(false);
	}

	private void bindListener() {
		tvStartTime.setOnClickListener(this);
		tvEndTime.setOnClickListener(this);
		tv_month_time.setOnClickListener(this);
		tv_week_time.setOnClickListener(this);
		tv_send_company.setOnClickListener(this);
		tv_compare_statistics.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		rb_month.setOnClickListener(this);
		rb_week.setOnClickListener(this);
		rb_time_interval.setOnClickListener(this);
		rb_send_comp.setOnClickListener(this);
		rb_receive_comp.setOnClickListener(this);
		// Child 0 of the row gets no listener. Each option stores its child index as a tag so one
		// shared handler can tell the options apart.
		for (int i = 1; i < ll_inform_zhuanye.getChildCount(); i++) {
			TextView tv = (TextView) ll_inform_zhuanye.getChildAt(i);
			tv.setTag(i);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (int) v.getTag();
					Log.e("TAG", "index=" + index);
					// Specialty mapping: child 1 gives -1, and child n above 1 gives n-1, so child
					// 2 gives 1 and child 3 gives 2.
					if (index > 1) {
						zhuanyeType = index - 1;
					} else {
						zhuanyeType = index - 2;
					}
					Log.e("TAG", "专业Type=" + zhuanyeType);
					// Highlights only the tapped option and greys every other option, so the row
					// works as a single choice.
					for (int i = 1; i < ll_inform_zhuanye.getChildCount(); i++) {
						TextView tv = (TextView) ll_inform_zhuanye.getChildAt(i);
						if (i == index) {
							tv.setTextColor(getResources().getColor(R.color.base_title_bg));
						} else {
							tv.setTextColor(getResources().getColor(R.color.font_gray));
						}
					}
				}
			});
		}
		for (int i = 1; i < ll_inform_status.getChildCount(); i++) {
			TextView tv = (TextView) ll_inform_status.getChildAt(i);
			tv.setTag(i);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (int) v.getTag();
					Log.e("TAG", "index=Status=" + index);
					// Status mapping: child 1 gives -3, and child n above 1 gives n-2, so child 2
					// gives 0 and child 3 gives 1.
					if (index > 1) {
						statusType = index - 2;
					} else {
						statusType = index - 4;
					}
					Log.e("TAG", "状态Type=" + statusType);
					for (int i = 1; i < ll_inform_status.getChildCount(); i++) {
						TextView tv = (TextView) ll_inform_status.getChildAt(i);
						if (i == index) {
							tv.setTextColor(getResources().getColor(R.color.base_title_bg));
						} else {
							tv.setTextColor(getResources().getColor(R.color.font_gray));
						}
					}
				}
			});
		}
		weekYear.setOnSelectListener(new NewJournalPickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				// A new year rebuilds the whole week list, because week boundaries depend on the
				// weekday of January 1.
				timeYear = text;
				setWeekData();
			}
		});
		weekMonth.setOnSelectListener(new NewJournalPickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				// The label shows the year from the year wheel in front of the chosen week label.
				timeWeek = text;
				tv_week_time.setText(timeYear + "年" + timeWeek);
			}
		});
	}

	private void setWeekData() {
		// The list is cleared before getDay runs, because getDay appends week one itself.
		weekList.clear();
		String day = getDay(timeYear);
		// Builds January (day+1) of the chosen year, the day after week one ends. The Date
		// constructor counts years from 1900 and months from 0. For 2015, January 1 is a Thursday,
		// getDay returns "4", and week two starts on January 5.
		Date sDate = new Date(Integer.parseInt(timeYear) - 1900, 0, Integer.parseInt(day) + 1);
		int location = 0;
		// Weeks 2 to 53 are tried. Each label runs from sDate to eDate, and the next week starts
		// after eDate through TimeTools.addDateTime.
		for (int i = 2; i < 54; i++) {
			Date eDate = TimeTools.addDateTime(sDate, 144);
			String sstr = TimeTools.formatDateTime(sDate, TimeTools.ZI_YMD);
			String estr = TimeTools.formatDateTime(eDate, TimeTools.ZI_YMD);
			// Week numbers below 10 are zero-padded so that characters 1 and 2 of every label hold
			// the two-digit week number that the OK button reads.
			if (i < 10) {
				weekList.add("第0" + i + "周(" + sstr.substring(5, 11) + "-" + estr.substring(5, 11) + ")");
			} else {
				// From week 10 on, a week whose end date falls in January belongs to the next
				// year, so the list stops before adding it.
				if (Integer.parseInt(estr.substring(5, 7)) == 1) {
					break;
				}
				weekList.add("第" + i + "周(" + sstr.substring(5, 11) + "-" + estr.substring(5, 11) + ")");
			}
			sDate = TimeTools.addDateTime(eDate, 24);
			// List index i-1 holds week i, because week one is at index 0. Since getDay has just
			// set timeWeek to week one, the selection and the label show week one after each
			// rebuild.
			if (timeWeek.equals(weekList.get(i - 1))) {
				location = i - 1;
			}
		}
		weekMonth.setData(weekList);
		weekMonth.setSelected(location);
		tv_week_time.setText(timeYear + "年" + timeWeek);
	}

	/**
	 * 根据输入年份的1月1日是星期几，确定第一周并加入周列表
	 *
	 * @param pTime
	 *            年份，如 2015
	 * @return 第一周在1月结束的日期
	 */
	private String getDay(String pTime) {
		// Parses January 1 of the given year. If parsing fails, the Calendar keeps the current
		// date and the weekday is taken from that.
		String s = pTime + "-01-01";
		String day = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(s));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Calendar gives Sunday as 1 through Saturday as 7, and weeks here run Monday to Sunday.
		// Each case sets timeWeek, appends week one to weekList as a side effect, and returns the
		// January day on which week one ends. Example: Monday gives "01月01日-01月07日" and returns
		// "7".
		int i = c.get(Calendar.DAY_OF_WEEK);
		switch (i) {
		case 1:
			timeWeek = "第01周(12月26日-01月01日)";
			weekList.add(timeWeek);
			day = "1";
			break;
		case 2:
			timeWeek = "第01周(01月01日-01月07日)";
			weekList.add(timeWeek);
			day = "7";
			break;
		case 3:
			timeWeek = "第01周(12月31日-01月06日)";
			weekList.add(timeWeek);
			day = "6";
			break;
		case 4:
			timeWeek = "第01周(12月30日-01月05日)";
			weekList.add(timeWeek);
			day = "5";
			break;
		case 5:
			timeWeek = "第01周(12月29日-01月04日)";
			weekList.add(timeWeek);
			day = "4";
			break;
		case 6:
			timeWeek = "第01周(12月28日-01月03日)";
			weekList.add(timeWeek);
			day = "3";
			break;
		case 7:
			timeWeek = "第01周(12月27日-01月02日)";
			weekList.add(timeWeek);
			day = "2";
			break;
		}
		return day;
	}

	// 回调方法，从第二个页面回来的时候会执行这个方法
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 5, which the sending-company click starts, is handled here. Cancelled
		// or empty results leave the fields unchanged.
		if (requestCode == 5 && resultCode == Activity.RESULT_OK && data != null) {
			unitBean = (NoticeCompanyBean.MsgBean.UnitsBean) data.getSerializableExtra("company_info");
			// When no company comes back, the sending field shows "全部公司" and unit_id becomes "0".
			if (unitBean == null) {
				if (companyShow == 1) {
					tv_send_company.setText("全部公司");
					unit_id = "0";
				} else if (companyShow == 2) {
					tv_send_company.setText("全部公司");
					unit_id = "0";
				}
			} else {
				// With a company returned, companyShow decides whether it fills the sending unit
				// or the comparison unit.
				if (companyShow == 1) {
					tv_send_company.setText(unitBean.name);
					unit_id = unitBean.unit_id + "";
				} else if (companyShow == 2) {
					tv_compare_statistics.setText(unitBean.name);
					reciveUnit = unitBean.unit_id + "";
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Any tap other than OK shows the status row again, unless receiving-unit grouping is
		// checked, because status applies only to sending-unit reports.
		if (v.getId() != R.id.btn_ok) {
			if(!rb_receive_comp.isChecked()){
				ll_inform_status.setVisibility(View.VISIBLE);
			}
		}
		switch (v.getId()) {
		case R.id.tv_start_time:
			ll_time_week.setVisibility(View.GONE);
			showTimePicker(tvStartTime, START_TIME);
			break;
		case R.id.tv_end_time:
			ll_time_week.setVisibility(View.GONE);
			showTimePicker(tvEndTime, END_TIME);
			break;
		case R.id.btn_ok:// 跳转
			ll_time_week.setVisibility(View.GONE);
			if (rb_month.isChecked()) {
				if (!StringUtil.isNullOrEmpty(tv_month_time.getText().toString().trim())) {
					dateType = 1;
					// month_time is the value the month popup stored. Characters 0–3 of
					// TimeTools.parseTime(month_time) are the year and 5–6 the month. An empty
					// month field gives dateType 0 but keeps any earlier year and month.
					year = TimeTools.parseTime(month_time).substring(0, 4);
					monthOrWeek = TimeTools.parseTime(month_time).substring(5, 7);
				}else {
					dateType = 0;
				}
				Log.e("TAG","rb_month==year="+year+"=monthOrWeek="+monthOrWeek);
			}
			if (rb_week.isChecked()) {
				if (!StringUtil.isNullOrEmpty(tv_week_time.getText().toString().trim())) {
					dateType = 2;
					year = timeYear;
					// For a label such as "第12周(...)" this yields "12".
					monthOrWeek = timeWeek.substring(1, 3);
				}else {
					dateType = 0;
				}
				Log.e("TAG","rb_week==year="+year+"=monthOrWeek="+monthOrWeek);
			}
			if (rb_time_interval.isChecked()) {
				if (!StringUtil.isNullOrEmpty(tvStartTime.getText().toString().trim()) && !StringUtil.isNullOrEmpty(tvEndTime.getText().toString().trim())) {
					// The date range always gives dateType 0. The range itself is sent only
					// through start_time and end_time, which stay null until a picker submit sets
					// them.
					dateType = 0;
				}else {
					dateType = 0;
				}
			}
			// The two grouping radios are kept mutually exclusive by their own click cases, so at
			// most one branch applies.
			if(rb_send_comp.isChecked()){
				reportType = 1;
			}else if(rb_receive_comp.isChecked()){
				reportType = 2;
			} 
			// The report filter goes out as extras. project_group_id comes from stored
			// preferences, with "" as the default when none is saved.
			Intent intent = new Intent(context, DoorWebDepartmentActivity.class);
			intent.putExtra("from", "from_inform_report");
			intent.putExtra("project_group_id", SpUtils.getInstance(context).getString("project_group_id", ""));
			intent.putExtra("dateType", dateType);
			intent.putExtra("startDate", start_time);
			intent.putExtra("endDate", end_time);
			intent.putExtra("year", year);
			intent.putExtra("monthOrWeek", monthOrWeek);
			intent.putExtra("specialty", zhuanyeType);			
			// Status and sending unit are added only for sending-unit reports; receiving-unit
			// reports leave them out.
			if (reportType == 1) {
				intent.putExtra("status", statusType);
				intent.putExtra("unit_id", unit_id);
				Log.e("TAG", "dateType="+dateType+"==startDate="+start_time+"endDate="+end_time+"==year="+year+"monthOrWeek="+monthOrWeek+"==specialty="+zhuanyeType+"status="+statusType+"==unit_id="+unit_id+"==reciveUnit=="+reciveUnit+"==reportType=="+reportType);
			}
			intent.putExtra("reportType", reportType);
			intent.putExtra("notice_type", notice_type);
			startActivity(intent);
			break;
		case R.id.rb_month:
			ll_time_week.setVisibility(View.GONE);
			rb_week.setChecked(false);
			rb_time_interval.setChecked(false);
			tv_month_time.setEnabled(true);
			tv_week_time.setEnabled(false);
			tvStartTime.setEnabled(false);
			tvEndTime.setEnabled(false);
			break;
		case R.id.tv_month_time:
			ll_time_week.setVisibility(View.GONE);
			// Month selection reuses the START_TIME type, so a submit there writes month_time, not
			// start_time.
			showTimePickerMonth(tv_month_time, START_TIME);
			break;
		case R.id.rb_week:
			ll_time_week.setVisibility(View.GONE);
			rb_month.setChecked(false);
			rb_time_interval.setChecked(false);
			tv_month_time.setEnabled(false);
			tv_week_time.setEnabled(true);
			tvStartTime.setEnabled(false);
			tvEndTime.setEnabled(false);
			break;
		case R.id.tv_week_time:
			// Shows the inline year and week wheels; the other cases hide them again.
			ll_time_week.setVisibility(View.VISIBLE);
			break;
		case R.id.rb_time_interval:
			ll_time_week.setVisibility(View.GONE);
			rb_month.setChecked(false);
			rb_week.setChecked(false);
			tv_month_time.setEnabled(false);
			tv_week_time.setEnabled(false);
			tvStartTime.setEnabled(true);
			tvEndTime.setEnabled(true);
			break;
		case R.id.rb_send_comp:
			ll_time_week.setVisibility(View.GONE);
			rb_receive_comp.setChecked(false);
			tv_send_company.setEnabled(true);
			tv_compare_statistics.setEnabled(false);
			break;
		case R.id.rb_receive_comp:
			ll_time_week.setVisibility(View.GONE);
			rb_send_comp.setChecked(false);
			tv_send_company.setEnabled(false);
			tv_compare_statistics.setEnabled(true);
			// Receiving-unit grouping hides the status row and disables the sending-company field.
			ll_inform_status.setVisibility(View.GONE);
			break;
		case R.id.tv_compare_statistics:
			ll_time_week.setVisibility(View.GONE);
			ll_inform_status.setVisibility(View.GONE);
			break;
		case R.id.tv_send_company:
			ll_time_week.setVisibility(View.GONE);
			Intent intentToList = new Intent(context, InformSelectCompanyListActivity.class);
			startActivityForResult(intentToList, 5);
			// companyShow is set right after the picker starts, so it already holds 1 when
			// onActivityResult receives the result.
			companyShow = 1;
			break;
		}
	}
	

	private void setYearData() {
		// Fills 50 years, 2010 to 2059. If the current year is outside that range, location stays
		// 0 and 2010 is selected. The list is appended without clearing, so it expects one call
		// per fragment instance.
		int year = 2010;
		int location = 0;
		for (int i = 0; i < 50; i++) {
			yearList.add(year + i + "");
			if (timeYear.equals((year + i) + "")) {
				location = i;
			}
		}
		weekYear.setData(yearList);
		weekYear.setSelected(location);
		// Builds the week wheel for the preselected year right away, so the week label is filled
		// before the user opens it.
		setWeekData();
	}

	/**
	 * 显示时间选择器月
	 *
	 * @param textView
	 * @param type
	 */
	private void showTimePickerMonth(final TextView textView, final int type) {
		final PopupWindow pw_timepicker = new PopupWindow(context);
		pw_timepicker.setHeight(LayoutParams.WRAP_CONTENT);
		pw_timepicker.setWidth(LayoutParams.MATCH_PARENT);

		View view = View.inflate(context, R.layout.pw_show_time_picker_month, null);
		TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);

		tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

			@Override
			public void getTime(String time) {

				newTime = TimeTools.createTime(time);
			}
		});
		// Seeds newTime with the wheel's starting value, since the change listener fires only when
		// the wheel moves.
		newTime = TimeTools.createTime(tpv_base.getTime());
		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == START_TIME) {
					// newTime is a field shared with showTimePicker and is seeded above with the
					// wheel's starting value, so a submit without scrolling stores the shown month.
					if (newTime != null) {
						// Only the first eight characters of the formatted time are shown, while
						// month_time keeps the full value from TimeTools.createTime for the OK
						// button to parse.
						textView.setText(TimeTools.parseTime(newTime).substring(0, 8));
						month_time = newTime;
					} else {
						// Fallback when no value is available: the current time in epoch seconds
						// becomes the stored month.
						month_time = System.currentTimeMillis() / 1000 + "";
						textView.setText(TimeTools.getCurTime().substring(0, 8));
					}
				} else if (type == END_TIME) {
					if (newTime != null) {
						textView.setText(TimeTools.parseTime(newTime).substring(0, 8));
						end_time = newTime;
					} else {
						end_time = System.currentTimeMillis() / 1000 + "";
						textView.setText(TimeTools.getCurTime().substring(0, 8));
					}
				}
				// Dismissing runs the dismiss listener, which restores full window brightness.
				pw_timepicker.dismiss();
			}
		});

		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw_timepicker.dismiss();
			}
		});
		tv_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clear only closes the popup like cancel; the text field and the stored time stay
				// as they were.
				pw_timepicker.dismiss();
			}
		});
		// 屏幕颜色渐变
		Util.setScreenAlpha(getActivity(), 0.7f);

		// The popup is anchored to llStartTime only for its window; its position comes from the
		// bottom gravity.
		pw_timepicker.setContentView(view);
		pw_timepicker.setBackgroundDrawable(new BitmapDrawable()); // 要为popWindow设置一个背景才有效果。
		pw_timepicker.setFocusable(true); // 如果不设置，popWindow中的内容将不可点击
		pw_timepicker.setOutsideTouchable(true); // 设置popWindow弹出窗体可点击，这句话必须添加，并且是true
		pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
		pw_timepicker.showAtLocation(llStartTime, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		InputMethodManager inputmanger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);

		// Undoes the 0.7 dim set before showing, for every way of closing: submit, cancel, clear
		// or an outside touch.
		pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Util.setScreenAlpha(getActivity(), 1f);
			}
		});
	}

	private void showTimePicker(final TextView textView, final int type) {
		final PopupWindow pw_timepicker = new PopupWindow(context);
		pw_timepicker.setHeight(LayoutParams.WRAP_CONTENT);
		pw_timepicker.setWidth(LayoutParams.MATCH_PARENT);

		// Inflates the day-level picker layout, unlike the month layout above, so the submit shows
		// a full date formatted with TimeTools.ZI_YMD.
		View view = View.inflate(context, R.layout.pw_show_time_picker, null);
		TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);
		tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

			@Override
			public void getTime(String time) {

				newTime = TimeTools.createTime(time);
			}
		});
		newTime = TimeTools.createTime(tpv_base.getTime());
		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == START_TIME) {
					// Start and end write separate fields, and nothing shown checks that the start
					// is before the end.
					if (newTime != null) {
						textView.setText(TimeTools.parseTime(newTime,TimeTools.ZI_YMD));
						start_time = newTime;
					} else {
						// When no value is available, only the text shows today's date; start_time
						// or end_time keeps its earlier value, possibly null.
						textView.setText(TimeTools.getCurTime().substring(0, 11));
					}
				} else if (type == END_TIME) {
					if (newTime != null) {
						textView.setText(TimeTools.parseTime(newTime,TimeTools.ZI_YMD));
						end_time = newTime;
					} else {
						textView.setText(TimeTools.getCurTime().substring(0, 11));
					}
				}
				pw_timepicker.dismiss();
			}
		});

		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw_timepicker.dismiss();
			}
		});
		tv_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw_timepicker.dismiss();
			}
		});

		// 屏幕颜色渐变
		Util.setScreenAlpha(getActivity(), 0.7f);

		pw_timepicker.setContentView(view);
		pw_timepicker.setBackgroundDrawable(new BitmapDrawable()); // 要为popWindow设置一个背景才有效果。
		pw_timepicker.setFocusable(true); // 如果不设置，popWindow中的内容将不可点击
		pw_timepicker.setOutsideTouchable(true); // 设置popWindow弹出窗体可点击，这句话必须添加，并且是true
		pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
		pw_timepicker.showAtLocation(llStartTime, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		InputMethodManager inputmanger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard so it does not cover the wheel shown at the bottom.
		inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);

		pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Util.setScreenAlpha(getActivity(), 1f);
			}
		});
	}
}
