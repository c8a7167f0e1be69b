/*
 * Collects the query conditions for rectification notices, a date range and optionally a chosen
 * project, and then opens the rectification notice list with them. fetchIntent reads unit_id and
 * token from SpUtils and the project group id from the intent. Tapping tv_choose_project starts
 * ChooseFloorActivity with request code 1, and the chosen project id and name come back through
 * onActivityResult. The start and end times are set from a bottom popup picker that writes the
 * shared startTime and endTime fields. tv_look opens the list only once both times are set.
 */
package com.mellania.ejianli.ui.finalacceptance;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.house.ChooseFloorActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.TimePickerView;
import com.mellania.ejianli.view.TimePickerView.OnTimeChangeListener;

/**
 * 整改通知查询条件
 */
public class CompletionAcceptanceZhenggaiInformActivity extends BaseActivity {
	private LinearLayout ll_choose_unit;
	private ImageView iv_choose_unit;
	private TextView tv_choose_project;
	private String unit_id;
	/**
	 * When true, the project chooser is fully opaque and clickable. In the shown code every
	 * assignment sets it to true.
	 */
	private boolean project_or_group;

	private TextView tv_start_time;

	private TextView tv_end_time;
	private String startTime;
	private String endTime;
	/**
	 * Holds the last time reported by the picker that is currently open, and stays null until the
	 * picker reports a change.
	 */
	private String newTime;
	private String token;

	private TextView tv_look;
	private LinearLayout ll_rectification;
	/**
	 * Passed to showTimePicker so that submit knows which of the two fields to write.
	 */
	private int START_TIME = 1;
	private int END_TIME = 2;
	private String project_group_id;// 选中工程组的id
	private String project_id;//选中的工程id
	private String project_name;//选中工程的名称

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_rectification_notice_com);
		setBaseTitle("整改通知查询条件");
		fetchIntent();
		bindViews();
		bindlistener();
		initData();
	}

	private void fetchIntent() {
		unit_id = SpUtils.getInstance(context).get("unit_id_a", null);
		token = SpUtils.getInstance(context).get("token", null);
		project_group_id = getIntent().getStringExtra("project_group_id");//获取到工程组的id
	}

	@SuppressLint("NewApi")
	private void initData() {
		// The selected icon plus a full-alpha, clickable chooser mark the by-item mode that the
		// screen opens in.
		iv_choose_unit.setSelected(true);// 一进来，默认选择按分项
		project_or_group = true;
		if (project_or_group) {// true 按照分项
			tv_choose_project.setAlpha(1);
			tv_choose_project.setClickable(true);
		} else {// 按照部位范围
			tv_choose_project.setAlpha(0.5f);
			tv_choose_project.setClickable(false);
		}
	}

	private void bindlistener() {
		ll_choose_unit.setOnClickListener(this);// 设置选择分项
		tv_choose_project.setOnClickListener(this);// 根据分项选择
		tv_look.setOnClickListener(this);// 点击查看
		tv_start_time.setOnClickListener(this);
		tv_end_time.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_start_time:

			showTimePicker(START_TIME);
			break;
		case R.id.tv_end_time:
			showTimePicker(END_TIME);

			break;
		case R.id.ll_choose_unit://选择 分项
			iv_choose_unit.setSelected(true);
			project_or_group = true;
			if (project_or_group) {// true 按分项检验
				tv_choose_project.setAlpha(1);
				tv_choose_project.setClickable(true);
			} else {// 按照部位范围
				tv_choose_project.setAlpha(0.5f);
				tv_choose_project.setClickable(false);
			}
			break;
		case R.id.tv_choose_project:
			// 根据分项选择范围项目
			Intent intent = new Intent(context, ChooseFloorActivity.class);
			intent.putExtra("project_group_id", project_group_id);//把工程组id传递过去

			intent.putExtra("unit_id", unit_id);
			// Request code 1 is the one onActivityResult checks before it reads the project.
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_look:
			Intent rectification_intent = new Intent(context, CompletionRectificationNoticeListActivity.class);
			rectification_intent.putExtra("project_group_id",  project_group_id);
			rectification_intent.putExtra("type", 2);
			// A project is attached only when one has been chosen. Without it the list receives
			// only the group id, type 2 and the times.
			if (project_or_group && project_id!=null) {
				rectification_intent.putExtra("project_id",  project_id);
				rectification_intent.putExtra("project_name", project_name);
			}
			// Both times are required. If either is null a toast is shown and nothing is started,
			// which includes after tv_clear has reset both.
			if (startTime != null && endTime != null) {
				rectification_intent.putExtra("startTime", startTime);
				rectification_intent.putExtra("endTime", endTime);
				startActivity(rectification_intent);
			} else {
				ToastUtils.shortgmsg(context, "必须选择时间段");
			}
			break;
		}
	}

	/**
	 * 功    能：展示时间选择器
	 * 参    数：1：开始时间；2：结束时间
	 */
	private void showTimePicker(final int type) {
		PopupWindow pw_timepicker = new PopupWindow(context);
		// Resetting here keeps a value from an earlier popup from being applied by this one's
		// submit.
		newTime = null;
		pw_timepicker.setHeight(LayoutParams.WRAP_CONTENT);
		pw_timepicker.setWidth(LayoutParams.MATCH_PARENT);

		View view = View.inflate(context, R.layout.pw_show_time_picker, null);
		TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);

		tpv_base.setOnTimeChangeListener(new OnTimeChangeListener() {

			@Override
			public void getTime(String time) {
				// newTime is reset each time a picker opens, so it is null until the first
				// change.
				newTime = TimeTools.createTime(time);
			}
		});
		tv_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type == START_TIME) {
					// A null newTime means the picker was never changed. The current time is then
					// stored, and the label shows the first 11 characters of getCurTime.
					if (newTime != null) {
						// 不为空，取出从开始到天的东西
						tv_start_time.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
						startTime = newTime;
					} else {
						// 为空，取出当前的时间
						startTime = TimeTools.createTime(TimeTools.getCurTime());
						tv_start_time.setText(TimeTools.getCurTime().substring(0, 11));
					}
				} else if (type == END_TIME) {
					if (newTime != null) {
						// 不为空，取出从开始到天的东西
						tv_end_time.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
						endTime = newTime;
					} else {
						// 为空，取出当前的时间
						endTime = TimeTools.createTime(TimeTools.getCurTime());
						tv_end_time.setText(TimeTools.getCurTime().substring(0, 11));
					}
				}
				// The popup is dismissed only after the chosen field has been written, so the
				// dismiss listener restores the screen with the new value in place.
				pw_timepicker.dismiss();
			}
		});

		tv_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pw_timepicker.dismiss();
			}
		});

		// 置空操作
		tv_clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears both times at once, whichever picker was opened.
				tv_start_time.setText("");
				tv_end_time.setText("");
				startTime = null;
				endTime = null;
				pw_timepicker.dismiss();
			}
		});

		// Dims the screen to 0.7. onDismiss restores it to 1.0 after submit, cancel, clear or an
		// outside touch.
		Util.setScreenAlpha(this, 0.7f);
		pw_timepicker.setContentView(view);
		// With a background drawable set, the focusable popup can be dismissed by a touch outside
		// it.
		pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
		pw_timepicker.setFocusable(true);
		pw_timepicker.setOutsideTouchable(true);
		pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
		// Shown at the bottom of the window, centered horizontally, using ll_rectification as the
		// anchor view.
		pw_timepicker.showAtLocation(ll_rectification, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		pw_timepicker.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				Util.setScreenAlpha(CompletionAcceptanceZhenggaiInformActivity.this, 1.0f);
			}
		});
	}

	/**
	 * 表示分相界面的选择
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored. The project id and name are read only when the result is
		// OK and the request code is 1.
		if(resultCode == RESULT_OK){
		  if(requestCode == 1){
			  project_id = data.getStringExtra("project_id");
			  project_name = data.getStringExtra("project_name");
			  tv_choose_project.setText(project_name);
		   }		
		}
	}

	private void bindViews() {
		ll_choose_unit = (LinearLayout) findViewById(R.id.ll_choose_unit);
		iv_choose_unit = (ImageView) findViewById(R.id.iv_choose_unit);
		tv_choose_project = (TextView) findViewById(R.id.tv_choose_project);

		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);

		tv_look = (TextView) findViewById(R.id.tv_look);
		ll_rectification = (LinearLayout) findViewById(R.id.ll_rectification);
	}
}
