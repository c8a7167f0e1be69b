/*
 * Collects task search filters and opens SearchTaskListActivity with them. onCreate reads the
 * incoming floor id, binds the views, then registers listeners, and onClick routes every tap.
 * Start and end times live in the startTime and endTime fields, which only the time picker popup's
 * submit and clear buttons write. The text filters are read from their EditTexts at search time.
 * Each filter becomes an Intent extra only when it has a value, but the floor id is always
 * forwarded as project_id, and a TextWatcher shows or hides each text field's delete icon as its
 * text changes.
 */
package com.mellania.ejianli.base.project;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.TimePickerView;

/**
 * 搜索历史新任务界面
 */
public class SearchHistoryActivity extends com.mellania.ejianli.ui.BaseActivity {

    private ImageView iv_back;
    private TextView tv_start_time;
    private TextView tv_end_time;
    /**
     * Both stay null until the picker submits and go back to null on clear. While a bound is null,
     * the search sends no value for it.
     */
    private String startTime = null;
    private String endTime = null;
    private EditText edt_executive_person;
    private ImageView iv_delete_person;
    private EditText edt_task_name;
    private ImageView iv_delete_task_name;
    private EditText edt_task_result;
    private EditText edt_task_data;
    private RelativeLayout rl_start_search;
    private LinearLayout ll_search_task;
    /**
     * Read from the launching Intent in fetchIntent and forwarded unchanged. It may be null if the
     * caller did not supply it.
     */
    private String floorId;
    private String token;
    private ImageView iv_delete_task_result;

    String newTime = TimeTools.createTime(TimeTools.getCurTime());
    private ImageView iv_delete_task_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. bindView must run after setContentView so that findViewById finds the
        // views. bindListener must run after bindView because it calls methods on the bound
        // fields, which are null before then.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_history);
        fetchIntent();
        bindView();
        bindListener();
    }

    @Override
    public void onClick(View v) {
        // This one method receives clicks from every view registered in bindListener. The view id
        // picks the action, and an id with no case falls to default and does nothing.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_start_time://点击开始时间

                // 1 selects the start time and 2 selects the end time inside showTimePicker.
                showTimePicker(1);

                break;
            case R.id.tv_end_time://点击结束时间

                showTimePicker(2);

                break;
            case R.id.rl_start_search://点击开始搜索

                // Builds the search from the current state. For example, with only a task name "A"
                // typed and an end time picked, the extras are project_id, taskName "A" and
                // endTime. Person, result, template type and beginTime are left out.
                Intent intent = new Intent(this, SearchTaskListActivity.class);
                intent.putExtra("project_id", floorId);
                // The empty check uses the trimmed text. A field holding only spaces is not sent.
                if (!edt_task_name.getText().toString().trim().isEmpty()) {
                    intent.putExtra("taskName", edt_task_name.getText().toString().trim());

                }
                // Times are already in the form produced by TimeTools.createTime, so they are sent
                // without further formatting.
                if (endTime != null) {
                    intent.putExtra("endTime", endTime);

                }
                if (startTime != null) {
                    intent.putExtra("beginTime", startTime);

                }
                if (!edt_executive_person.getText().toString().trim().isEmpty()) {
                    intent.putExtra("task_user", edt_executive_person.getText().toString().trim());
                }
                if (!edt_task_result.getText().toString().trim().isEmpty()) {
                    intent.putExtra("result", edt_task_result.getText().toString().trim());
                }
                if (!edt_task_data.getText().toString().trim().isEmpty()) {
                    intent.putExtra("template_type_name", edt_task_data.getText().toString().trim());
                }


                startActivity(intent);

                break;

            case R.id.iv_delete_person:
                // Setting empty text fires this field's TextWatcher, which hides the delete icon
                // again.
                edt_executive_person.setText("");
                break;
            case R.id.iv_delete_task_name:
                edt_task_name.setText("");
                break;

            case R.id.iv_delete_task_result:
                edt_task_result.setText("");
                break;

            case R.id.iv_delete_task_data:
                edt_task_data.setText("");
                break;

            default:
                break;
        }
    }

    /**
     * 显示时间选择器
     *
     * @param timeType
     */
    private void showTimePicker(final int timeType) {
        // A new popup and picker view are built on every call. Nothing from an earlier popup
        // carries over except the startTime and endTime fields.
        PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_picker, null);
        TimePickerView tpv_base = (TimePickerView) view
                .findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);
        // A one-slot array lets the anonymous listeners share a mutable value. It stays null if
        // the user submits without moving the picker.
        final String[] picked = new String[1];
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

            @Override
            public void getTime(String time) {
                // The picked value is held until submit. Cancel or closing the popup discards it.
                picked[0] = TimeTools.createTime(time);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A picked value overwrites only the field for this timeType. If nothing was
                // picked, the previous value is kept. For example, opening the start picker after
                // a start time was already chosen and pressing submit at once shows that earlier
                // time again.
                if (picked[0] != null) {
                    if (timeType == 1) {
                        startTime = picked[0];
                    } else if (timeType == 2) {
                        endTime = picked[0];
                    }
                }
                // For display, a stored value shows the first 11 characters of its parseTimeYMDHM
                // form. When no value exists yet, the current time is stored and the first 10
                // characters are shown. Either way the field is non-null after submit.
                if (timeType == 1) {
                    if (startTime != null) {
                        tv_start_time.setText(TimeTools.parseTimeYMDHM(startTime).substring(0, 11));
                    } else {
                        startTime = TimeTools.createTime(TimeTools.getCurTime());
                        tv_start_time.setText(TimeTools.parseTimeYMDHM(startTime).substring(0, 10));
                    }
                } else if (timeType == 2) {
                    if (endTime != null) {
                        tv_end_time.setText(TimeTools.parseTimeYMDHM(endTime).substring(0, 11));
                    } else {
                        endTime = TimeTools.createTime(TimeTools.getCurTime());
                        tv_end_time.setText(TimeTools.parseTimeYMDHM(endTime).substring(0, 10));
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
                // Clear resets both bounds, whichever picker was opened, so the next search sends
                // neither beginTime nor endTime.
                tv_start_time.setText("");
                tv_end_time.setText("");
                startTime = null;
                endTime = null;
                pw_timepicker.dismiss();
            }
        });

        // Dims the activity while the popup is open. The dismiss listener below restores full
        // alpha, and every close path (submit, cancel, clear, touch outside) goes through dismiss.
        Util.setScreenAlpha(this, 0.7f);

        pw_timepicker.setContentView(view);
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        // Anchored at the bottom of the window that holds ll_search_task, which must already be
        // bound.
        pw_timepicker.showAtLocation(ll_search_task, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                -20, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                Util.setScreenAlpha(SearchHistoryActivity.this, 1.0f);
            }
        });
    }


    /**
     * 绑定事件监听器
     */
    private void bindListener() {
        // Every clickable control uses this activity as its listener, so a tap reaches onClick. An
        // id registered here without a case there does nothing.
        iv_back.setOnClickListener(this);
        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        iv_delete_person.setOnClickListener(this);
        iv_delete_task_name.setOnClickListener(this);
        iv_delete_task_result.setOnClickListener(this);
        iv_delete_task_data.setOnClickListener(this);
        rl_start_search.setOnClickListener(this);
        edt_executive_person.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This check uses the untrimmed text, so a field holding only spaces still shows
                // its delete icon even though the search skips it. INVISIBLE keeps the icon's
                // space in the layout.
                if (!edt_executive_person.getText().toString().isEmpty()) {
                    iv_delete_person.setVisibility(View.VISIBLE);
                } else {
                    iv_delete_person.setVisibility(View.INVISIBLE);
                }
            }
        });
        edt_task_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!edt_task_name.getText().toString().isEmpty()) {
                    iv_delete_task_name.setVisibility(View.VISIBLE);
                } else {
                    iv_delete_task_name.setVisibility(View.INVISIBLE);
                }
            }
        });
        edt_task_result.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!edt_task_result.getText().toString().isEmpty()) {
                    iv_delete_task_result.setVisibility(View.VISIBLE);
                } else {
                    iv_delete_task_result.setVisibility(View.INVISIBLE);
                }
            }
        });
        edt_task_data.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!edt_task_data.getText().toString().isEmpty()) {
                    iv_delete_task_data.setVisibility(View.VISIBLE);
                } else {
                    iv_delete_task_data.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void fetchIntent() {
        // getStringExtra returns null when the extra is absent. The value is logged and later
        // forwarded as project_id as it is.
        floorId = this.getIntent().getStringExtra("floorId");
        Log.i("floorId", String.valueOf(floorId));
        // Reads the saved token from SpUtils, defaulting to null when none is stored.
        token = SpUtils.getInstance(getApplicationContext()).get(
                "token", null);
    }

    /**
     * 绑定初始化
     */
    private void bindView() {
        // Assigns every field that bindListener and onClick use. An id missing from
        // activity_search_history would leave its field null and fail when its listener is set.
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        edt_executive_person = (EditText) findViewById(R.id.edt_executive_person);
        iv_delete_person = (ImageView) findViewById(R.id.iv_delete_person);
        edt_task_name = (EditText) findViewById(R.id.edt_task_name);
        iv_delete_task_name = (ImageView) findViewById(R.id.iv_delete_task_name);
        edt_task_result = (EditText) findViewById(R.id.edt_task_result);
        edt_task_data = (EditText) findViewById(R.id.edt_task_data);
        rl_start_search = (RelativeLayout) findViewById(R.id.rl_start_search);
        ll_search_task = (LinearLayout) findViewById(R.id.ll_search_task);
        iv_delete_task_result = (ImageView) findViewById(R.id.iv_delete_task_result);
        iv_delete_task_data = (ImageView) findViewById(R.id.iv_delete_task_data);
    }

}
