/*
 * Collects optional search filters (start date, end date, a name and a task name) and returns them
 * to the calling activity. Clicking either date field toggles one shared TimePickerView and sets
 * chooseTime to mark which field the next picked time fills. The picker callback converts the
 * picked time, stores it, and shows it in that field. Submit requires at least one filter, puts
 * only the non-empty ones into the result Intent, and finishes with result code 3.
 */
package com.mellania.ejianli.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mellania.R;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.TimePickerView;

public class EngineerSearchActivity extends Activity implements View.OnClickListener {


    @BindView(R.id.ll_base_left)
    LinearLayout llBaseLeft;
    @BindView(R.id.activity_engineer_search)
    LinearLayout activityEngineerSearch;
    @BindView(R.id.ll_top)
    RelativeLayout llTop;
    @BindView(R.id.tv_base_title)
    TextView tvBaseTitle;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.edt_task_name)
    EditText edtTaskName;

    private String startTime;
    private String endTime;
    @BindView(R.id.tpv_expandtime_setup)
    TimePickerView tpvExpandtimeSetup;
    @BindView(R.id.btn_submit_setup_change)
    Button btnSubmitSetupChange;
    /**
     * 0 until a date field is clicked, then 1 for the start date or 2 for the end date; while it
     * is 0 the picker callback ignores picked times.
     */
    private int chooseTime;
    /**
     * One flag serves both date fields, so each click on either field flips the picker's
     * visibility; clicking start and then end hides the picker.
     */
    private boolean is_showt_ime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engineer_search);
        ButterKnife.bind(this);
        setListener();
    }

    private void setListener() {
       llBaseLeft.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        btnSubmitSetupChange.setOnClickListener(this);
        tpvExpandtimeSetup.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                if (chooseTime == 1) {
                    // TimeTools.createTime converts the picker's text into the stored form that is
                    // returned to the caller; a null result keeps the field's old text and shows a
                    // toast.
                    startTime = TimeTools.createTime(time);
                    if (startTime != null) {
                        // The label shows the value reformatted with ZI_YMD, while startTime keeps
                        // the createTime form that goes into the result.
                        tvStartTime.setText(TimeTools.parseTime(startTime, TimeTools.ZI_YMD));
                    } else {
                        ToastUtils.shortgmsg(EngineerSearchActivity.this, "未选择时间");
                    }

                } else if (chooseTime == 2) {
                    endTime = TimeTools.createTime(time);
                    if (endTime != null) {
                        tvEndTime.setText(TimeTools.parseTime(endTime, TimeTools.ZI_YMD));
                    } else {
                        ToastUtils.shortgmsg(EngineerSearchActivity.this, "未选择时间");
                    }

                }
            }

        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_base_left:
                finish();
                break;
            case R.id.tv_start_time:
                if (is_showt_ime) {
                    tpvExpandtimeSetup.setVisibility(View.GONE);
                } else {
                    tpvExpandtimeSetup.setVisibility(View.VISIBLE);
                }
                is_showt_ime = !is_showt_ime;
                tvStartTime.setSelected(true);
                tvEndTime.setSelected(false);
                chooseTime = 1;
                break;

            case R.id.tv_end_time:
                if (is_showt_ime) {
                    tpvExpandtimeSetup.setVisibility(View.GONE);
                } else {
                    tpvExpandtimeSetup.setVisibility(View.VISIBLE);
                }
                is_showt_ime = !is_showt_ime;
                tvStartTime.setSelected(false);
                tvEndTime.setSelected(true);
                chooseTime = 2;
                break;
            case R.id.btn_submit_setup_change:
                // Name fields are trimmed first, so text made only of spaces counts as empty; if
                // all four filters are empty, nothing is returned.
                if (TextUtils.isEmpty(startTime)&&TextUtils.isEmpty(endTime)&&TextUtils.isEmpty(edtName.getText().toString().trim())&&TextUtils.isEmpty(edtTaskName.getText().toString().trim())){
                    ToastUtils.shortgmsg(this ,"至少输入一个搜索条件！");
                }else {
                    Intent intent = new Intent();
                    // Only non-empty filters are added, so the caller can check whether each extra
                    // exists. The keys are "startTime", "endTime", "edtName" and "taskName".
                    if (!TextUtils.isEmpty(startTime)){
                        intent.putExtra("startTime", startTime);
                    }
                    if (!TextUtils.isEmpty(endTime)){
                        intent.putExtra("endTime", endTime);
                    }
                    if (!TextUtils.isEmpty(edtName.getText().toString().trim())){
                        intent.putExtra("edtName", edtName.getText().toString().trim());
                    }
                    if (!TextUtils.isEmpty(edtTaskName.getText().toString().trim())){
                        intent.putExtra("taskName", edtTaskName.getText().toString().trim());
                    }
                    // Result code 3 lets the caller tell this result apart from its other
                    // sub-screens.
                    setResult(3,intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
