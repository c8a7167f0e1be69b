/*
 * Builds the archive search form: four date-time fields, a name filter and a project choice,
 * packed into a SearchBean and passed to ShowArchiveActivity. Each time field is filled through
 * two popups in sequence. showTimePicker stores a day in date1, and its submit opens showTimeLoop.
 * showTimeLoop adds an hour and a quarter-hour and writes the resulting timestamp into the field
 * that matches the tapped view. The project comes back from BjArchiveProjectsActivity as an
 * activity result. Time fields the user never sets stay at -1, and the project stays "-1".
 */
package com.mellania.ejianli.ui.newhostory.jjgd;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.newhostory.BjArchiveProjectsActivity;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.SearchBean;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.TimePickerView;
import com.mellania.ejianli.view.wheelView.LoopView;
import com.mellania.ejianli.view.wheelView.OnItemSelectedListener;

import java.util.ArrayList;

/**
 * 资料检索
 */
public class SearchArchiveActivity extends BaseActivity {
    private TextView tv_add_time_start;
    private TextView tv_add_time_end;
    private TextView tv_archive_time_start;
    private TextView tv_archive_time_end;
    private EditText et_name;
    private Button bt_start;
    /**
     * Day chosen in the date popup, kept as the string from TimeTools.createTime; the hour popup
     * that follows reads it to build the displayed text and the timestamp.
     */
    private String date1;
    private String date2;
    /**
     * Latest value reported by the date wheel; null means the wheel has not moved since the popup
     * opened.
     */
    private String newTime;
    /**
     * Hour and minute picked in the second popup; reset to "07" and "00" whenever that popup opens
     * and after each submit.
     */
    private String gethour;
    private String getminute;
    private String createTime;
    private String gettime;
    private String name;
    private RelativeLayout rl_select_floor;
    private TextView tv_floor_name;
    /**
     * Search bounds sent in the SearchBean; -1 marks a bound the user has not set.
     */
    private long insert_start_time = -1;
    private long insert_end_time = -1;
    private long report_start_time = -1;
    private long report_end_time = -1;
    private String add_start = "";
    /**
     * Request code that ties the project-selection result back to this screen in onActivityResult.
     */
    private final int TO_SELECT_UNIT = 1;   //选择单位标识码
    private String floor_name = "";
    /**
     * "-1" is the default and is also forced back when the returned choice is flagged isProject.
     */
    private String project_id = "-1";
    private String project_group_name = "";

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.search_acchive_activity);
        setBaseTitle("资料搜索");
        bindViews();

        setListener();
    }

    private void setListener() {

        // All four time fields share the same two-step picker; the TextView passed in decides
        // which bound is written when the second popup is submitted.
        tv_add_time_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showTimePicker(3, tv_add_time_start);
            }
        });

        // 结束时间
        tv_add_time_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showTimePicker(3, tv_add_time_end);


            }
        });

        // 开始时间
        tv_archive_time_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(3, tv_archive_time_start);

            }
        });

        // 结束时间
        tv_archive_time_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showTimePicker(3, tv_archive_time_end);

            }

        });

        bt_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a null Editable so the SearchBean always gets a string name,
                // empty when nothing was typed.
                if (et_name.getText() == null) {
                    name = "";
                } else {
                    name = et_name.getText().toString();
                }
                Intent intent = new Intent(context, ShowArchiveActivity.class);
                // Bounds the user skipped are passed as -1 and the project as "-1" unless a
                // selection result changed it.
                SearchBean searchBean = new SearchBean(insert_start_time, insert_end_time, report_start_time, report_end_time, name, project_id);
                intent.putExtra("searchBean", searchBean);

                startActivity(intent);
            }
        });

        rl_select_floor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent_select_floor = new Intent(context, BjArchiveProjectsActivity.class);
                // The result arrives in onActivityResult under TO_SELECT_UNIT.
                startActivityForResult(intent_select_floor, TO_SELECT_UNIT);

            }
        });
    }

    private void bindViews() {
        tv_add_time_start = (TextView) findViewById(R.id.tv_add_time_start);
        tv_add_time_end = (TextView) findViewById(R.id.tv_add_time_end);
        tv_archive_time_start = (TextView) findViewById(R.id.tv_archive_time_start);
        tv_archive_time_end = (TextView) findViewById(R.id.tv_archive_time_end);
        et_name = (EditText) findViewById(R.id.et_name);
        bt_start = (Button) findViewById(R.id.bt_start);
        rl_select_floor = (RelativeLayout) this.findViewById(R.id.rl_select_floor);
        tv_floor_name = (TextView) this.findViewById(R.id.tv_floor_name);
        // project_group_name is still "" here, so the project label starts blank until a selection
        // returns.
        tv_floor_name.setText(project_group_name);
    }

    private void showTimePicker(final int type, final TextView textView) {
        // Cleared so that a value from an earlier popup is not reused when this wheel is left
        // untouched.
        newTime = null;
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_picker, null);
        final TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);

        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                // Every wheel change overwrites newTime, so only the last position before submit
                // counts.
                newTime = TimeTools.createTime(time);


            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (type == 3) {
                    // newTime is reset each time a picker opens, so the current date is used if
                    // this picker has reported no change.
                    if (newTime != null) {
                        textView.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
                        date1 = newTime;
                    } else {
                        date1 = TimeTools.createTime(TimeTools.getCurTime());
                        textView.setText(TimeTools.parseTime(date1, TimeTools.ZI_YMD));
                    }
                }

                pw_timepicker.dismiss();
                // Dismisses the date popup and chains straight into the hour popup for the same
                // TextView. This means a time field is only set after both popups are submitted.
                // Cancelling the date popup leaves the field unchanged.
                showTimeLoop(2, textView);


            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });

        // Dims the screen while the popup is shown; the dismiss listener below restores full
        // opacity.
        Util.setScreenAlpha(this, 0.7f);
        pw_timepicker.setContentView(view);//设置pop显示的内容
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable()); //pop的背景
        pw_timepicker.setFocusable(true);//点击空白消失
        pw_timepicker.setOutsideTouchable(true);//设置外部可点
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);//设置动画
        // tv_add_time_start only serves as a window anchor; the popup sits at the screen bottom
        // whichever field opened it.
        pw_timepicker.showAtLocation(tv_add_time_start, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {


            @Override
            public void onDismiss() {
                Util.setScreenAlpha(SearchArchiveActivity.this, 1f);

            }
        });
    }

    private void showTimeLoop(final int type, final TextView textView) {
        // Defaults match the wheels' start positions: hour index 6 is "7" and minute index 0 is
        // "00". Submitting without scrolling therefore gives "07:00".
        getminute = "00";
        gethour = "07";
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_loop, null);
        LoopView loopView1 = (LoopView) view.findViewById(R.id.loop_leftview);
        LoopView loopView2 = (LoopView) view.findViewById(R.id.loop_rightview);


        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        final ArrayList<String> list1 = new ArrayList<String>();

        list1.add("00");
        list1.add("15");
        list1.add("30");
        list1.add("45");

        final ArrayList<String> list2 = new ArrayList<String>();
        // Hours are "1" to "24" without zero padding, so index i maps to hour i + 1.
        for (int i = 1; i <= 24; i++) {
            list2.add("" + i);
        }
        loopView2.setItems(list1);
        loopView2.setTextSize(18);

        loopView2.setInitPosition(0);
        loopView2.setViewPadding(20, 5, 20, 5);

        loopView1.setItems(list2);
        loopView1.setTextSize(18);
        // Position 6 shows "7", in line with the "07" default set above.
        loopView1.setInitPosition(6);
        loopView1.setViewPadding(20, 5, 20, 5);
        loopView1.setListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                // A wheel index maps to a list value; for example, index 14 gives "15", and with
                // minute index 2 ("30") the time becomes "15:30".
                gethour = list2.get(index);
                Log.e("tag", gethour + "www");

            }
        });

        loopView2.setListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                getminute = list1.get(index);
                Log.e("tag", getminute + "hhh");

            }
        });


        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Falls back to the defaults if a listener ever stored an empty value.
                if (TextUtils.isEmpty(getminute)) {
                    getminute = "00";
                }
                if (TextUtils.isEmpty(gethour)) {
                    gethour = "07";

                }
                gettime = gethour + ":" + getminute;
                // Builds today's date from the first 12 characters of the current time string plus
                // the picked hour and minute, then parses it with the matching Chinese-format
                // pattern into a timestamp string.
                createTime = "" + TimeTools.date2TimeStamp(TimeTools.getCurTime().substring(0, 12) + gettime + ":00", "yyyy年MM月dd日 HH:mm:ss");
                Log.e("tag", "" + createTime);

                if (type == 2) {
                    if (!TextUtils.isEmpty(createTime)) {
                        // The shown text uses the day from date1, not today, followed by the
                        // picked time, for example the chosen date in ZI_YMD form plus " 15:30".
                        String time = TimeTools.parseTime(date1, TimeTools.ZI_YMD) + " " + gettime;
                        textView.setText(time);

                        // Parses the displayed text back with ZI_YMD_HM, so the stored bound
                        // matches exactly what the user sees.
                        long time_show = TimeTools.date2TimeStamp(time, TimeTools.ZI_YMD_HM);
                        // The id of the tapped view selects which of the four search bounds
                        // receives the timestamp.
                        switch (textView.getId()) {
                            case R.id.tv_add_time_start:
                                insert_start_time = time_show;
                                break;
                            case R.id.tv_add_time_end:
                                insert_end_time = time_show;
                                break;
                            case R.id.tv_archive_time_start:
                                report_start_time = time_show;
                                break;
                            case R.id.tv_archive_time_end:
                                report_end_time = time_show;
                                break;
                        }
                        date2 = createTime;
                    }

                }
                // Reset so the next time field starts from the defaults again.
                getminute = "00";
                gethour = "07";

                pw_timepicker.dismiss();


            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });

        Util.setScreenAlpha(this, 0.7f);
        pw_timepicker.setContentView(view);//设置pop显示的内容
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable()); //pop的背景
        pw_timepicker.setFocusable(true);//点击空白消失
        pw_timepicker.setOutsideTouchable(true);//设置外部可点
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);//设置动画
        pw_timepicker.showAtLocation(tv_add_time_start, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {


            @Override
            public void onDismiss() {
                Util.setScreenAlpha(SearchArchiveActivity.this, 1f);

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 选择单位
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection leaves the previous project and label untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TO_SELECT_UNIT:
                    floor_name = data.getStringExtra("name");
                    project_id = data.getStringExtra("id");
                    tv_floor_name.setText(floor_name);

                    // When the returned entry is flagged as a project, the id is replaced by "-1"
                    // even though its name is still shown.
                    boolean isProject = data.getBooleanExtra("isProject", false);
                    if (isProject) {
                        project_id = "-1";
                    }

                    // 保存到sPutils中
                    SpUtils.getInstance(context).save("archive_project_id", project_id);

                    break;

            }
        }


    }
}
