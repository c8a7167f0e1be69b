/*
 * Collects filters for a task search and opens TaskSearchListActivity with them. The task type
 * comes from the intent and two tabs switch it between 1 and 2; start and end times come from a
 * bottom popup picker; the project and the note come back from FloorList_mian and NoteListActivity
 * through onActivityResult. Every click goes through the single onClick, and the search starts
 * only once a note has been chosen, with the other filters added to the intent only when set.
 */
package com.mellania.ejianli.ui.finalacceptance;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.mellania.ejianli.ui.FloorList_mian;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.TimePickerView;

public class SearchMyTaskActivity extends BaseActivity {

	private TextView tv_task_do;
	private TextView tv_my_assigin;
	private LinearLayout ll_data_search;
	/**
	 * Request codes for the note list and the project list; onActivityResult tells the two results
	 * apart by them.
	 */
	private int TO_CHOOSE_NOTE = 1;
	private int CHOOSE_FLOOR = 2;

	private TextView tv_note;
	private String noteName;
	private String startTime;
	private String endTime;

	private EditText edt_data_name;
	private TextView tv_start_time, tv_end_time;
	private ImageView iv_delete_data_name;
	/**
	 * Task type sent to the search: the intent's value until a tab sets 1 for tv_task_do or 2 for
	 * tv_my_assigin.
	 */
	private String type;
	private RelativeLayout rl_start_search;
	private String project_group_id;
	/**
	 * Set from the project list result; a null or "0" value is left out of the search.
	 */
	private String project_id;
	private String project_name;
	private EditText edt_project_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fetchIntent();
		bindViews();
		bindListener();
	}
	private void fetchIntent() {
		Intent intent = getIntent();
		project_group_id = intent.getStringExtra("project_group_id");
		type = intent.getStringExtra("type");
	}

	@Override
	public void onClick(View v) {
		// The base class handler runs first; views without a case here, such as
		// iv_delete_data_name, fall through to default.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_task_do:
			type = "1";
			tv_task_do.setTextColor(getResources().getColor(R.color.white));
			tv_task_do.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_red));
			// Padding is set again after each background change because a new background can
			// replace the view's padding; both tabs use 20 by 5 dp.
			tv_task_do.setPadding(Util.dip2px(context, 20), Util.dip2px(context, 5), Util.dip2px(context, 20), Util.dip2px(context, 5));
			tv_my_assigin.setTextColor(getResources().getColor(R.color.font_black));
			tv_my_assigin.setBackgroundColor(getResources().getColor(R.color.white));
			tv_my_assigin.setPadding(Util.dip2px(context, 20), Util.dip2px(context, 5), Util.dip2px(context, 20), Util.dip2px(context, 5));
			break;
		case R.id.tv_my_assigin:
			type = "2";
			tv_my_assigin.setTextColor(getResources().getColor(R.color.white));
			tv_my_assigin.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_red));
			tv_my_assigin.setPadding(Util.dip2px(context, 20), Util.dip2px(context, 5), Util.dip2px(context, 20), Util.dip2px(context, 5));
			tv_task_do.setTextColor(getResources().getColor(R.color.font_black));
			tv_task_do.setBackgroundColor(getResources().getColor(R.color.white));
			tv_task_do.setPadding(Util.dip2px(context, 20), Util.dip2px(context, 5), Util.dip2px(context, 20), Util.dip2px(context, 5));
			break;
		case R.id.tv_start_time:
			showTimePicker(1);
			break;
		case R.id.tv_end_time:
			showTimePicker(2);
			break;
		case R.id.edt_project_name:
			// The project list is opened with Floor_intent_id 1 and answers with result code 101,
			// not RESULT_OK.
			Intent projectintent = new Intent(context, FloorList_mian.class);
			projectintent.putExtra("Floor_intent_id", "1");

			startActivityForResult(projectintent, CHOOSE_FLOOR);
			break;
		case R.id.tv_note_name:
			Intent intent = new Intent(this, NoteListActivity.class);
			intent.putExtra("project_group_id", project_group_id);
			startActivityForResult(intent, TO_CHOOSE_NOTE);
			break;
		case R.id.rl_start_search:
			Intent search = new Intent(this, TaskSearchListActivity.class);
			search.putExtra("project_group_id", project_group_id);
			search.putExtra("task_name", edt_data_name.getText().toString());
			search.putExtra("type", type);
			// Optional filters go in only when set, so an unset start time sends no start_time
			// extra at all rather than an empty one.
			if (project_id != null && !"0".equals(project_id)) {
				search.putExtra("project_id", project_id);
			}
			if (!TextUtils.isEmpty(startTime)) {
				search.putExtra("start_time", startTime);
			}
			if (!TextUtils.isEmpty(endTime)) {
				search.putExtra("end_time", endTime);
			}
			// The note is the one required filter: without it only the toast appears and no search
			// starts.
			if (!TextUtils.isEmpty(tv_note.getText().toString())) {
				search.putExtra("note_name", tv_note.getText().toString());
				startActivity(search);
			} else {
				ToastUtils.shortgmsg(context, "您还没选节点");
			}

			break;
		default:
			break;
		}

	}

	private void bindListener() {
		tv_note.setOnClickListener(this);
		tv_start_time.setOnClickListener(this);
		tv_end_time.setOnClickListener(this);
		iv_delete_data_name.setOnClickListener(this);
		tv_task_do.setOnClickListener(this);
		tv_my_assigin.setOnClickListener(this);
		rl_start_search.setOnClickListener(this);
		edt_project_name.setOnClickListener(this);
	}

	private void bindViews() {
		setViewTitleAndLoad(R.layout.activity_acc_search);
		tv_note = (TextView) findViewById(R.id.tv_note_name);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		edt_data_name = (EditText) findViewById(R.id.edt_data_name);
		iv_delete_data_name = (ImageView) findViewById(R.id.iv_delete_data_name);
		tv_task_do = (TextView) findViewById(R.id.tv_task_do);
		tv_my_assigin = (TextView) findViewById(R.id.tv_my_assigin);
		rl_start_search = (RelativeLayout) findViewById(R.id.rl_start_search);
		ll_data_search = (LinearLayout) findViewById(R.id.ll_data_search);
		edt_project_name = (EditText) findViewById(R.id.edt_project_name);
		setBaseTitle("搜索");
	}

	/**
	 * Shows a bottom popup with a time picker for the start (timeType 1) or end (timeType 2) time.
	 * The screen is dimmed to 0.7 alpha while it is open, and the dismiss listener restores full
	 * alpha whichever way the popup closes.
	 */
	private void showTimePicker(final int timeType) {
		final PopupWindow pw_timepicker = new PopupWindow(context);
		pw_timepicker.setHeight(LayoutParams.WRAP_CONTENT);
		pw_timepicker.setWidth(LayoutParams.MATCH_PARENT);
		View view = View.inflate(context, R.layout.pw_show_time_picker, null);
		final TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);
		// The time scrolled to in this popup. It is written to the filter only on submit.
		final String[] pickedTime = new String[1];
		// Each scroll of the picker replaces the held value with TimeTools.createTime of the shown
		// time.
		tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

			@Override
			public void getTime(String time) {
				pickedTime[0] = TimeTools.createTime(time);
			}
		});
		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the picker was never moved, pickedTime stays null and the earlier time is
				// kept; the label is then redrawn from the stored value in ZI_YMD form.
				if (pickedTime[0] != null) {
					if (timeType == 1) {
						startTime = pickedTime[0];
					} else if (timeType == 2) {
						endTime = pickedTime[0];
					}
				}
				if (timeType == 1) {
					if (startTime != null) {
						tv_start_time.setText(TimeTools.parseTime(startTime, TimeTools.ZI_YMD));
					}
				} else if (timeType == 2) {
					if (endTime != null) {
						tv_end_time.setText(TimeTools.parseTime(endTime, TimeTools.ZI_YMD));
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
				// Clear empties both times, whichever of the two labels opened the popup.
				tv_start_time.setText("");
				tv_end_time.setText("");
				startTime = null;
				endTime = null;
				pw_timepicker.dismiss();
			}
		});

		Util.setScreenAlpha(this, 0.7f); // 设置屏幕半透明
		pw_timepicker.setContentView(view);
		// A background drawable is set so that touches outside the popup and the back key can
		// dismiss it.
		pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
		pw_timepicker.setFocusable(true);
		pw_timepicker.setOutsideTouchable(true);
		pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
		// Anchored at the bottom of ll_data_search and shifted 20 pixels to the left.
		pw_timepicker.showAtLocation(ll_data_search, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -20, 0);
		pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Util.setScreenAlpha(SearchMyTaskActivity.this, 1f);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == TO_CHOOSE_NOTE) {
			// The chosen note name goes into the label, which the search reads back as note_name.
			noteName = data.getStringExtra("name");
			tv_note.setText(noteName);
		} else if (resultCode == 101 && requestCode == CHOOSE_FLOOR) {
			// This log runs before project_id is overwritten, so it prints the previous project.
			UtilLog.e("tag", "project_id" + project_id);
			project_id = data.getStringExtra("project_id");
			project_name = data.getStringExtra("name");
			edt_project_name.setText("" + project_name);
		}
	}
}
