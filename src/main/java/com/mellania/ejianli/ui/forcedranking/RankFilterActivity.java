/*
 * Filter screen that lets the user pick a people scope and a date range, then returns them to its
 * caller through setResult. Tapping the start or end field selects it and shows the time picker.
 * The picker listener writes each picked time into the selected field's value and its date label.
 * On submit the range is rebuilt from the labels with fixed times of day, an end before the start
 * is rejected, and a missing bound is filled in from the other bound's day. The type is then
 * added, and the screen finishes with RESULT_OK.
 */
package com.mellania.ejianli.ui.forcedranking;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.TimePickerView;

/**
 * 排名筛选的页面
 */
public class RankFilterActivity extends BaseActivity {

	private TextView tv_all_people;
	private TextView tv_unit_people;
	private TextView tv_start_time;
	private TextView tv_end_time;
	private ImageView iv_delete_time;
	private TimePickerView tpv_base;
	private TextView tv_reset;
	private TextView tv_submit;
	/**
	 * "0" selects all people and "1" selects people in the user's own company, per the click cases
	 * below.
	 */
	private String type = "0";
	/**
	 * Current time captured in initData; it positions the picker when the tapped field has no
	 * value yet.
	 */
	private String time;
	private String start_time;
	private String end_time;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setViewTitleAndLoad(R.layout.activity_rank_filter);

		fetchIntent();
		bindViews();
		bindListener();
		initData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_start_time: //开始日期
			tv_start_time.setSelected(true);
			tv_end_time.setSelected(false);
			tpv_base.setVisibility(View.VISIBLE);
			// An existing value restores the picker to it; otherwise the label shows today's date
			// and the picker starts at the captured time.
			if (!StringUtil.isNullOrEmpty(start_time)) {
				tpv_base.setTime(TimeTools.parseTime(start_time));
			} else {
				if (StringUtil.isNullOrEmpty(start_time)) {
					tv_start_time.setText(TimeTools.getCurTime(TimeTools.BAR_YMD));
				}
				tpv_base.setTime(time);
			}
			break;
		case R.id.tv_end_time: //结束日期
			tv_start_time.setSelected(false);
			tv_end_time.setSelected(true);
			tpv_base.setVisibility(View.VISIBLE);
			if (!StringUtil.isNullOrEmpty(end_time)) {
				tpv_base.setTime(TimeTools.parseTime(end_time));
			} else {
				if (StringUtil.isNullOrEmpty(end_time)) {
					tv_end_time.setText(TimeTools.getCurTime(TimeTools.BAR_YMD));
				}
				tpv_base.setTime(time);
			}
			break;
		case R.id.tv_submit: //提交
			// The launching intent itself carries the result, so any extras it arrived with go
			// back too.
			Intent intent = getIntent();

			UtilLog.e("tag", "tv_start_time:"
					+ tv_start_time.getText().toString());
			// The placeholder label means no start was chosen; otherwise the shown date plus
			// 00:00:01 becomes the start timestamp.
			if (TextUtils.isEmpty(tv_start_time.getText())
					|| "开始时间".equals(tv_start_time.getText().toString())) {
				start_time = "";
			} else {
				start_time = TimeTools.createTime(tv_start_time.getText()
						.toString() + " 00:00:01", TimeTools.BAR_YMD_HMS);
			}
			// Same rule for the end, using 23:59:59 so the whole end day is included.
			if (TextUtils.isEmpty(tv_end_time.getText())
					|| "结束时间".equals(tv_end_time.getText().toString())) {
				end_time = "";
			} else {
				end_time = TimeTools.createTime(tv_end_time.getText()
						.toString() + " 23:59:59", TimeTools.BAR_YMD_HMS);
			}

			UtilLog.e("tag", "start_time:" + start_time + "--" + "end_time:"
					+ end_time);

			if (!StringUtil.isNullOrEmpty(start_time) && !StringUtil.isNullOrEmpty(end_time)) {
				// Both values are parsed as longs here; when the end is earlier, it is cleared and
				// the screen stays open.
				if (Long.parseLong(end_time) < Long.parseLong(start_time)) {
					ToastUtils.shortgmsg(context, "结束时间必须大于开始时间");
					end_time = "";
					tv_end_time.setText("结束时间");
					return;
				}
			}

			if (!StringUtil.isNullOrEmpty(start_time)) {
				intent.putExtra("start_time", start_time);
				if (!StringUtil.isNullOrEmpty(end_time)) {
					intent.putExtra("end_time", "" + end_time);
				} else {
					// Only a start was chosen, so the end defaults to 23:59:59 of the same day,
					// making the range a single day.
					String endtime = TimeTools.parseTime(start_time,
							TimeTools.BAR_YMD) + " 23:59:59";

					UtilLog.e("tag", "endtime---" + endtime);
					intent.putExtra(
							"end_time",
							""
									+ TimeTools.createTime(endtime,
											TimeTools.BAR_YMD_HMS));
				}
			} else {
				// Only an end was chosen, so the start becomes 00:00:01 of that day; with neither
				// bound set, no time extras are added.
				if (!StringUtil.isNullOrEmpty(end_time)) {
					intent.putExtra("end_time", "" + end_time);
					String starttime = TimeTools.parseTime(end_time,
							TimeTools.BAR_YMD) + " 00:00:01";
					UtilLog.e("tag", "starttime---" + starttime);
					intent.putExtra(
							"start_time",
							""
									+ TimeTools.createTime(starttime,
											TimeTools.BAR_YMD_HMS));
				}
			}
			// The type is always returned, even when no dates are set.
			intent.putExtra("type", type);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.tv_reset: //重置
			tv_all_people.setSelected(true);
			tv_unit_people.setSelected(false);
			// Reset restores the default scope as well as clearing the dates, unlike the delete
			// icon, which keeps the scope.
			type = "0";
			start_time = "";
			end_time = "";
			tv_start_time.setText("开始时间");
			tv_end_time.setText("结束时间");
			tpv_base.setVisibility(View.INVISIBLE);
			break;
		case R.id.tv_all_people: //全部人员
			tv_all_people.setSelected(true);
			tv_unit_people.setSelected(false);
			type = "0";
			break;
		case R.id.tv_unit_people: //指定所在公司人员
			tv_all_people.setSelected(false);
			tv_unit_people.setSelected(true);
			type = "1";
			break;
		case R.id.iv_delete_time:
			start_time = "";
			end_time = "";
			tv_start_time.setText("开始时间");
			tv_end_time.setText("结束时间");
			tpv_base.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}

	}

	private void initData() {
		time = TimeTools.getCurTime();
		tv_all_people.setSelected(true);
		type = "0";
		// The start field is selected by default, so picker changes go to the start until the end
		// field is tapped.
		tv_start_time.setSelected(true);
	}

	private void bindListener() {
		tv_all_people.setOnClickListener(this);
		tv_unit_people.setOnClickListener(this);
		tv_start_time.setOnClickListener(this);
		tv_end_time.setOnClickListener(this);
		iv_delete_time.setOnClickListener(this);
		tv_reset.setOnClickListener(this);
		tv_submit.setOnClickListener(this);

		tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

			@Override
			public void getTime(String time) {
				// The field value keeps the full converted time, while the label shows only the
				// year-month-day part.
				if (tv_start_time.isSelected()) {
					start_time = TimeTools.createTime(time);
					tv_start_time.setText(TimeTools.parseTime(
							TimeTools.createTime(time), TimeTools.BAR_YMD));
				} else {
					end_time = TimeTools.createTime(time);
					tv_end_time
							.setText(TimeTools.parseTime(
									TimeTools.createTime(time),
									TimeTools.BAR_YMD));
				}

			}
		});
	}

	private void fetchIntent() {

	}

	private void bindViews() {
		tv_all_people = (TextView) findViewById(R.id.tv_all_people);
		tv_unit_people = (TextView) findViewById(R.id.tv_unit_people);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		iv_delete_time = (ImageView) findViewById(R.id.iv_delete_time);
		tpv_base = (TimePickerView) findViewById(R.id.tpv_base);
		tv_reset = (TextView) findViewById(R.id.tv_reset);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
	}
}
