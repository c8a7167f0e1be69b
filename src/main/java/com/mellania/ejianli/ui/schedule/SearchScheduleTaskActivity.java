/*
 * Collects search criteria for schedule tasks (a plan name, a note name and an optional start/end
 * date range) and opens SearchScheduleTaskListActivity with them. onCreate reads the rang extra,
 * finds the views and attaches click handlers. The two date fields open a bottom popup holding a
 * TimePickerView: its change listener writes newTime, and its submit button copies that value into
 * start_time or end_time. The search button forwards the date range only when both ends are set,
 * forwards each text filter only when it is non-empty, and always forwards rang unchanged.
 */
package com.mellania.ejianli.ui.schedule;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.TimePickerView;

public class SearchScheduleTaskActivity extends BaseActivity {




    /**
     * Markers passed to showTimePicker so the shared submit handler knows which of the two date
     * fields to fill.
     */
    private int START_TIME = 1;
    private int END_TIME = 2;
    private EditText edt_plan_name;
    private LinearLayout ll_search_task;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private ImageView iv_delete_person;
    private EditText edt_note_name;
    private ImageView iv_delete_task_name;
    private RelativeLayout rl_start_search;
    /**
     * Set by the picker's change listener and cleared each time a picker opens, so it only holds
     * the time picked in the current popup.
     */
    private String newTime;
    /**
     * Hold picker results in the form TimeTools.createTime produces; both stay null until a submit
     * and are set back to null by the clear button.
     */
    private String start_time;
    private String end_time;
    /**
     * Integer read from the launching intent (0 when absent) and passed through unchanged to the
     * result list.
     */
    private int rang;
    private String sm_name;
    private String file_name;
    private String project_group_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_search_schedule_task);
        setBaseTitle("搜索任务");
        // fetchIntent runs before the views are bound; bindListener must follow bindViews because
        // its handlers use the bound views.
        fetchIntent();
        bindViews();
        bindListener();
    }

    private void bindListener() {
        tv_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(START_TIME);
            }



        });
        tv_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(END_TIME);
            }
        });

        rl_start_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchScheduleTaskListActivity.class);
                // A range is sent only when both ends were chosen, so picking just a start date
                // sends no date filter at all.
                if (start_time != null && end_time != null) {
                    intent.putExtra("start_time", start_time);
                    intent.putExtra("end_time", end_time);
                }
                // Blank text fields are left out of the intent, so the list screen reads null for
                // them and skips those query parameters.
                if (!StringUtil.isNullOrEmpty(edt_plan_name.getText().toString())) {
                    intent.putExtra("file_name", edt_plan_name.getText().toString());
                }
                if (!StringUtil.isNullOrEmpty(edt_note_name.getText().toString())) {
                    intent.putExtra("sm_name", edt_note_name.getText().toString());
                }
                intent.putExtra("rang", rang);
                startActivity(intent);
            }
        });


    }

    private void bindViews() {
        ll_search_task = (LinearLayout) findViewById(R.id.ll_search_task);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        edt_plan_name = (EditText) findViewById(R.id.edt_plan_name);
        iv_delete_person = (ImageView) findViewById(R.id.iv_delete_person);
        edt_note_name = (EditText) findViewById(R.id.edt_note_name);
        iv_delete_task_name = (ImageView) findViewById(R.id.iv_delete_task_name);
        rl_start_search = (RelativeLayout) findViewById(R.id.rl_start_search);
    }


    private void fetchIntent() {
        Intent intent = getIntent();
        // Defaults to 0 when the caller sends no rang extra.
        rang = intent.getIntExtra("rang", 0);
    }


    /**
     * 弹出时间选择框
     */
    private void showTimePicker(final int type) {
        newTime = null;
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(LayoutParams.MATCH_PARENT);

        View view = View.inflate(context, R.layout.pw_show_time_picker, null);
        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);

        // 注册事件
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

            @Override
            public void getTime(String time) {
                // Each change converts the picker's text through TimeTools.createTime, so newTime
                // is already in the same stored form as start_time and end_time.
                newTime = TimeTools.createTime(time);
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the user submits without moving the picker, newTime is still null and the
                // current time is used instead: its createTime form is stored and the first 11
                // characters of getCurTime are shown.
                if (type == START_TIME) {
                    if (newTime != null) {
                        tv_start_time.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
                        start_time = newTime;
                    } else {
                        start_time = TimeTools.createTime(TimeTools.getCurTime());
                        tv_start_time.setText(TimeTools.getCurTime().substring(0, 11));
                    }
                } else if (type == END_TIME) {
                    if (newTime != null) {
                        tv_end_time.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
                        end_time = newTime;
                    } else {
                        end_time = TimeTools.createTime(TimeTools.getCurTime());
                        tv_end_time.setText(TimeTools.getCurTime().substring(0, 11));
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
        // Clear resets both ends of the range, whichever field opened this popup, so the next
        // search sends no date filter.
        tv_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_start_time.setText("");
                tv_end_time.setText("");
                start_time = null;
                end_time = null;
                pw_timepicker.dismiss();
            }
        });

        // Dims the activity while the popup is up; the dismiss listener restores full alpha, so
        // submit, cancel, clear and an outside touch all undo the dimming.
        Util.setScreenAlpha(SearchScheduleTaskActivity.this, 0.7f);
        pw_timepicker.setContentView(view);

        // Giving a non-null background together with focusable and outside-touchable lets a touch
        // outside the popup close it.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());

        pw_timepicker.setFocusable(true);//获取焦点
        pw_timepicker.setOutsideTouchable(true);//设置点击其他区域时popupwindow饿dissmiss掉
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);

        // Anchored to the root layout at the bottom edge at full width, matching the bottom
        // slide-in animation style.
        pw_timepicker.showAtLocation(ll_search_task, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                0);

        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Util.setScreenAlpha(SearchScheduleTaskActivity.this, 1f);
            }
        });
    }


}
