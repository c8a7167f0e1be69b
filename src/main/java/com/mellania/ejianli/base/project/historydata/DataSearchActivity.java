/*
 * Collects the criteria for a project data search and opens one of two result screens with them: a
 * start and end time, a keyword, and a mode (task nodes or independent data). onCreate reads the
 * launching intent's extras, binds the views, registers this activity as the click handler, and
 * then styles the mode toggle from the incoming originated value. The mode buttons and the time
 * picker popup write to shared fields (originated, startTime, endTime). The search button later
 * copies those fields into the intent for the result screen.
 */
package com.mellania.ejianli.base.project.historydata;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

public class DataSearchActivity extends BaseActivity {

	private TextView tv_start_time, tv_end_time;
	private EditText edt_data_name, edt_note;
	private ImageView iv_delete_data_name, iv_delete_note_name;
	private TextView tv_task_generation, tv_independent_data;
	private RelativeLayout rl_start_search;
	private LinearLayout ll_data_search;
	/**
	 * Null means no bound. Only the picker popup sets these, and each one goes to the result
	 * screen only when it is non-null.
	 */
	private String startTime = null;
	private String endTime = null;
	private String project_group_id;
	private String project_id;
	private String template_type_id;
	/**
	 * The value "1" selects task nodes and "3" selects independent data. It starts as the intent
	 * extra and is changed by the two mode buttons. On search, any value other than "1" opens the
	 * independent data screen.
	 */
	private String originated;
	private String name;
	private TextView tv_bottom;
	// 按节点名或者按文件名
	private int searchType;
	private int TASK_GENERATION = 1;
	private int INDEPENDENT_DATA = 2;
	private boolean isHistory;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		fetchIntent();
		bindViews();
		bindListener();
		initData();
	}

	/**
	 * The data name comes from the intent and is shown read-only. Only "1" and "3" restyle the
	 * toggle; any other value leaves it as the layout defines it. The selected option gets white
	 * text on the red shape and the other gets black on white. Padding is set again after each
	 * background change so both options keep a 20dp by 5dp inset.
	 */
	private void initData() {
		edt_data_name.setText(name);
		edt_data_name.setEnabled(false);
		if (originated.equals("1")) {
			// 任务节点
			tv_bottom.setText("节  点  名");
			edt_note.setHint("请输入任务节点名...");
			tv_task_generation.setTextColor(getResources().getColor(
					R.color.white));
			tv_task_generation.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shape_bg_red));
			tv_task_generation.setPadding(Util.dip2px(context, 20),
					Util.dip2px(context, 5), Util.dip2px(context, 20),
					Util.dip2px(context, 5));

			tv_independent_data.setTextColor(getResources().getColor(
					R.color.font_black));
			tv_independent_data.setBackgroundColor(getResources().getColor(
					R.color.white));
			tv_independent_data.setPadding(Util.dip2px(context, 20),
					Util.dip2px(context, 5), Util.dip2px(context, 20),
					Util.dip2px(context, 5));

		} else if (originated.equals("3")) {
			// 独立数据
			tv_bottom.setText("文  件  名");
			edt_note.setHint("请输入文件名...");
			tv_independent_data.setTextColor(getResources().getColor(
					R.color.white));
			tv_independent_data.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shape_bg_red));
			tv_independent_data.setPadding(Util.dip2px(context, 20),
					Util.dip2px(context, 5), Util.dip2px(context, 20),
					Util.dip2px(context, 5));
			tv_task_generation.setTextColor(getResources().getColor(
					R.color.font_black));
			tv_task_generation.setBackgroundColor(getResources().getColor(
					R.color.white));
			tv_task_generation.setPadding(Util.dip2px(context, 20),
					Util.dip2px(context, 5), Util.dip2px(context, 20),
					Util.dip2px(context, 5));
		}

		// This hides only the task option. originated is not changed, so if "1" came in, the
		// search still goes to the task screen.
		if (isHistory) {
			//隐藏任务节点选项
			tv_task_generation.setVisibility(View.GONE);
		}
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		project_id = intent.getStringExtra("project_id");
		project_group_id = intent.getStringExtra("project_group_id");
		template_type_id = intent.getStringExtra("template_type_id");
		originated = intent.getStringExtra("originated");
		name = intent.getStringExtra("name");
		isHistory = intent.getBooleanExtra("isHistory", false);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_start_time:
			// 开始时间
			showTimePicker(1);
			break;
		case R.id.tv_end_time:
			// 结束时间
			showTimePicker(2);
			break;
		// Both branches send the same extras and differ only in the target screen. The key is
		// added only when the trimmed note is non-empty. For example, "  " sends no key, while " a
		// " sends "a".
		case R.id.rl_start_search:
			if (originated.equals("1")) {
				Intent intent = new Intent(DataSearchActivity.this,
						WorkDataSearchActivity.class);
				intent.putExtra("project_id", project_id);
				intent.putExtra("project_group_id", project_group_id);
				intent.putExtra("template_type_id", template_type_id);
				intent.putExtra("originated", originated);

				if (startTime != null) {
					intent.putExtra("startTime", startTime);
				}
				if (endTime != null) {
					intent.putExtra("endTime", endTime);
				}
				if (!(edt_note.getText().toString().isEmpty() || edt_note
						.getText().toString().trim().equals(""))) {
					intent.putExtra("key", edt_note.getText().toString().trim());
				}
				Log.e("TAG", project_id + "--" + project_group_id);
				startActivity(intent);
			} else {
				Intent intent = new Intent(DataSearchActivity.this,
						DataSearchIndependentActivity.class);
				intent.putExtra("project_id", project_id);
				intent.putExtra("project_group_id", project_group_id);
				intent.putExtra("template_type_id", template_type_id);
				intent.putExtra("originated", originated);

				if (startTime != null) {
					intent.putExtra("startTime", startTime);
				}
				if (endTime != null) {
					intent.putExtra("endTime", endTime);
				}
				if (!(edt_note.getText().toString().isEmpty() || edt_note
						.getText().toString().trim().equals(""))) {
					intent.putExtra("key", edt_note.getText().toString().trim());
				}
				startActivity(intent);
			}
			break;
		// This repeats the "1" styling from initData. Any change to the toggle's look must be made
		// in both places.
		case R.id.tv_task_generation:
			originated = "1";
			// 任务节点
			tv_bottom.setText("节  点  名");
			edt_note.setHint("请输入任务节点名...");
			tv_task_generation.setTextColor(getResources().getColor(
					R.color.white));
			tv_task_generation.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shape_bg_red));
			tv_task_generation.setPadding(Util.dip2px(context, 20),
					Util.dip2px(context, 5), Util.dip2px(context, 20),
					Util.dip2px(context, 5));

			tv_independent_data.setTextColor(getResources().getColor(
					R.color.font_black));
			tv_independent_data.setBackgroundColor(getResources().getColor(
					R.color.white));
			tv_independent_data.setPadding(Util.dip2px(context, 20),
					Util.dip2px(context, 5), Util.dip2px(context, 20),
					Util.dip2px(context, 5));

			break;
		// This mirrors the "3" styling from initData and switches the search target to the
		// independent data screen.
		case R.id.tv_independent_data:
			originated = "3";
			// 独立数据
			tv_bottom.setText("文  件  名");
			edt_note.setHint("请输入文件名...");
			tv_independent_data.setTextColor(getResources().getColor(
					R.color.white));
			tv_independent_data.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shape_bg_red));
			tv_independent_data.setPadding(Util.dip2px(context, 20),
					Util.dip2px(context, 5), Util.dip2px(context, 20),
					Util.dip2px(context, 5));
			tv_task_generation.setTextColor(getResources().getColor(
					R.color.font_black));
			tv_task_generation.setBackgroundColor(getResources().getColor(
					R.color.white));
			tv_task_generation.setPadding(Util.dip2px(context, 20),
					Util.dip2px(context, 5), Util.dip2px(context, 20),
					Util.dip2px(context, 5));
			break;
		default:
			break;
		}
	}

	private void bindListener() {
		tv_start_time.setOnClickListener(this);
		tv_end_time.setOnClickListener(this);
		iv_delete_data_name.setOnClickListener(this);
		tv_task_generation.setOnClickListener(this);
		tv_independent_data.setOnClickListener(this);
		rl_start_search.setOnClickListener(this);
	}

	private void bindViews() {
		// The layout is passed here before the lookups below, which return null unless it is
		// already in place.
		setViewTitleAndLoad(R.layout.activity_data_search);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		edt_data_name = (EditText) findViewById(R.id.edt_data_name);
		iv_delete_data_name = (ImageView) findViewById(R.id.iv_delete_data_name);
		tv_task_generation = (TextView) findViewById(R.id.tv_task_generation);

		tv_independent_data = (TextView) findViewById(R.id.tv_independent_data);
		edt_note = (EditText) findViewById(R.id.edt_note);
		iv_delete_note_name = (ImageView) findViewById(R.id.iv_delete_note_name);

		rl_start_search = (RelativeLayout) findViewById(R.id.rl_start_search);

		ll_data_search = (LinearLayout) findViewById(R.id.ll_data_search);

		tv_bottom = (TextView) findViewById(R.id.tv_bottom);
		setBaseTitle("搜索");
	}

	/**
	 * i is 1 for the start bound and 2 for the end bound. Each call builds a new popup, so a time
	 * scrolled to in one popup never carries over to the next.
	 */
	private void showTimePicker(final int i) {
		final PopupWindow pw_timepicker = new PopupWindow(context);
		pw_timepicker.setHeight(LayoutParams.WRAP_CONTENT);
		pw_timepicker.setWidth(LayoutParams.FILL_PARENT);

		View view = View.inflate(context, R.layout.pw_show_time_picker, null);
		TimePickerView tpv_base = (TimePickerView) view
				.findViewById(R.id.tpv_base);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);
		// The time scrolled to in this popup. It is written to a bound only on submit.
		final String[] pickedTime = new String[1];

		tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

			@Override
			public void getTime(String time) {

				// The time is held until submit. There, i picks which bound it is written to: 1
				// is the start and 2 is the end. Any other value stores nothing.
				pickedTime[0] = TimeTools.createTime(time);
			}
		});

		tv_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the user submits without scrolling, pickedTime stays null and any earlier
				// value of the bound is kept.
				if (pickedTime[0] != null) {
					if (i == 1) {
						startTime = pickedTime[0];
					} else if (i == 2) {
						endTime = pickedTime[0];
					}
				}
				// When the bound is still null, the current time is used. currentTimeMillis is
				// turned into a decimal string and cut to 10 characters, for example
				// "1700000000123" becomes "1700000000", which is whole seconds while the
				// millisecond value has 13 digits. The label shows the first 10 characters of
				// parseTimeYMDHM's output.
				if (i == 1) {
					// 开始时间
					if (startTime != null) {
						tv_start_time.setText(TimeTools.parseTimeYMDHM(
								startTime).substring(0, 10));
					} else {
						startTime = System.currentTimeMillis() + "";
						startTime = startTime.substring(0, 10);
						tv_start_time.setText(TimeTools.parseTimeYMDHM(
								startTime).substring(0, 10));
					}
				} else if (i == 2) {
					// 结束时间
					if (endTime != null) {
						tv_end_time.setText(TimeTools.parseTimeYMDHM(endTime)
								.substring(0, 10));
					} else {
						endTime = System.currentTimeMillis() + "";
						endTime = endTime.substring(0, 10);
						tv_end_time.setText(TimeTools.parseTimeYMDHM(endTime)
								.substring(0, 10));
					}
				}
				pw_timepicker.dismiss();
			}
		});

		// Cancel keeps both bounds as they were and drops whatever was scrolled to.
		tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pw_timepicker.dismiss();
			}
		});

		// Clear resets both bounds and both labels, whichever picker was opened, so the next
		// search sends neither time.
		tv_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_start_time.setText("");
				tv_end_time.setText("");
				startTime = null;
				endTime = null;
				pw_timepicker.dismiss();
			}
		});

		// The screen is dimmed before the popup shows. The dismiss listener below restores full
		// alpha on every way of closing it: submit, cancel, clear or a tap outside.
		Util.setScreenAlpha(DataSearchActivity.this, 0.7f);
		pw_timepicker.setContentView(view);
		// Giving the popup a background lets setOutsideTouchable dismiss it when the user taps
		// outside.
		pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
		pw_timepicker.setFocusable(true);
		pw_timepicker.setOutsideTouchable(true);
		pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);

		// The popup is anchored to the page's root layout at the bottom centre, shifted 20 pixels
		// left.
		pw_timepicker.showAtLocation(ll_data_search,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -20, 0);

		// Registering the listener after showAtLocation still works, because it is read only when
		// the popup is dismissed.
		pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				Util.setScreenAlpha(DataSearchActivity.this, 1.0f);
			}
		});
	}

}
