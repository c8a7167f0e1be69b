/*
 * Collects search criteria, a date range and a number or file-name keyword, and launches the
 * matching result screen. The received name is shown read-only. Two tabs choose the search mode by
 * setting originated to "1" or "3", restyling both tabs and relabelling the keyword field. Date
 * bounds are picked in a bottom popup built by showTimePicker and kept as strings in startTime and
 * endTime. Pressing search builds an Intent from these fields and the extras read in fetchIntent,
 * sending it to NoticeWorkDataActivity for mode "1" and to DataSearchIndependentActivity
 * otherwise.
 */
package com.mellania.ejianli.base.project.historydata;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * 搜索
 */
public class NoticeSearchActivity extends BaseActivity {
    private TextView tv_bottom;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private EditText edt_data_name;
    private ImageView iv_delete_data_name;
    private TextView tv_task_generation;
    private TextView tv_independent_data;
    private EditText edt_note;
    private ImageView iv_delete_note_name;
    private RelativeLayout rl_start_search;
    private LinearLayout ll_data_search;
    /**
     * Null means no bound is chosen, and only then is the extra left out of the search Intent. Set
     * on picker submit and reset to null by the picker's clear button.
     */
    private String startTime = null;
    private String endTime = null;
    private int searchType;
    private int TASK_GENERATION = 1;
    private int INDEPENDENT_DATA = 2;
    private String name;
    private String project_id;
    private String project_group_id;
    private String template_type_id;
    /**
     * Search mode, switched between "1" and "3" by the two tab clicks.
     */
    private String originated;
    private String taskmodle;
    private String is_meeting;
    private String meeting_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras must be read before initData, which uses name and is_meeting, and views must be
        // bound before listeners are attached.
        fetchIntent();
        bindViews();
        bindListener();
        initData();
    }

    /**
     * 初始化布局
     */
    private void initData() {
       edt_data_name.setText(name);
        // The name comes from the launching screen and cannot be edited here.
        edt_data_name.setEnabled(false);
        tv_bottom.setText("编号");
        // The screen starts with the first tab selected, matching the mode "1" that fetchIntent
        // sets.
        tv_task_generation.setTextColor(getResources().getColor(R.color.white));
        tv_task_generation.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_red));
        // Padding is set again after each background change, because setting a background drawable
        // can replace the view's padding with the drawable's own.
        tv_task_generation.setPadding(Util.dip2px(context, 20), Util.dip2px(context, 5), Util.dip2px(context, 20), Util.dip2px(context, 5));
        tv_independent_data.setTextColor(getResources().getColor(R.color.font_black));
        tv_independent_data.setBackgroundColor(getResources().getColor(R.color.white));
        tv_independent_data.setPadding(Util.dip2px(context, 20), Util.dip2px(context, 5), Util.dip2px(context, 20), Util.dip2px(context, 5));
        // These checks run in order and each overwrites the label, so a name match wins over
        // is_meeting. The label text is also sent to the result screen as its title.
        if ("1".equals(is_meeting)) {
            tv_task_generation.setText("会议资料");
        }
        if ("监理通知回复单".equals(name)) {
            tv_task_generation.setText("通知文件");
        }
        if ("监理通知".equals(name)) {
            tv_task_generation.setText("通知资料");
        }
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        project_id = intent.getStringExtra("project_id");
        project_group_id = intent.getStringExtra("project_group_id");
        template_type_id = intent.getStringExtra("template_type_id");
        //页面跳转添加信息
        taskmodle = intent.getStringExtra("taskmodle");
        is_meeting = intent.getStringExtra("is_meeting");
        meeting_name = intent.getStringExtra("meeting_name");
        // Forced to "1" whatever the extras hold, so the first tab's mode is the default.
        originated = "1";
        name = intent.getStringExtra("name");
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own clicks first; the switch then covers the ids this screen
        // registered.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_start_time:
                // Type 1 makes the picker edit the start bound, and type 2 the end bound.
                showTimePicker(1);
                break;
            case R.id.tv_end_time:
                showTimePicker(2);
                break;
            case R.id.rl_start_search:
                // Mode "1" goes to NoticeWorkDataActivity with taskmodle, is_meeting and the first
                // tab's label as title, but without template_type_id. Any other mode goes to
                // DataSearchIndependentActivity with template_type_id instead.
                if (originated.equals("1")) {
                    Intent intent = new Intent(NoticeSearchActivity.this, NoticeWorkDataActivity.class);
                    intent.putExtra("project_id", project_id);
                    intent.putExtra("project_group_id", project_group_id);
                    //页面跳转添加信息
                    intent.putExtra("taskmodle", taskmodle);
                    intent.putExtra("originated", originated);
                    intent.putExtra("is_meeting", is_meeting);
                    intent.putExtra("title", tv_task_generation.getText());

                    if (startTime != null) {
                        intent.putExtra("startTime", startTime);
                    }
                    if (endTime != null) {
                        intent.putExtra("endTime", endTime);
                    }
                    // The keyword is sent trimmed and only when something is left after trimming.
                    // For example, "  A1 " sends "A1", while "   " sends no key.
                    if (!(edt_note.getText().toString().isEmpty()) && !(edt_note.getText().toString().trim().equals(""))) {
                        intent.putExtra("key", edt_note.getText().toString().trim());
                    }

                    startActivity(intent);
                } else {
                    Intent intent = new Intent(NoticeSearchActivity.this, DataSearchIndependentActivity.class);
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
                    if (!(edt_note.getText().toString().isEmpty()) && !(edt_note.getText().toString().trim().equals(""))) {
                        intent.putExtra("key", edt_note.getText().toString().trim());
                    }

                    startActivity(intent);
                }


                break;
            case R.id.tv_task_generation:
                // Switching tabs changes only the mode and labels; the typed keyword and chosen
                // dates are kept for the next search.
                originated = "1";
                tv_bottom.setText("编号");
                edt_note.setHint("请输入编号...");
                tv_task_generation.setTextColor(getResources().getColor(R.color.white));
                tv_task_generation.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_red));
                tv_task_generation.setPadding(Util.dip2px(context, 20), Util.dip2px(context, 5), Util.dip2px(context, 20), Util.dip2px(context, 5));
                tv_independent_data.setTextColor(getResources().getColor(R.color.font_black));
                tv_independent_data.setBackgroundColor(getResources().getColor(R.color.white));
                tv_independent_data.setPadding(Util.dip2px(context, 20), Util.dip2px(context, 5), Util.dip2px(context, 20), Util.dip2px(context, 5));
                break;
            case R.id.tv_independent_data:
                // The second tab stores "3", which sends the search down the branch that is not
                // "1".
                originated = "3";
                tv_bottom.setText("文件名");
                edt_note.setHint("请输入文件名...");
                tv_independent_data.setTextColor(getResources().getColor(R.color.white));
                tv_independent_data.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_red));
                tv_independent_data.setPadding(Util.dip2px(context, 20), Util.dip2px(context, 5), Util.dip2px(context, 20), Util.dip2px(context, 5));
                tv_task_generation.setTextColor(getResources().getColor(R.color.font_black));
                tv_task_generation.setBackgroundColor(getResources().getColor(R.color.white));
                tv_task_generation.setPadding(Util.dip2px(context, 20), Util.dip2px(context, 5), Util.dip2px(context, 20), Util.dip2px(context, 5));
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
        setViewTitleAndLoad(R.layout.activity_notice_search);
        tv_bottom = (TextView) findViewById(R.id.tv_bottom);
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
        setBaseTitle("搜索");
    }

    /**
     * Builds a new popup on each call. Nothing is written to startTime or endTime until submit,
     * and clear resets both bounds whichever type opened the popup.
     */
    private void showTimePicker(final int type) {
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_picker, null);
        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);
        // The time scrolled to in this popup. It is written to a bound only on submit.
        final String[] pickedTime = new String[1];
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                // Each scroll replaces the pending value with the result of TimeTools.createTime
                // for the picked time string.
                pickedTime[0] = TimeTools.createTime(time);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // If the picker was never moved, pickedTime stays null, and the bound keeps its
                // previous value, which is simply shown again.
                if (pickedTime[0] != null) {
                    if (type == 1) {
                        startTime = pickedTime[0];
                    } else if (type == 2) {
                        endTime = pickedTime[0];
                    }
                }
                //设置时间
                if (type == 1) {
                    if (startTime != null) {
                        // Only the first 10 characters of the formatted time are shown; substring
                        // throws if the formatted text is shorter than that.
                        tv_start_time.setText(TimeTools.parseTimeYMDHM(startTime).substring(0, 10));
                    }
                } else if (type == 2) {
                    if (endTime != null) {

                        tv_end_time.setText(TimeTools.parseTimeYMDHM(endTime).substring(0, 10));
                    }
                }
                pw_timepicker.dismiss();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                pw_timepicker.dismiss();

            }
        });
        tv_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Clear empties both labels and both bounds, so the next search sends no time
                // range.
                tv_start_time.setText("");
                tv_end_time.setText("");
                startTime = null;
                endTime = null;
                pw_timepicker.dismiss();

            }
        });
        // The screen stays dimmed while the popup is up. The dismiss listener below restores full
        // alpha however the popup closes, including by an outside touch.
        Util.setScreenAlpha(NoticeSearchActivity.this, 0.7f);

        pw_timepicker.setContentView(view);
        // A non-null background is needed for outside touches and the back key to dismiss a
        // PopupWindow on older platform versions.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        // 设置可触
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        // 显示
        pw_timepicker.showAtLocation(ll_data_search, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -20, 0);
        // 添加pop窗口关闭事件
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Util.setScreenAlpha(NoticeSearchActivity.this, 1f);
            }

        });
    }
}
