/*
 * Lets the user pick an inspection period as a day, a week or a month, and returns the chosen
 * label to the calling screen. Three toggle icons switch the mode, which is kept in processType.
 * The mode decides whether the date picker or the year/week pickers are visible. The picker
 * listeners keep the day, month, year and week strings current, and tvTime always shows the label
 * for the active mode. The finish button sends that label and the mode code back as the activity
 * result.
 */
package com.mellania.ejianli.ui.processcheck;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.NewJournalPickerView;
import com.mellania.ejianli.view.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * - 巡检类型
 */
public class ProcessTypeActivity extends BaseActivity {
    private ImageView ivInspectionDay;
    private ImageView ivInspectionWeek;
    private ImageView ivInspectionMonth;
    private TextView tvTime;
    private TimePickerView timePicker;
    private LinearLayout llTimePicker;
    private LinearLayout llTimeWeek;
    private TextView tvYear;
    private NewJournalPickerView weekYear;
    private NewJournalPickerView weekMonth;
    private TextView tvFinish;
    private RelativeLayout rlBack;

    private String processType = "2";//2:天,3:周,4:月
    private String timeDay = "";
    private String timeWeek = "";
    private String timeMonth = "";
    /**
     * Day and month strings are cut from the current time in onCreate and then from the date
     * picker. Year and week labels come from the year and week pickers.
     */
    private String timeYear = "";

    /**
     * Filled once by setYearData. weekList is rebuilt on each year change.
     */
    private List<String> yearList = new ArrayList<String>();
    private List<String> weekList = new ArrayList<String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_inspection_type, R.id.ll_top, 0);
        bindView();

        // timeYear must be set before setYearData, because the year and week lists are built from
        // it.
        timeYear = TimeTools.getCurTime().substring(0, 4);
        timeDay = TimeTools.getCurTime().substring(0, 11);
        timeMonth = TimeTools.getCurTime().substring(0, 8);
        setListener();
        setYearData();
        // Called last so the screen opens in day mode, replacing the week label that setWeekData
        // wrote into tvTime.
        initData();
    }

    private void bindView() {
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        ivInspectionDay = (ImageView) findViewById(R.id.iv_inspection_day);
        ivInspectionWeek = (ImageView) findViewById(R.id.iv_inspection_week);
        ivInspectionMonth = (ImageView) findViewById(R.id.iv_inspection_month);
        tvTime = (TextView) findViewById(R.id.tv_time);
        timePicker = (TimePickerView) findViewById(R.id.time_picker);
        llTimePicker = (LinearLayout) findViewById(R.id.ll_time_picker);
        llTimeWeek = (LinearLayout) findViewById(R.id.ll_time_week);
        tvYear = (TextView) findViewById(R.id.tv_year);
        weekYear = (NewJournalPickerView) findViewById(R.id.week_year);
        weekMonth = (NewJournalPickerView) findViewById(R.id.week_month);
        tvFinish = (TextView) findViewById(R.id.tv_finish);
    }

    private void initData() {
        setSelect(ivInspectionDay);
        tvTime.setText(timeDay);
    }

    private void setYearData() {
        // Lists 50 years, 2010 to 2059. If the current year is outside that range, location stays
        // 0 and 2010 is selected.
        int year = 2010;

        int location = 0;
        for (int i = 0; i < 50; i++) {
            yearList.add(year + i + "");
            if (timeYear.equals(year + i + "")) {
                location = i;
            }
        }
        weekYear.setData(yearList);
        weekYear.setSelected(location);
        // Builds the week list for the selected year, which also resets timeWeek to week 1.
        setWeekData();
    }


    /**
     * Keeps exactly one mode icon selected.
     */
    private void setSelect(ImageView imageView) {
        ivInspectionDay.setSelected(false);
        ivInspectionWeek.setSelected(false);
        ivInspectionMonth.setSelected(false);
        imageView.setSelected(true);
    }

    private void setListener() {
        rlBack.setOnClickListener(this);
        ivInspectionDay.setOnClickListener(this);
        ivInspectionMonth.setOnClickListener(this);
        ivInspectionWeek.setOnClickListener(this);
        tvFinish.setOnClickListener(this);

        timePicker.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                // Both strings update whatever the mode, so switching between day and month later
                // shows the last picked date. In week mode the label is left unchanged.
                timeDay = time.substring(0, 11);
                timeMonth = time.substring(0, 8);

                if ("2".equals(processType)) {
                    tvTime.setText(timeDay);
                } else if ("4".equals(processType)) {
                    tvTime.setText(timeMonth);
                }
            }
        });

        weekYear.setOnSelectListener(new NewJournalPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // A new year rebuilds the weeks and sets the selection back to week 1.
                timeYear = text;
                setWeekData();
            }
        });
        weekMonth.setOnSelectListener(new NewJournalPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // The week picker passes back the full label text, such as "第05周(...)", which is
                // shown after the year.
                timeWeek = text;
                tvTime.setText(timeYear + "年" + timeWeek);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_finish:
                // The launching intent is reused as the result, so its original extras are sent
                // back as well.
                Intent intent = getIntent();
                // A blank label blocks finishing and shows a toast instead.
                if (!TextUtils.isEmpty(tvTime.getText().toString().trim())) {
                    intent.putExtra("process_period", tvTime.getText().toString().trim());
                    intent.putExtra("processType", processType);

                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.shortgmsg(this, "请选择周期");
                }
                break;
            case R.id.iv_inspection_day:
                setSelect(ivInspectionDay);
                llTimePicker.setVisibility(View.VISIBLE);
                llTimeWeek.setVisibility(View.GONE);
                // The picker type codes 2 and 6 are passed as they are to TimePickerView.
                timePicker.setPickerType(2);
                processType = "2";
                tvTime.setText(timeDay);
                break;
            case R.id.iv_inspection_week:
                setSelect(ivInspectionWeek);
                llTimeWeek.setVisibility(View.VISIBLE);
                llTimePicker.setVisibility(View.GONE);
                processType = "3";
                // No picker type is set here, because week mode uses the separate year and week
                // pickers.
                tvTime.setText(timeYear + "年" + timeWeek);

                break;
            case R.id.iv_inspection_month:
                setSelect(ivInspectionMonth);
                llTimePicker.setVisibility(View.VISIBLE);
                llTimeWeek.setVisibility(View.GONE);
                timePicker.setPickerType(6);
                processType = "4";
                tvTime.setText(timeMonth);
                break;
        }
    }

    /**
     * Rebuilds the week labels for timeYear. getDay first adds week 1 and returns an offset. Weeks
     * from 2 on are then added one at a time until week 53, or stop once a week from 10 on ends in
     * January.
     */
    private void setWeekData() {
        weekList.clear();
        // Must run after clear(), because getDay appends week 1 to weekList.
        String day = getDay(timeYear);
        // Deprecated Date takes year minus 1900 and a zero-based month. With Jan 1 on a Monday,
        // day is 7, so this gives Jan 8, the start of week 2.
        Date sDate = new Date(Integer.parseInt(timeYear) - 1900, 0, Integer.parseInt(day) + 1);
        Date eDate;

        int location = 0;
        for (int i = 2; i < 54; i++) {
            // The span added here and the one added at the next start date come from TimeTools,
            // and their units aren't shown here.
            eDate = TimeTools.addDateTime(sDate, 144);
            String sstr = TimeTools.formatDateTime(sDate, TimeTools.ZI_YMD);
            String estr = TimeTools.formatDateTime(eDate, TimeTools.ZI_YMD);
            // Numbers below 10 get a leading zero, matching the "第01周" label built by getDay.
            if (i < 10) {
                weekList.add("第0" + i + "周(" + sstr.substring(5, 11) + "-" + estr.substring(5, 11) + ")");
            } else {
                // From week 10 on, a week whose end month is 01 belongs to the next year, so the
                // list stops there.
                if (Integer.parseInt(estr.substring(5, 7)) == 1) {
                    break;
                }
                weekList.add("第" + i + "周(" + sstr.substring(5, 11) + "-" + estr.substring(5, 11) + ")");
            }
            sDate = TimeTools.addDateTime(eDate, 24);
            // The entry just added is at index i - 1, since week 1 sits at index 0. After a year
            // change, timeWeek holds the week 1 label, so nothing matches and location stays 0.
            if (timeWeek.equals(weekList.get(i - 1))) {
                location = i - 1;
            }
        }
        weekMonth.setData(weekList);
        weekMonth.setSelected(location);
        tvTime.setText(timeYear + "年" + timeWeek);
    }


    /**
     * Returns the number of days to add to Jan 0 to reach the Monday that starts week 2. As a side
     * effect it sets timeWeek and adds week 1, the Monday-to-Sunday span containing Jan 1. For
     * example, Jan 1 on a Tuesday gives week 1 as Dec 31 to Jan 6, and day 6 leads to Jan 7.
     */
    private String getDay(String pTime) {
        String s = pTime + "-01-01";
        int iWeek = 0;
        String day = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(s));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        iWeek = c.get(Calendar.DAY_OF_WEEK);
        switch (iWeek) {
            case Calendar.SUNDAY:
                timeWeek = "第01周(12月26日-01月01日)";
                weekList.add(timeWeek);
                day = "1";
                break;
            case Calendar.MONDAY:
                timeWeek = "第01周(01月01日-01月07日)";
                weekList.add(timeWeek);
                day = "7";
                break;
            case Calendar.TUESDAY:
                timeWeek = "第01周(12月31日-01月06日)";
                weekList.add(timeWeek);
                day = "6";
                break;
            case Calendar.WEDNESDAY:
                timeWeek = "第01周(12月30日-01月05日)";
                weekList.add(timeWeek);
                day = "5";
                break;
            case Calendar.THURSDAY:
                timeWeek = "第01周(12月29日-01月04日)";
                weekList.add(timeWeek);
                day = "4";
                break;
            case Calendar.FRIDAY:
                timeWeek = "第01周(12月28日-01月03日)";
                weekList.add(timeWeek);
                day = "3";
                break;
            case Calendar.SATURDAY:
                timeWeek = "第01周(12月27日-01月02日)";
                weekList.add(timeWeek);
                day = "2";
                break;
        }

        return day;
    }

    /**
     * Counts weeks starting on Monday, and week 1 must hold 7 days of the year. So week 1 is the
     * first full Monday-to-Sunday week, and days before it fall in the last week of the previous
     * year.
     */
    public static int getWeekOfYear(Date date) {
        Calendar c = new GregorianCalendar();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.setMinimalDaysInFirstWeek(7);
        c.setTime(date);
        return c.get(Calendar.WEEK_OF_YEAR);
    }

}
