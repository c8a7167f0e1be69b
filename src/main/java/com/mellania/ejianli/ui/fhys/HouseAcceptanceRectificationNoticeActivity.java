/*
 * Collects the filters for looking up rectification notices and opens the list screen with them.
 * The screen has two modes, kept in project_or_group. When it is true, one building must be picked
 * through ChooseFloorActivity, whose result fills project_id and project_name. When it is false,
 * the whole project group is covered, and the building picker is dimmed and disabled. Start and
 * end dates come from a bottom popup picker and may be left empty. The look button copies the
 * project group, any chosen building, the dates and the task id into an intent for
 * HouseAcceptanceRectificationNoticeListActivity.
 */
package com.mellania.ejianli.ui.fhys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.house.ChooseFloorActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.TimePickerView;

/**
 * 整改通知查询条件
 */
public class HouseAcceptanceRectificationNoticeActivity extends BaseActivity {

	private LinearLayout ll_choose_unit;
	private ImageView iv_choose_unit;
	private TextView tv_choose_project;
	private LinearLayout ll_project_group;
	private ImageView iv_chose_project_group;
	private TextView tv_start_time;
	private TextView tv_end_time;
	private TextView tv_look;
	/**
	 * Read from the "unit_id_a" preference and forwarded to ChooseFloorActivity as "unit_id".
	 */
	private String unit_id;
	private String token;
	private String project_group_id;
	/**
	 * True means single-building mode, where a building must be chosen; false means the whole
	 * project group.
	 */
	private boolean project_or_group;
	/**
	 * Stays null until ChooseFloorActivity returns, and while null it blocks the look button in
	 * building mode.
	 */
	private String project_id;
	private String project_name;
	/**
	 * Latest date from the picker wheel, shared by both pickers; null means the wheel has not
	 * moved since the popup opened.
	 */
	private String newTime;
	/**
	 * Type codes passed to showTimePicker, so one popup serves both dates.
	 */
	private int START_TIME = 1;
	private int END_TIME = 2;
	/**
	 * Null until a date is submitted, and again after clearing; only non-null dates become extras.
	 */
	private String startTime;
	private String endTime;
	private LinearLayout ll_rectification;
	/**
	 * Passed on to the list screen when the launching intent supplied it.
	 */
	private String individual_acceptan_task_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_rectification_notice);
		setBaseTitle("整改通知查询条件");
		fetchIntent();
		bindViews();
		bindlistener();
		initData();

	}

	private void fetchIntent() {
		unit_id = SpUtils.getInstance(context).get("unit_id_a", null);
		token = SpUtils.getInstance(context).get("token", null);
		Intent intent = getIntent();
		project_group_id = intent.getStringExtra("project_group_id");
		individual_acceptan_task_id = intent.getStringExtra("individual_acceptan_task_id");
	}
	@SuppressLint("NewApi")
	private void initData() {
		// The screen opens in building mode, with its selector image marked and the picker
		// enabled.
		iv_choose_unit.setSelected(true);
		project_or_group = true;
		if (project_or_group) {
			tv_choose_project.setAlpha(1);
			tv_choose_project.setClickable(true);
		} else {
			tv_choose_project.setAlpha(0.5f);
			tv_choose_project.setClickable(false);
		}

	}

	private void bindlistener() {
		ll_choose_unit.setOnClickListener(this);
		tv_choose_project.setOnClickListener(this);
		ll_project_group.setOnClickListener(this);
		tv_look.setOnClickListener(this);
		tv_start_time.setOnClickListener(this);
		tv_end_time.setOnClickListener(this);

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_start_time:
			showTimePicker(START_TIME);
			break;
		case R.id.tv_end_time:
			showTimePicker(END_TIME);
			break;
		case R.id.ll_choose_unit:
			iv_choose_unit.setSelected(true);
			iv_chose_project_group.setSelected(false);
			project_or_group = true;
			if (project_or_group) {
				tv_choose_project.setAlpha(1);
				tv_choose_project.setClickable(true);
			} else {
				tv_choose_project.setAlpha(0.5f);
				tv_choose_project.setClickable(false);
			}
			break;
		case R.id.tv_choose_project:
			// Request code 1 is the one onActivityResult checks before accepting the chosen
			// building.
			Intent intent = new Intent(context, ChooseFloorActivity.class);
			intent.putExtra("project_group_id", project_group_id);
			intent.putExtra("unit_id", unit_id);
			startActivityForResult(intent, 1);
			break;
		case R.id.ll_project_group:
			// Switching to group mode dims the picker to half alpha and makes it unclickable. A
			// building chosen earlier stays in project_id but is not sent while this mode is on.
			iv_choose_unit.setSelected(false);
			iv_chose_project_group.setSelected(true);
			project_or_group = false;
			if (project_or_group) {
				tv_choose_project.setAlpha(1);
				tv_choose_project.setClickable(true);
			} else {
				tv_choose_project.setAlpha(0.5f);
				tv_choose_project.setClickable(false);
			}
			break;
		case R.id.tv_look:
			Intent rectification_intent = new Intent(context, HouseAcceptanceRectificationNoticeListActivity.class);
			rectification_intent.putExtra("project_group_id", project_group_id);
			if (project_or_group) {
				// In building mode with no building chosen, the toast appears and break leaves the
				// switch, so no screen opens.
				if(project_id==null){
					ToastUtils.shortgmsg(context, "请选择单体");
					break;
				}
				rectification_intent.putExtra("project_id", project_id);
				rectification_intent.putExtra("project_name", project_name);
			}
			// Dates are added only when set, so a search with no dates picked sends just the
			// group, the building and the task id.
			if(startTime!=null){
				rectification_intent.putExtra("startTime", startTime);
			}
			if(endTime!=null){
				rectification_intent.putExtra("endTime", endTime);
			}
			if(individual_acceptan_task_id!=null){
				rectification_intent.putExtra("individual_acceptan_task_id", individual_acceptan_task_id);
			}
			startActivity(rectification_intent);
			break;

		default:
			break;
		}

	}

	/**
	 * Builds a bottom popup for one date. newTime is a field shared by both pickers and is reset
	 * each time one opens, so submitting without scrolling takes the current date.
	 */
	private void showTimePicker(final int type) {
		newTime = null;
		// 加载pop布局
		final PopupWindow pw_timepicker = new PopupWindow(context);
		pw_timepicker.setHeight(LayoutParams.WRAP_CONTENT);
		pw_timepicker.setWidth(LayoutParams.MATCH_PARENT);
		View view = View.inflate(context, R.layout.pw_show_time_picker, null);
		TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);
		tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

			@Override
			public void getTime(String time) {
				// Every wheel change overwrites newTime with TimeTools.createTime's form of the
				// text, the same form that is kept in startTime and endTime.
				newTime = TimeTools.createTime(time);
			}
		});
		// 提交
		tv_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type == START_TIME) {
					// The field keeps the createTime form, while the label shows the same date
					// reformatted with TimeTools.ZI_YMD.
					if (newTime != null) {
						tv_start_time.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
						startTime = newTime;
					} else {
						// Not scrolling means the current date: the stored value is built from the
						// current time, and the label takes the first 11 characters of that text.
						startTime = TimeTools.createTime(TimeTools.getCurTime());
						tv_start_time.setText(TimeTools.getCurTime().substring(0, 11));
					}
				} else if (type == END_TIME) {
					if (newTime != null) {
						tv_end_time.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
						endTime = newTime;
					} else {
						endTime = TimeTools.createTime(TimeTools.getCurTime());
						tv_end_time.setText(TimeTools.getCurTime().substring(0, 11));
					}
				}

				pw_timepicker.dismiss();
			}
		});
		// 取消
		tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pw_timepicker.dismiss();
			}
		});
		tv_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clear empties both dates, whichever one the popup was opened for.
				tv_start_time.setText("");
				tv_end_time.setText("");
				startTime = null;
				endTime = null;
				pw_timepicker.dismiss();
			}
		});
		// Dims the activity behind the popup. The dismiss listener restores full alpha, which
		// covers submit, cancel, clear and outside taps, since all of them end in dismiss.
		Util.setScreenAlpha(this, 0.7f);
		pw_timepicker.setContentView(view);
		// A background drawable is set so that the popup responds to outside touches and the back
		// key on older platform versions.
		pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
		pw_timepicker.setFocusable(true);
		pw_timepicker.setOutsideTouchable(true);
		pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
		pw_timepicker.showAtLocation(ll_rectification, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				Util.setScreenAlpha(HouseAcceptanceRectificationNoticeActivity.this, 1.0f);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the building picker is taken; a canceled one leaves the
		// previous choice in place.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			project_id = data.getStringExtra("project_id");
			project_name = data.getStringExtra("project_name");
			tv_choose_project.setText(project_name);
		}

	}

	private void bindViews() {
		ll_choose_unit = (LinearLayout) findViewById(R.id.ll_choose_unit);
		iv_choose_unit = (ImageView) findViewById(R.id.iv_choose_unit);
		tv_choose_project = (TextView) findViewById(R.id.tv_choose_project);
		ll_project_group = (LinearLayout) findViewById(R.id.ll_project_group);
		iv_chose_project_group = (ImageView) findViewById(R.id.iv_chose_project_group);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_look = (TextView) findViewById(R.id.tv_look);
		ll_rectification = (LinearLayout) findViewById(R.id.ll_rectification);
		// ll_rectification also anchors the date popup at the bottom of the screen.
		ll_rectification.setVisibility(View.VISIBLE);
		findViewById(R.id.rl_title).setVisibility(View.GONE);// 查询/统计 是交房整改通知的标题栏，这里用基类标题
	}
}
