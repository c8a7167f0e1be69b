/*
 * Collects a date range and a set of six status flags, then opens SearchProcessListActivity with
 * them. statusSelectArr holds each flag's checked state. startGroupList maps each flag to a row,
 * taking the rows of ll_one first and then ll_two. Dates are picked in one shared bottom dialog
 * with a TimePickerView, and its save button writes to the start or end time depending on which
 * button opened it. Search first runs isLegal. It then passes both times as parsed longs in
 * strings and the checked statuses as a comma-separated list.
 */
package com.mellania.ejianli.ui.workorder;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.TimePickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 循环工序搜索
 * 
 * @ClassName CirculationProcessSearchActivity
 */
public class CirculationProcessSearchActivity extends BaseActivity {

	private Button bt_start_time, bt_end_time, btn_save, bt_search;
	private LinearLayout ll_one, ll_two;
	/**
	 * Index i here matches statusSelectArr[i] and the search value i+1, so the two layouts must
	 * together hold at least six rows in that order.
	 */
	private List<LinearLayout> startGroupList = new ArrayList<LinearLayout>();

	/**
	 * By default positions 0, 1, 3 and 4 are checked.
	 */
	private boolean[] statusSelectArr = { true, true, false, true, true, false };// 默认选中显示

	/**
	 * Latest value from the picker, shared by both date buttons until save copies it into
	 * startTime or endTime.
	 */
	private String selectTime;
	/**
	 * Null until picked, which isLegal rejects.
	 */
	private String startTime, endTime;

	/**
	 * Built on first use and reused for both start and end dates.
	 */
	private AlertDialog selectTimeDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setViewTitleAndLoad(R.layout.activity_circulation_process_search);

		fetchIntent();
		bindViews();
		// initDatas must follow bindViews, since initStatatus reads the rows collected there.
		initDatas();
		bindListeners();
	}

	private void fetchIntent() {
	}

	private void initStatatus() {
		for (int i = 0; i < statusSelectArr.length; i++) {
			// The row's child at index 1 is its check image; the loop runs over all six flags, so
			// a missing row would throw.
			ImageView iv = (ImageView) startGroupList.get(i).getChildAt(1);
			if (statusSelectArr[i]) {
				iv.setImageResource(R.drawable.check_true);
			} else {
				iv.setImageResource(R.drawable.check_false);
			}
		}

	}

	private void bindViews() {
		bt_start_time = (Button) findViewById(R.id.bt_start_time);
		bt_end_time = (Button) findViewById(R.id.bt_end_time);
		ll_one = (LinearLayout) findViewById(R.id.ll_one);
		ll_two = (LinearLayout) findViewById(R.id.ll_two);
		bt_search = (Button) findViewById(R.id.bt_search);

		for (int i = 0; i < ll_one.getChildCount(); i++) {
			startGroupList.add((LinearLayout) ll_one.getChildAt(i));
		}

		for (int i = 0; i < ll_two.getChildCount(); i++) {
			startGroupList.add((LinearLayout) ll_two.getChildAt(i));
		}

	}

	private void initDatas() {

		setBaseTitle("搜 索");

		initStatatus();
	}

	private void bindListeners() {
		bt_start_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectTimeDialog(true);
			}
		});

		bt_end_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectTimeDialog(false);
			}
		});

		for (int i = 0; i < startGroupList.size(); i++) {
			final int index = i;
			LinearLayout ll = startGroupList.get(i);

			ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Toggles one flag, then redraws every icon from the array.
					statusSelectArr[index] = !statusSelectArr[index];
					initStatatus();

				}
			});
		}

		bt_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Status at position i is sent as value i+1; the default selection produces
				// "1,2,4,5".
				int[] statusValue = { 1, 2, 3, 4, 5, 6 };
				String status = "";
				for (int i = 0; i < statusSelectArr.length; i++) {
					boolean isState = statusSelectArr[i];
					if (isState) {
						status += statusValue[i] + ",";
					}
				}
				if (!StringUtil.isNullOrEmpty(status)) {
					// Strips the trailing comma; with nothing checked status stays empty, and
					// isLegal then blocks the search.
					status = status.substring(0, status.length() - 1);
				}
				if (isLegal()) {
					Intent intent = new Intent(context, SearchProcessListActivity.class);
					intent.putExtra("start_time", "" + Util.parseLong(startTime));
					intent.putExtra("end_time", "" + Util.parseLong(endTime));
					intent.putExtra("status", status);
					startActivity(intent);
				}

			}
		});

	}

	/**
	 * Checks run in order; the first failure shows its toast and returns false.
	 */
	private boolean isLegal() {
		boolean isLegal = false;
		if (StringUtil.isNullOrEmpty(startTime)) {
			ToastUtils.shortgmsg(context, "开始时间不能为空");
			return isLegal;
		}

		if (StringUtil.isNullOrEmpty(endTime)) {
			ToastUtils.shortgmsg(context, "结束时间不能为空");
			return isLegal;
		}

		// Equal times are rejected too, so the end must be strictly later than the start.
		if (Util.parseLong(startTime) >= Util.parseLong(endTime)) {
			ToastUtils.shortgmsg(context, "开始时间不能晚于开始结束时间");
			return isLegal;
		}

		boolean isSlectState = false;
		for (boolean isState : statusSelectArr) {
			if (isState) {
				isSlectState = true;
				break;
			}
		}

		if (!isSlectState) {
			ToastUtils.shortgmsg(context, "当前没有选中状态");
			return isLegal;
		}

		isLegal = true;

		return isLegal;
	}

	private void showSelectTimeDialog(final boolean isStartTime) {

		if (selectTimeDialog == null) {
			selectTimeDialog = new AlertDialog.Builder(context).create();
			selectTimeDialog.setCanceledOnTouchOutside(false);
			// Showing and then dismissing at once sets up the dialog window before its custom
			// content and width are applied below.
			selectTimeDialog.show();
			selectTimeDialog.dismiss();
			Window window = selectTimeDialog.getWindow();
			window.setContentView(R.layout.base_dialog_select_time_ymd);
			window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			WindowManager.LayoutParams lp = selectTimeDialog.getWindow().getAttributes();
			// Stretches the bottom dialog to the full display width.
			lp.width = display.getWidth(); // 设置宽度
			window.setAttributes(lp);

			Button btn_cancle = (Button) window.findViewById(R.id.btn_cancle);
			btn_save = (Button) window.findViewById(R.id.btn_save);

			TimePickerView tpv = (TimePickerView) window.findViewById(R.id.tpv);
			tpv.setPickerType(2);
			// Seeds the value from the picker so that saving without scrolling still yields a
			// time.
			selectTime = tpv.getParseTime();
			tpv.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
				@Override
				public void getTime(String time) {
					selectTime = TimeTools.createTime(time);
				}
			});

			btn_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTimeDialog.dismiss();
				}
			});
		}
		// Re-bound on every call so the isStartTime of the current call decides which field is
		// filled.
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTimeDialog.dismiss();
				if (isStartTime) {
					startTime = selectTime;
					// The button shows the time formatted as year-month-day, while the raw value
					// is kept for the search.
					bt_start_time.setText(TimeTools.parseTimeYmd(startTime));
				} else {
					endTime = selectTime;
					bt_end_time.setText(TimeTools.parseTimeYmd(endTime));
				}
			}
		});
		selectTimeDialog.show();

	}

}
