/*
 * Shows one measurement task passed in through the intent, lets the user edit its fields when
 * opened for editing, and returns the changed task. onCreate reads the extras, binds the views,
 * attaches text watchers and then fills the fields. The watchers write each text change straight
 * into the shared task object, so filling the fields also writes the shown text back into the
 * task. The task's formula value decides which rows are visible and which fields checkLegal
 * requires. When the right title action is pressed and the checks pass, the task and its list
 * position go back to the caller with RESULT_OK.
 */
package com.mellania.ejianli.ui.measure;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.MarkTasks;
import com.mellania.ejianli.bean.MeasureProjectResult;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;

public class MeasureDrawTaskDesActivity extends BaseActivity {

	/**
	 * The object edited in place. Every watcher writes into it, and onRight1Click returns it to
	 * the caller.
	 */
	private MarkTasks.MarkTask task;
	private EditText et_task_name;
	private EditText et_standard_value;
	private EditText et_error_left;
	private EditText et_error_right;
	private EditText et_units;
	private EditText et_min_measure_qushu;
	private EditText et_min_measure_point;
	private String finishTime;
	private ProgressBar pb;
	private MeasureProjectResult.Unit unit;
	private final int TO_SELECT_UNIT = 0;
	private final int TO_SELECT_ZHUZEREN = 1;
	private final int TO_SELECT_XIEZHUREN = 2;
	/**
	 * Read from the intent with a default of 0 and returned unchanged alongside the task.
	 */
	private int position;
	/**
	 * Defaults to false. When false, initDatas disables every input, hides the remark views and
	 * sets no save text.
	 */
	private boolean isEdit;
	private EditText et_remark;
	private TextView tv_remark_tag;
	private LinearLayout ll_design_value;
	private LinearLayout ll_wucha;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.measure_task_assign);
		// The order matters. fetchIntent must run before anything that reads task. Watchers are
		// attached before initDatas, so its setText calls fire them and copy the displayed values
		// into the task.
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		// The caller must supply a task under "task". initDatas and every watcher dereference it,
		// and getSerializableExtra returns null when the extra is absent.
		task = (MarkTasks.MarkTask) intent.getSerializableExtra("task");
		isEdit = intent.getBooleanExtra("isEdit", false);
		position = intent.getIntExtra("position", 0);
	}

	private void bindViews() {
		et_task_name = (EditText) findViewById(R.id.et_task_name_measure_task_assign);
		et_standard_value = (EditText) findViewById(R.id.et_standard_value_measure_task_assign);
		et_error_left = (EditText) findViewById(R.id.et_error_left_measure_task_assign);
		et_error_right = (EditText) findViewById(R.id.et_error_right_measure_task_assign);
		et_units = (EditText) findViewById(R.id.et_units_measure_task_assign);
		et_min_measure_qushu = (EditText) findViewById(R.id.et_min_measure_qushu_measure_task_assign);
		et_min_measure_point = (EditText) findViewById(R.id.et_min_measure_point_measure_task_assign);
		et_remark = (EditText) findViewById(R.id.et_remark_measure_point_measure_task_assign);
		pb = (ProgressBar) findViewById(R.id.pb_measure_task_assign);
		tv_remark_tag = (TextView) findViewById(R.id.tv_remark_tag_measure_point_measure_task_assign);
		ll_design_value = (LinearLayout) findViewById(R.id.ll_design_value);
		ll_wucha = (LinearLayout) findViewById(R.id.ll_wucha);
	}

	/**
	 * Keeps the task fields in sync with the edited text.
	 */
	private void bindListeners() {
		// Each watcher copies the field's trimmed text into the matching task field after every
		// change. For example, typing " 12 " into the error field stores "12" in deviate_left.
		et_task_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				task.name = et_task_name.getText().toString().trim();

			}
		});
		et_standard_value.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				task.design_value = et_standard_value.getText().toString().trim();

			}
		});
		et_error_left.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				task.deviate_left = et_error_left.getText().toString().trim();

			}
		});
		et_error_right.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				task.deviate_right = et_error_right.getText().toString().trim();

			}
		});
		et_units.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				task.unit = et_units.getText().toString().trim();

			}
		});
		et_min_measure_qushu.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				task.area_num = et_min_measure_qushu.getText().toString().trim();
			}
		});
		et_min_measure_point.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				task.spot_num = et_min_measure_point.getText().toString().trim();

			}
		});
		et_remark.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The remark is stored untrimmed, unlike the other fields.
				task.assign_comment = et_remark.getText().toString();

			}
		});
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// If a check fails, checkLegal has already shown a toast, and the activity stays open with
		// no result set.
		if (checkLegal()) {
			Intent intent = new Intent();
			intent.putExtra("task", task);
			intent.putExtra("position", position);
			setResult(RESULT_OK, intent);
			finish();

		}

	}

	/**
	 * Validates the task fields required by its formula, showing a toast for the first problem found.
	 */
	private boolean checkLegal() {
		// Every early return below hands back this value while it is still false. Only the final
		// else branch sets it to true.
		boolean isLegal = false;
		if (StringUtil.isNullOrEmpty(task.name)) {
			ToastUtils.shortgmsg(context, "任务名称不为为空");
		} else {

			// Each formula requires its own fields, checked in order. For example, formula 2
			// checks the design value, then the left error, then the right error. Formula 4, and
			// any value outside 1 to 5, requires none of them and goes straight to the shared
			// checks.
			if (task.formula == 1) {
				if (StringUtil.isNullOrEmpty(task.deviate_left)) {
					ToastUtils.shortgmsg(context, "左误差不能为空");
					return isLegal;
				}
				if (StringUtil.isNullOrEmpty(task.deviate_right)) {
					ToastUtils.shortgmsg(context, "右误差不能为空");
					return isLegal;
				}
			} else if (task.formula == 2) {
				if (StringUtil.isNullOrEmpty(task.design_value)) {
					ToastUtils.shortgmsg(context, "设计值不能为空");
					return isLegal;
				}
				if (StringUtil.isNullOrEmpty(task.deviate_left)) {
					ToastUtils.shortgmsg(context, "左误差不能为空");
					return isLegal;
				}
				if (StringUtil.isNullOrEmpty(task.deviate_right)) {
					ToastUtils.shortgmsg(context, "右误差不能为空");
					return isLegal;
				}
			} else if (task.formula == 3) {
				if (StringUtil.isNullOrEmpty(task.deviate_left)) {
					ToastUtils.shortgmsg(context, "左误差不能为空");
					return isLegal;
				}
				if (StringUtil.isNullOrEmpty(task.deviate_right)) {
					ToastUtils.shortgmsg(context, "右误差不能为空");
					return isLegal;
				}
			} else if (task.formula == 4) {

			} else if (task.formula == 5) {
				if (StringUtil.isNullOrEmpty(task.design_value)) {
					ToastUtils.shortgmsg(context, "请输入设计值");
					return isLegal;
				}
			}

			// These checks apply to every formula and stop at the first failure. Counts must parse
			// as integers above zero, so "0" or "-1" is rejected. A value that is not an integer
			// is rejected the same way. A point count locked by initDatas is taken as it is.
			if (StringUtil.isNullOrEmpty(task.unit)) {
				ToastUtils.shortgmsg(context, "单位不能为空");
			} else if (StringUtil.isNullOrEmpty(task.area_num)) {
				ToastUtils.shortgmsg(context, "最小实测区不能为空");
			} else if (parseCount(task.area_num) <= 0) {
				ToastUtils.shortgmsg(context, "最小实测区不能小于或者等于0");
			} else if (StringUtil.isNullOrEmpty(task.spot_num)) {
				ToastUtils.shortgmsg(context, "每区至少测试点数不能为空");
			} else if (parseCount(task.spot_num) <= 0 && et_min_measure_point.isEnabled()) {
				ToastUtils.shortgmsg(context, "每区至少测试点数不能小于或者等于0");
			} else {
				isLegal = true;
			}

		}

		return isLegal;
	}

	/**
	 * Returns -1 for any text Integer.parseInt rejects, such as "2.5", "abc" or a number beyond
	 * int range. Callers therefore see such values as not above zero.
	 */
	private static int parseCount(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private void initDatas() {
		setBaseTitle("任务详情");
		et_task_name.setText(task.name);
		// The design value and unit are only set when present. The other fields are always set, so
		// their watchers always run here.
		if (!StringUtil.isNullOrEmpty(task.design_value)) {
			et_standard_value.setText("" + task.design_value);
		}
		if (!StringUtil.isNullOrEmpty(task.unit)) {
			et_units.setText(task.unit);
		}
		// A null field is shown as empty text. Because of the watchers, the field text is then
		// written back into the task.
		et_error_left.setText(task.deviate_left);
		et_error_right.setText(task.deviate_right);
		et_min_measure_qushu.setText(task.area_num);
		et_min_measure_point.setText(task.spot_num);

		// The stored remark is shown in the tag view, while et_remark starts empty. Its watcher
		// runs only when the user types, so assign_comment keeps its incoming value until then.
		tv_remark_tag.setText(task.assign_comment);
		// The name is never editable here, even in edit mode. The name check in checkLegal
		// therefore fails only when the incoming task had no name.
		et_task_name.setEnabled(false);
		// The formula decides which of the design value and error rows are shown
		if (task.formula == 1) {
			ll_design_value.setVisibility(View.GONE);
			ll_wucha.setVisibility(View.VISIBLE);
		} else if (task.formula == 2) {
			ll_design_value.setVisibility(View.VISIBLE);
			ll_wucha.setVisibility(View.VISIBLE);
		} else if (task.formula == 3) {
			ll_design_value.setVisibility(View.GONE);
			ll_wucha.setVisibility(View.VISIBLE);
		} else if (task.formula == 4) {
			ll_design_value.setVisibility(View.GONE);
			ll_wucha.setVisibility(View.GONE);

		} else if (task.formula == 5) {
			ll_design_value.setVisibility(View.VISIBLE);
			ll_wucha.setVisibility(View.GONE);
		}
		if (isEdit) {
			setRight1Text("保存");
			// Only the exact text "0" locks the point field. "00" keeps it enabled, and checkLegal
			// then rejects it because it parses to 0.
			if ("0".equals(task.spot_num)) {
				et_min_measure_point.setEnabled(false);
			} else {
				et_min_measure_point.setEnabled(true);
			}

		} else {
			// In view-only mode every input is disabled and both remark views are hidden. No save
			// text is set here, and this branch puts up nothing else to trigger checkLegal.
			et_standard_value.setEnabled(false);
			et_units.setEnabled(false);
			et_error_left.setEnabled(false);
			et_error_right.setEnabled(false);
			et_min_measure_qushu.setEnabled(false);
			et_min_measure_point.setEnabled(false);
			et_remark.setVisibility(View.GONE);
			tv_remark_tag.setVisibility(View.GONE);

		}

	}

}
