/*
 * Shows one measurement task taken from the Intent, either read-only or editable, and hands the
 * edited task back to the caller. initDatas copies the task into the fields, shows the
 * design-value and error rows according to task.formula, and either labels the right title button
 * "save" for editing or disables every field. Each text watcher writes its field back into the
 * same task object as the user types, so the task follows the form without a separate collect
 * step. onRight1Click runs checkLegal and, only if it passes, returns the task with RESULT_OK and
 * finishes.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.MeasureProjectResult;
import com.mellania.ejianli.bean.MeasureTaskLiraryResult;
import com.mellania.ejianli.utils.StringUtil;

public class MeasureTaskDesActivity extends BaseActivity {
    private EditText et_task_name;
    private EditText et_standard_value;
    private EditText et_error_left;
    private EditText et_error_right;
    private EditText et_units;
    private EditText et_min_measure_qushu;
    private EditText et_min_measure_point;
    private EditText et_remark;
    private ProgressBar pb;
    private TextView tv_remark_tag;
    private LinearLayout ll_design_value, ll_wucha;

    private final int TO_SELECT_UNIT = 0;
    private final int TO_SELECT_ZHUZEREN = 1;
    private final int TO_SELECT_XIEZHUREN = 2;
    private String finishTime;
    /**
     * The object the form edits in place and returns; it comes from the "task" extra and is
     * dereferenced at once in initDatas and on every keystroke, so the caller must supply it.
     */
    private MeasureTaskLiraryResult.Task task;
    /**
     * Defaults to false, so a caller that omits the extra gets the read-only form.
     */
    private boolean isEdit;
    private MeasureProjectResult.Unit unit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.measure_task_assign);
        fetchIntent();
        bindViews();
        // bindListeners runs before initDatas, so the setText calls there already fire the
        // watchers and write trimmed values back into task; for example a stored name " A "
        // becomes "A" before the user touches anything.
        bindListeners();
        initDatas();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        task = (MeasureTaskLiraryResult.Task) intent.getSerializableExtra("task");
        isEdit = intent.getBooleanExtra("isEdit", false);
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

    private void bindListeners() {
        et_task_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the trimmed text, so a name of only spaces is saved as "" and then fails
                // the empty-name check in checkLegal.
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
                // The only field stored untrimmed: leading and trailing spaces in the remark are
                // kept, and an empty remark is never rejected.
                task.assign_comment = et_remark.getText().toString();
            }
        });
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        boolean legal = checkLegal();
        if (legal) {
            Intent intent = new Intent();
            intent.putExtra("task", task);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    /**
     * Checks rules in a fixed order (name, the formula-specific fields, unit, test-area count,
     * points per area) and stops at the first failure, showing one toast for that rule and
     * returning false. It returns true only when every rule for the current formula passes.
     */
    private boolean checkLegal() {
        boolean isLegal = false;
        if (StringUtil.isNullOrEmpty(task.name)) {
            Toast toast = Toast.makeText(context, "任务名称不为为空", Toast.LENGTH_SHORT);
            toast.show();
            return isLegal;
        }
        // Fields required depend on the formula type
        if (task.formula == 1) {
            if (StringUtil.isNullOrEmpty(task.deviate_left)) {
                Toast toast = Toast.makeText(context, "左误差不为为空", Toast.LENGTH_SHORT);
                toast.show();
                return isLegal;
            }
            if (StringUtil.isNullOrEmpty(task.deviate_right)) {
                Toast toast = Toast.makeText(context, "右误差不为为空", Toast.LENGTH_SHORT);
                toast.show();
                return isLegal;
            }
        } else if (task.formula == 2) {
            if (StringUtil.isNullOrEmpty(task.design_value)) {
                Toast toast = Toast.makeText(context, "设计值不为为空", Toast.LENGTH_SHORT);
                toast.show();
                return isLegal;
            }
            if (StringUtil.isNullOrEmpty(task.deviate_left)) {
                Toast toast = Toast.makeText(context, "左误差不为为空", Toast.LENGTH_SHORT);
                toast.show();
                return isLegal;
            }
            if (StringUtil.isNullOrEmpty(task.deviate_right)) {
                Toast toast = Toast.makeText(context, "右误差不为为空", Toast.LENGTH_SHORT);
                toast.show();
                return isLegal;
            }
        } else if (task.formula == 3) {
            if (StringUtil.isNullOrEmpty(task.deviate_left)) {
                Toast toast = Toast.makeText(context, "左误差不为为空", Toast.LENGTH_SHORT);
                toast.show();
                return isLegal;
            }
            if (StringUtil.isNullOrEmpty(task.deviate_right)) {
                Toast toast = Toast.makeText(context, "右误差不为为空", Toast.LENGTH_SHORT);
                toast.show();
                return isLegal;
            }
        } else if (task.formula == 5) {
            if (StringUtil.isNullOrEmpty(task.design_value)) {
                Toast toast = Toast.makeText(context, "设计值不为为空", Toast.LENGTH_SHORT);
                toast.show();
                return isLegal;
            }
        }
        // These checks apply to every formula; the else-if chain keeps isLegal false unless all of
        // them pass.
        if (StringUtil.isNullOrEmpty(task.unit)) {
            Toast toast = Toast.makeText(context, "单位不能为空", Toast.LENGTH_SHORT);
            toast.show();
        } else if (StringUtil.isNullOrEmpty(task.area_num)) {
            Toast toast = Toast.makeText(context, "最小实测区不能为空", Toast.LENGTH_SHORT);
            toast.show();
        } else if (parseCount(task.area_num) <= 0) {
            Toast toast = Toast.makeText(context, "最小实测区不能小于或者等于0", Toast.LENGTH_SHORT);
            toast.show();
        } else if (StringUtil.isNullOrEmpty(task.spot_num)) {
            Toast toast = Toast.makeText(context, "每区至少测试点数不能为空", Toast.LENGTH_SHORT);
            toast.show();
        } else if (parseCount(task.spot_num) <= 0 && et_min_measure_point.isEnabled()) {
            Toast toast = Toast.makeText(context, "每区至少测试点数不能小于或者等于0", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            isLegal = true;
        }
        return isLegal;
    }

    /**
     * Parses a whole-number count and returns 0 for anything Integer.parseInt rejects, letting
     * callers treat bad text and zero through the same "<= 0" test.
     */
    private static int parseCount(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void initDatas() {
        setBaseTitle("任务详情");
        et_task_name.setText(task.name);
        // The design value and unit are written only when present, so an empty stored value leaves
        // whatever the layout shows and the watcher does not fire for it.
        if (!StringUtil.isNullOrEmpty(task.design_value)) {
            et_standard_value.setText(task.design_value + "");
        }
        if (!StringUtil.isNullOrEmpty(task.unit)) {
            et_units.setText(task.unit);
        }
        et_error_left.setText(task.deviate_left);
        et_error_right.setText(task.deviate_right);

        et_min_measure_qushu.setText(task.area_num);
        et_min_measure_point.setText(task.spot_num);
        et_remark.setText(task.assign_comment);

        // The name is never editable, in either mode; it is only shown and checked.
        et_task_name.setEnabled(false);

        // Formula picks the visible rows: 1 and 3 show only the errors, 2 shows both, 4 shows
        // neither and 5 shows only the design value. Other values keep the layout's default
        // visibility.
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
            // In edit mode the points-per-area field is unlocked only when spot_num_bigger is
            // non-zero; a value of 0 locks it, which also turns off its positive-count check in
            // checkLegal.
            if (task.spot_num_bigger == 0) {
                et_min_measure_point.setEnabled(false);
            } else {
                et_min_measure_point.setEnabled(true);
            }
        } else {
            // The read-only mode disables every input and sets no save label.
            et_standard_value.setEnabled(false);
            et_units.setEnabled(false);
            et_error_left.setEnabled(false);
            et_error_right.setEnabled(false);
            et_min_measure_qushu.setEnabled(false);
            et_min_measure_point.setEnabled(false);
            et_remark.setEnabled(false);
        }
    }
}
