/*
 * Collects search filters for inspection records and starts InspectionSearchDataActivity with
 * them. The four time buttons set time_type to "1" through "4", and the three task buttons set
 * patrol_type to "1" through "3". setSelectStatus and setSelectPatrolType keep exactly one button
 * highlighted per group. Start and end dates are chosen in a bottom popup and stored as timestamp
 * strings in startTime and endTime. On search, the text fields and times are added only when
 * non-empty, while model, time_type and task_type are always passed on.
 */
package com.mellania.ejianli.ui.qualitymanager;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.TimePickerView;

public class InspectionSearchActivity extends BaseActivity {

	private RelativeLayout rl_top;
	private ImageView iv_back;
	private EditText edit_company, edit_people_name, edit_title_content;
	private TextView tv_create_time, tv_check_finish_time, tv_change_finish_time, tv_finish_time,
			tv_start_time, tv_end_time, tv_task_one, tv_task_two, tv_task_three, tv_search;
	private String model;
	private String task_type;
	/**
	 * Timestamp strings from TimeTools.date2TimeStamp. They are null until picked and "" after
	 * clearing, and the search skips both.
	 */
	private String startTime, endTime;
	/**
	 * Defaults to "1", matching the create-time button highlighted in onCreate.
	 */
	private String time_type = "1";
	/**
	 * "0" while no task button is chosen. Being non-empty, it is still sent with every search.
	 */
	private String patrol_type = "0";
	private LinearLayout ll_all;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_inspection_search, R.id.rl_top, R.id.scroll_view);
		fetchIntent();
		bindViews();
		setListener();
		// Highlights the button that matches the default time_type.
		setSelectStatus(tv_create_time);
	}

	private void fetchIntent() {
		// Both values are forwarded unchanged to the result screen.
		model = getIntent().getStringExtra("model");
		task_type = getIntent().getStringExtra("task_type");
	}

	private void bindViews() {
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_create_time = (TextView) findViewById(R.id.tv_create_time);
		tv_check_finish_time = (TextView) findViewById(R.id.tv_check_finish_time);
		tv_change_finish_time = (TextView) findViewById(R.id.tv_change_finish_time);
		tv_finish_time = (TextView) findViewById(R.id.tv_finish_time);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_task_one = (TextView) findViewById(R.id.tv_task_one);
		tv_task_two = (TextView) findViewById(R.id.tv_task_two);
		tv_task_three = (TextView) findViewById(R.id.tv_task_three);
		edit_company = (EditText) findViewById(R.id.edit_company);
		edit_title_content = (EditText) findViewById(R.id.edit_title_content);
		edit_people_name = (EditText) findViewById(R.id.edit_people_name);
		tv_search = (TextView) findViewById(R.id.tv_search);
	}

	private void setListener() {
		this.iv_back.setOnClickListener(this);
		this.tv_create_time.setOnClickListener(this);
		this.tv_check_finish_time.setOnClickListener(this);
		this.tv_change_finish_time.setOnClickListener(this);
		this.tv_finish_time.setOnClickListener(this);
		this.tv_start_time.setOnClickListener(this);
		this.tv_end_time.setOnClickListener(this);
		this.tv_start_time.setOnClickListener(this);
		this.tv_end_time.setOnClickListener(this);
		this.tv_task_one.setOnClickListener(this);
		this.tv_task_two.setOnClickListener(this);
		this.tv_task_three.setOnClickListener(this);
		this.tv_search.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_create_time:
			time_type = "1";
			setSelectStatus(tv_create_time);
			break;
		case R.id.tv_check_finish_time:
			time_type = "2";
			setSelectStatus(tv_check_finish_time);
			break;
		case R.id.tv_change_finish_time:
			time_type = "3";
			setSelectStatus(tv_change_finish_time);
			break;
		case R.id.tv_finish_time:
			time_type = "4";
			setSelectStatus(tv_finish_time);
			break;
		case R.id.tv_start_time:
			showMonthTimePicker(1);
			break;
		case R.id.tv_end_time:
			showMonthTimePicker(2);
			break;
		case R.id.tv_task_one:
			patrol_type = "1";
			setSelectPatrolType(tv_task_one);
			break;
		case R.id.tv_task_two:
			patrol_type = "2";
			setSelectPatrolType(tv_task_two);
			break;
		case R.id.tv_task_three:
			patrol_type = "3";
			setSelectPatrolType(tv_task_three);
			break;
		case R.id.tv_search:
			Intent intent = new Intent(InspectionSearchActivity.this,
					InspectionSearchDataActivity.class);
			// Only trimmed, non-blank values are added, so an empty field sends no extra at all.
			if (!TextUtils.isEmpty(edit_company.getText().toString().trim())) {
				intent.putExtra("relevent_unit", edit_company.getText().toString().trim());
			}
			if (!TextUtils.isEmpty(edit_title_content.getText().toString().trim())) {
				intent.putExtra("keyword", edit_title_content.getText().toString().trim());
			}
			if (!TextUtils.isEmpty(edit_people_name.getText().toString().trim())) {
				intent.putExtra("user_name", edit_people_name.getText().toString().trim());
			}
			if (!TextUtils.isEmpty(startTime)) {
				intent.putExtra("start_time", startTime);
			}
			if (!TextUtils.isEmpty(endTime)) {
				intent.putExtra("end_time", endTime);
			}
			if (!TextUtils.isEmpty(patrol_type)) {
				intent.putExtra("patrol_type", patrol_type);
			}
			// Added even when null, since no emptiness check guards these three.
			intent.putExtra("model", model);
			intent.putExtra("time_type", time_type);
			intent.putExtra("task_type", task_type);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// 开始时间和结束时间
	private void showMonthTimePicker(final int type) {
		// A new popup is built on each call. type 1 edits the start time and any other value edits
		// the end time.
		final PopupWindow pw_timepicker = new PopupWindow(context);
		pw_timepicker.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		pw_timepicker.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		View view = View.inflate(context, R.layout.pw_show_time_picker, null);
		TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
		tpv_base.setPickerType(3);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);
		tv_clear.setVisibility(View.VISIBLE);
		// A one-element array lets the anonymous listener store the latest pick. It stays null if
		// the picker is never moved.
		final String[] picked = new String[1];
		tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
			@Override
			public void getTime(String time) {
				if (type == 1) {
					// The first 11 characters are the date part matching "yyyy年MM月dd日"
					// (4+1+2+1+2+1 = 11 characters), converted to a timestamp string.
					picked[0] = ""
							+ TimeTools.date2TimeStamp(time.substring(0, 11), "yyyy年MM月dd日");
				} else {
					picked[0] = ""
							+ TimeTools.date2TimeStamp(time.substring(0, 11), "yyyy年MM月dd日");
				}

			}
		});

		tv_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing stores "" so the search leaves this bound out.
				if (type == 1) {
					startTime = "";
					tv_start_time.setText("");
				} else {
					endTime = "";
					tv_end_time.setText("");
				}
				pw_timepicker.dismiss();
			}
		});
		tv_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The stored time changes only if the picker reported a value during this popup.
				if (picked[0] != null) {
					if (type == 1) {
						startTime = picked[0];
					} else {
						endTime = picked[0];
					}
				}
				if (type == 1) {
					// When there is still no value, today's date from TimeTools.getCurTime is
					// stored through the same 11-character conversion. The label then shows the
					// raw date text.
					if (!TextUtils.isEmpty(startTime)) {
						tv_start_time.setText(TimeTools.parseTime(startTime, TimeTools.ZI_YMD));
					} else {
						startTime = ""
								+ TimeTools.date2TimeStamp(TimeTools.getCurTime().substring(0, 11),
										"yyyy年MM月dd日");
						tv_start_time.setText(TimeTools.getCurTime().substring(0, 11));
					}
				} else {
					if (!TextUtils.isEmpty(endTime)) {
						tv_end_time.setText(TimeTools.parseTime(endTime, TimeTools.ZI_YMD));
					} else {
						endTime = ""
								+ TimeTools.date2TimeStamp(TimeTools.getCurTime().substring(0, 11),
										"yyyy年MM月dd日");
						tv_end_time.setText(TimeTools.getCurTime().substring(0, 11));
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

		// Dims the screen while the popup is open. onDismiss restores full alpha whether the popup
		// closes by cancel, submit, clear or an outside touch.
		Util.setScreenAlpha(this, 0.7f);
		pw_timepicker.setContentView(view);
		// Gives the popup a background so that outside touches can dismiss it together with
		// setOutsideTouchable.
		pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
		pw_timepicker.setFocusable(true);
		pw_timepicker.setOutsideTouchable(true);
		pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
		pw_timepicker.showAtLocation(ll_all, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				Util.setScreenAlpha(InspectionSearchActivity.this, 1f);
			}
		});

	}

	/**
	 * Clears all four time buttons before selecting one, so only one stays highlighted.
	 */
	public void setSelectStatus(TextView textView) {
		tv_create_time.setSelected(false);
		tv_check_finish_time.setSelected(false);
		tv_change_finish_time.setSelected(false);
		tv_finish_time.setSelected(false);
		textView.setSelected(true);
	}

	/**
	 * Same single-selection rule for the three task buttons.
	 */
	public void setSelectPatrolType(TextView textView) {
		tv_task_one.setSelected(false);
		tv_task_two.setSelected(false);
		tv_task_three.setSelected(false);
		textView.setSelected(true);
	}

}
