/*
 * Builds the filter screen for a notice-statistics report and passes the chosen filters to
 * DoorWebDepartmentActivity. onCreate binds views and sets their defaults, reads notice_type from
 * the launching intent and wires the click handlers. It then fills the year wheel and, from that,
 * the week wheel for the current year. Taps on the specialty and status rows, the
 * month/week/interval radios, the date popups and the company list each write into fields of this
 * activity. btn_ok reads those fields, derives dateType, year and monthOrWeek, and starts the
 * report list with them as extras.
 */
package com.mellania.ejianli.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.NoticeCompanyBean;
import com.mellania.ejianli.ui.personnel.DoorWebDepartmentActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.NewJournalPickerView;
import com.mellania.ejianli.view.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 通知---通知情况时间维度的活动页面
 */
public class InformConditionTimeActivity extends BaseActivity {

    private TextView tvStartTime;
    private TextView tvEndTime;
    private Button btnOk;
    /**
     * Passed as the type argument to showTimePicker; 1 makes submit write start_time, 2 makes it
     * write end_time.
     */
    private final int START_TIME = 1;
    private final int END_TIME = 2;
    /**
     * Holds the latest value from whichever picker popup is open; both popups write it when they
     * open and on every wheel change, and their submit reads it.
     */
    private String newTime;
    private LinearLayout llStartTime;
    /**
     * Set only by showTimePicker's submit and sent as startDate by btn_ok, so it is still null if
     * no start date was ever submitted.
     */
    private String start_time;
    private String end_time;
    private LinearLayout ll_inform_zhuanye;   //专业的线性布局
    private LinearLayout ll_inform_status;    //状态的线性布局
    /**
     * -1 is also the value that clicking the first option (child 1) produces, so the default
     * highlight and the value agree.
     */
    private int zhuanyeType = -1;          //这里是专业的type
    private LinearLayout ll_time_week;
    /**
     * Filled by btn_ok only for the month or week dimension; otherwise it keeps whatever an
     * earlier press left in it.
     */
    private String year;
    private List<String> yearList = new ArrayList<>();
    private NewJournalPickerView weekYear;
    /**
     * Week labels for timeYear, rebuilt by setWeekData; index 0 is week 1 added by getDay, and
     * index n-1 is week n.
     */
    private List<String> weekList = new ArrayList<>();
    private NewJournalPickerView weekMonth;
    /**
     * Epoch-seconds text submitted from the month popup; btn_ok parses it to get the year and
     * month.
     */
    private String month_time;
    private String timeDay = "";
    /**
     * Label of the selected week, such as 第05周(...); its characters 1-2 give the two-digit week
     * number that is sent as monthOrWeek.
     */
    private String timeWeek = "";
    private String timeMonth = "";
    /**
     * Four-digit year shown in the year wheel; onCreate sets it from the current time before any
     * week list is built.
     */
    private String timeYear = "";
    private String monthOrWeek;
    /**
     * 0 when no month or week is chosen and for the interval dimension, 1 for month, 2 for week;
     * set in btn_ok.
     */
    private int dateType = 0;        //时间维度
    /**
     * -3 is also the value that the first status option produces; later options produce 0, 1 and
     * so on.
     */
    private int statusType = -3;     //通知状态


    /**
     * 时间维度
     */
    private RadioButton rb_month;
    private RadioButton rb_week;
    private RadioButton rb_time_interval;

    private TextView tv_month_time;
    private TextView tv_week_time;

    private RadioButton rb_send_comp;
    private RadioButton rb_receive_comp;

    private TextView tv_send_company;    //发送公司
    private TextView tv_compare_statistics;   //比较统计
    private NoticeCompanyBean.MsgBean.UnitsBean unitBean;
    /**
     * Tells onActivityResult which field a chosen company fills; it is set to 1 when the
     * send-company list is opened.
     */
    private int companyShow;
    /**
     * Sent only when reportType is 1; it becomes "0" when the list returns no company.
     */
    private String unit_id;
    private String reciveUnit;   //接收公司
    /**
     * 1 for the send-company report, 2 for the receive/compare report; btn_ok recomputes it from
     * the radios, and only 1 adds status and unit_id to the intent.
     */
    private int reportType = 2;  //报表类型
    /**
     * Read from the launching intent, 0 when missing, and forwarded unchanged.
     */
    private int notice_type = 0; //通知类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.informreport);

        setBaseTitle("通知情况统计报表");
        bindViews();
        fetchIntent();
        bindListeners();
        // timeYear must be set before setYearData, which selects the matching year row and,
        // through setWeekData, passes it to Integer.parseInt; the first four characters of the
        // current time are taken as the year.
        timeYear = TimeTools.getCurTime().substring(0, 4);
        setYearData();

    }

    private void fetchIntent() {
        notice_type = getIntent().getIntExtra("notice_type", 0);
    }

    /**
     * Looks up the views and applies the default state: first option highlighted in the specialty
     * and status rows, month dimension with only the month field enabled, and send-company report
     * with only the send-company field enabled.
     */
    private void bindViews() {
        llStartTime = (LinearLayout) findViewById(R.id.ll_start_time);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        btnOk = (Button) findViewById(R.id.btn_ok);

        //1.专业的控件
        ll_inform_zhuanye = (LinearLayout) findViewById(R.id.ll_inform_zhuanye_zongjian_new_inform);

        //2.状态的控件
        ll_inform_status = (LinearLayout) findViewById(R.id.ll_inform_status);

        //时间维度、发送公司、比较统计
        rb_month = (RadioButton) findViewById(R.id.rb_month);
        rb_week = (RadioButton) findViewById(R.id.rb_week);
        rb_time_interval = (RadioButton) findViewById(R.id.rb_time_interval);

        rb_send_comp = (RadioButton) findViewById(R.id.rb_send_comp);
        rb_receive_comp = (RadioButton) findViewById(R.id.rb_receive_comp);
        tv_month_time = (TextView) findViewById(R.id.tv_month_time);  //选择月
        tv_week_time = (TextView) findViewById(R.id.tv_week_time);    //选则周

        tv_send_company = (TextView) findViewById(R.id.tv_send_company);  //发送公司
        tv_compare_statistics = (TextView) findViewById(R.id.tv_compare_statistics);   //比较统计

        //周维度
        ll_time_week = (LinearLayout) findViewById(R.id.ll_time_week);
        weekYear = (NewJournalPickerView) findViewById(R.id.week_year);
        weekMonth = (NewJournalPickerView) findViewById(R.id.week_month);


        /*专业设置：默认全部suoyin1*/
        ((TextView) ll_inform_zhuanye.getChildAt(1)).setTextColor(getResources().getColor(R.color.base_title_bg));
        /*状态设置：默认全部suoyin1*/
        ((TextView) ll_inform_status.getChildAt(1)).setTextColor(getResources().getColor(R.color.base_title_bg));

        /* 时间维度：默认月*/
        rb_month.setChecked(true);
        rb_week.setChecked(false);
        rb_time_interval.setChecked(false);
        tv_month_time.setEnabled(true);
        tv_week_time.setEnabled(false);
        tvStartTime.setEnabled(false);
        tvEndTime.setEnabled(false);

        /*报表类型：默认发送公司*/
        rb_send_comp.setChecked(true);
        rb_receive_comp.setChecked(false);
        tv_send_company.setEnabled(true);
        tv_compare_statistics.setEnabled(false);
    }


    /**
     * Routes the fields, radios and button to onClick, and installs per-option listeners on the
     * specialty and status rows and on both wheels.
     */
    private void bindListeners() {
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        tv_month_time.setOnClickListener(this);
        tv_week_time.setOnClickListener(this);

        tv_send_company.setOnClickListener(this);
        tv_compare_statistics.setOnClickListener(this);

        btnOk.setOnClickListener(this);

        //时间维度点击事件、报表类型、月维度、周维度、时间段的点击事件
        rb_month.setOnClickListener(this);
        rb_week.setOnClickListener(this);
        rb_time_interval.setOnClickListener(this);

        rb_send_comp.setOnClickListener(this);
        rb_receive_comp.setOnClickListener(this);


        // Child 0 gets no listener; each option's tag stores its child index for the handler to
        // read.
        for (int i = 1; i < ll_inform_zhuanye.getChildCount(); i++) {
            TextView tv = (TextView) ll_inform_zhuanye.getChildAt(i);
            tv.setTag(i);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    Log.e("TAG", "index=" + index);
                    // Maps the child index to a specialty type: 1 gives -1, 2 gives 1, 3 gives 2,
                    // so the value 0 is never produced.
                    if (index > 1) {
                        zhuanyeType = index - 1;
                    } else {
                        zhuanyeType = index - 2;
                    }

                    Log.e("TAG", "专业Type=" + zhuanyeType);
                    // Recolours every option so that only the tapped one uses the highlight
                    // colour.
                    for (int i = 1; i < ll_inform_zhuanye.getChildCount(); i++) {
                        TextView tv = (TextView) ll_inform_zhuanye.getChildAt(i);
                        if (i == index) {
                            tv.setTextColor(getResources().getColor(R.color.base_title_bg));
                        } else {
                            tv.setTextColor(getResources().getColor(R.color.font_gray));
                        }
                    }
                }
            });
        }

        //遍历设置状态的点击事件
        for (int i = 1; i < ll_inform_status.getChildCount(); i++) {
            TextView tv = (TextView) ll_inform_status.getChildAt(i);
            tv.setTag(i);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    Log.e("TAG", "index=Status=" + index);
                    // Maps the child index to a status type: 1 gives -3, 2 gives 0, 3 gives 1.
                    if (index > 1) {
                        statusType = index - 2;
                    } else {
                        statusType = index - 4;
                    }

                    Log.e("TAG", "状态Type=" + statusType);
                    for (int i = 1; i < ll_inform_status.getChildCount(); i++) {
                        TextView tv = (TextView) ll_inform_status.getChildAt(i);
                        if (i == index) {
                            tv.setTextColor(getResources().getColor(R.color.base_title_bg));
                        } else {
                            tv.setTextColor(getResources().getColor(R.color.font_gray));
                        }
                    }
                }
            });
        }

        //选择年
        weekYear.setOnSelectListener(new NewJournalPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                timeYear = text;
                setWeekData();
            }
        });

        //选择周
        weekMonth.setOnSelectListener(new NewJournalPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                timeWeek = text;
                tv_week_time.setText(timeYear + "年" + timeWeek);

            }
        });
    }


    /**
     * Rebuilds weekList for timeYear: getDay adds week 1 and returns the January day on which it
     * ends, then the loop appends seven-day weeks from the next day on, stopping after week 53 or
     * when a week would end in January.
     */
    private void setWeekData() {
        weekList.clear();
        String day = getDay(timeYear);
        // The Date constructor takes the year minus 1900 and a zero-based month, so this is
        // January (day+1) of timeYear, the Monday after week 1; if January 1 is a Monday, getDay
        // returns 7 and week 2 starts on January 8.
        Date sDate = new Date((Integer.parseInt(timeYear) - 1900), 0, Integer.parseInt(day) + 1);
        int location = 0;
        for (int i = 2; i < 54; i++) {
            // 144 is 6 × 24, and the next start below adds 24 more, so each entry spans seven
            // consecutive days, as the six-days note says.
            Date eDate = TimeTools.addDateTime(sDate, 144);//6天以后
            String sstr = TimeTools.formatDateTime(sDate, TimeTools.ZI_YMD);
            String estr = TimeTools.formatDateTime(eDate, TimeTools.ZI_YMD);
            // Weeks 2-9 get a zero-padded number so that every label has the two digits that
            // btn_ok reads with substring(1, 3).
            if (i < 10) {
                weekList.add("第0" + i + "周(" + sstr.substring(5, 11) + "-" + estr.substring(5, 11) + ")");
            } else {
                // From week 10 on, a week whose end falls in January belongs to the next year, so
                // the list stops there; characters 5-6 of the formatted end date are its month.
                if (Integer.parseInt(estr.substring(5, 7)) == 1) {
                    break;
                }
                weekList.add("第" + i + "周(" + sstr.substring(5, 11) + "-" + estr.substring(5, 11) + ")");
            }

            // The next week starts the day after this one ends.
            sDate = TimeTools.addDateTime(eDate, 24);
            // Entry i-1 is the label just added, since week 1 sits at index 0; the row matching
            // timeWeek becomes the wheel's selection, otherwise row 0.
            if (timeWeek.equals(weekList.get(i - 1))) {
                location = i - 1;
            }
        }
        weekMonth.setData(weekList);
        weekMonth.setSelected(location);

        // timeWeek here is the week-1 label that getDay has just set.
        tv_week_time.setText(timeYear + "年" + timeWeek);
    }

    /**
     * Finds the weekday of January 1 of pTime and picks the Monday-to-Sunday week 1 that contains
     * it; it appends that label to weekList, sets timeWeek to it and returns the January day on
     * which the week ends, so it must run after weekList.clear().
     */
    private String getDay(String pTime) {
        String s = pTime + "-01-01";
        String day = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();

        // On a parse failure the stack trace is printed and the Calendar keeps the current date,
        // so today's weekday is used instead.
        try {
            c.setTime(format.parse(s));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday): a Sunday January 1 gives week 1 as
        // December 26 to January 1 and day 1, and a Tuesday gives December 31 to January 6 and day
        // 6.
        switch (c.get(Calendar.DAY_OF_WEEK)) {
            case 1:
                timeWeek = "第01周(12月26日-01月01日)";
                weekList.add(timeWeek);
                day = 1 + "";
                break;
            case 2:
                timeWeek = "第01周(01月01日-01月07日)";
                weekList.add(timeWeek);
                day = 7 + "";
                break;
            case 3:
                timeWeek = "第01周(12月31日-01月06日)";
                weekList.add(timeWeek);
                day = 6 + "";
                break;
            case 4:
                timeWeek = "第01周(12月30日-01月05日)";
                weekList.add(timeWeek);
                day = 5 + "";
                break;
            case 5:
                timeWeek = "第01周(12月29日-01月04日)";
                weekList.add(timeWeek);
                day = 4 + "";
                break;
            case 6:
                timeWeek = "第01周(12月28日-01月03日)";
                weekList.add(timeWeek);
                day = 3 + "";
                break;
            case 7:
                timeWeek = "第01周(12月27日-01月02日)";
                weekList.add(timeWeek);
                day = 2 + "";
                break;

        }

        return day;
    }

    /**
     * Handles only the company list opened with request code 5; other codes, cancelled results and
     * missing data leave everything unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //从发送公司的列表跳转过来
        if (requestCode == 5 && resultCode == RESULT_OK && data != null) {
            unitBean = (NoticeCompanyBean.MsgBean.UnitsBean) data.getSerializableExtra("company_info");
            // No company in the result means all companies: the send-company field shows 全部公司 and
            // unit_id becomes "0".
            if (unitBean == null) {
                if (companyShow == 1) {
                    tv_send_company.setText("全部公司");
                    unit_id = "0";
                } else if (companyShow == 2) {
                    tv_send_company.setText("全部公司");
                    unit_id = "0";
                }
            } else if (companyShow == 1) {
                tv_send_company.setText(unitBean.name);
                unit_id = "" + unitBean.unit_id;

            } else if (companyShow == 2) {
                tv_compare_statistics.setText(unitBean.name);
                reciveUnit = "" + unitBean.unit_id;

            }
        }
    }

    /**
     * Single handler for every view registered in bindListeners; BaseActivity's onClick runs
     * first.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        //发送公司选择接收公司时隐藏--通知状态属性
        if (v.getId() != R.id.btn_ok && !rb_receive_comp.isChecked()) {
            ll_inform_status.setVisibility(View.VISIBLE);
        }
        switch (v.getId()) {
            case R.id.tv_start_time:
                ll_time_week.setVisibility(View.GONE);
                showTimePicker(tvStartTime, START_TIME);
                break;
            case R.id.tv_end_time:
                ll_time_week.setVisibility(View.GONE);
                showTimePicker(tvEndTime, END_TIME);
                break;
            case R.id.btn_ok:
                ll_time_week.setVisibility(View.GONE);

                //跳转到各个公司统计列表PG
                if (rb_month.isChecked()) {
                    if (!StringUtil.isNullOrEmpty(tv_month_time.getText().toString().trim())) {
                        dateType = 1;
                        year = TimeTools.parseTime(month_time).substring(0, 4);
                        monthOrWeek = TimeTools.parseTime(month_time).substring(5, 7);
                    } else {
                        dateType = 0;
                    }
                    Log.e("TAG", "rb_month==year=" + year + "=monthOrWeek=" + monthOrWeek);
                }
                if (rb_week.isChecked()) {
                    // Week dimension: monthOrWeek is the two-digit number in the label, so
                    // 第05周(...) gives 05.
                    if (!StringUtil.isNullOrEmpty(tv_week_time.getText().toString().trim())) {
                        dateType = 2;
                        year = timeYear;
                        monthOrWeek = timeWeek.substring(1, 3);
                    } else {
                        dateType = 0;
                    }
                    Log.e("TAG", "rb_week==year=" + year + "=monthOrWeek=" + monthOrWeek);
                }
                // The interval dimension gives dateType 0 in both branches; the range itself
                // travels in startDate and endDate.
                if (rb_time_interval.isChecked()) {
                    if (!StringUtil.isNullOrEmpty(tvStartTime.getText().toString().trim()) && !StringUtil.isNullOrEmpty(tvEndTime.getText().toString().trim())) {
                        dateType = 0;
                    } else {
                        dateType = 0;
                    }
                }
                if (rb_send_comp.isChecked()) {
                    reportType = 1;
                } else if (rb_receive_comp.isChecked()) {
                    reportType = 2;
                }

                // Every filter reaches the report list as an extra; project_group_id comes from
                // SpUtils, with an empty default.
                Intent intent = new Intent(InformConditionTimeActivity.this, DoorWebDepartmentActivity.class);
                intent.putExtra("from", "from_inform_report");
                intent.putExtra("project_group_id", SpUtils.getInstance(InformConditionTimeActivity.this).getString("project_group_id", ""));

                intent.putExtra("dateType", dateType);
                intent.putExtra("startDate", start_time);
                intent.putExtra("endDate", end_time);
                intent.putExtra("year", year);
                intent.putExtra("monthOrWeek", monthOrWeek);
                intent.putExtra("specialty", zhuanyeType);
                //增加报表分析类型:报表类型为发送公司的时候
                if (reportType == 1) {
                    // The compare report gets neither status nor unit_id, only the common extras.
                    intent.putExtra("status", statusType);
                    intent.putExtra("unit_id", unit_id);
                    Log.e("TAG", "dateType=" + dateType + "==startDate=" + start_time + "endDate=" + end_time + "==year=" + year + "monthOrWeek=" + monthOrWeek + "==specialty=" + zhuanyeType + "status=" + statusType + "==unit_id=" + unit_id + "==reciveUnit==" + reciveUnit + "==reportType==" + reportType);
                }
                intent.putExtra("reportType", reportType);
                intent.putExtra("notice_type", notice_type);
                startActivity(intent);
                break;

            // The three time-dimension radios uncheck each other here, and each one enables only
            // its own input field.
            case R.id.rb_month:
                ll_time_week.setVisibility(View.GONE);
                rb_week.setChecked(false);
                rb_time_interval.setChecked(false);
                tv_month_time.setEnabled(true);
                tv_week_time.setEnabled(false);
                tvStartTime.setEnabled(false);
                tvEndTime.setEnabled(false);
                break;
            case R.id.tv_month_time:
                ll_time_week.setVisibility(View.GONE);
                showTimePickerMonth(tv_month_time, 1);
                break;
            case R.id.rb_week:
                ll_time_week.setVisibility(View.GONE);
                rb_month.setChecked(false);
                rb_time_interval.setChecked(false);
                tv_month_time.setEnabled(false);
                tv_week_time.setEnabled(true);
                tvStartTime.setEnabled(false);
                tvEndTime.setEnabled(false);
                break;
            case R.id.tv_week_time:
                // The week wheels appear only after a tap on the week field; every other branch
                // hides them.
                ll_time_week.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_time_interval:
                ll_time_week.setVisibility(View.GONE);
                rb_month.setChecked(false);
                rb_week.setChecked(false);
                tv_month_time.setEnabled(false);
                tv_week_time.setEnabled(false);
                tvStartTime.setEnabled(true);
                tvEndTime.setEnabled(true);
                break;
            case R.id.rb_send_comp:  //某一公司统计/发送公司
                ll_time_week.setVisibility(View.GONE);
                rb_receive_comp.setChecked(false);
                tv_send_company.setEnabled(true);
                tv_compare_statistics.setEnabled(false);
                ll_inform_status.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_receive_comp: //各公司比较统计
                ll_time_week.setVisibility(View.GONE);
                rb_send_comp.setChecked(false);
                tv_send_company.setEnabled(false);
                tv_compare_statistics.setEnabled(true);
                // The compare report hides the status row, and the check near the top of onClick
                // keeps it hidden on later clicks.
                ll_inform_status.setVisibility(View.GONE);
                break;
            case R.id.tv_compare_statistics:  //各公司比较统计
                ll_time_week.setVisibility(View.GONE);
                ll_inform_status.setVisibility(View.GONE);

                break;
            case R.id.tv_send_company:
                ll_time_week.setVisibility(View.GONE);
                //发送公司
                // 跳到公司选择列表
                Intent intentToList = new Intent(InformConditionTimeActivity.this, InformSelectCompanyListActivity.class);
                // Request code 5 ties this launch to onActivityResult; companyShow is set here,
                // before any result arrives, so the result fills the send-company field.
                startActivityForResult(intentToList, 5);
                companyShow = 1;

                break;
        }
    }

    /**
     * Fills the year wheel with 50 years from 2010 up, selects the row equal to timeYear (row 0 if
     * none) and then builds the week list; yearList is never cleared, so each call appends to it.
     */
    private void setYearData() {
        int year = 2010;
        int location = 0;
        for (int i = 0; i < 50; i++) {
            yearList.add((year + i) + "");
            if (timeYear.equals((year + i) + "")) {
                location = i;
            }
        }
        weekYear.setData(yearList);
        weekYear.setSelected(location);
        setWeekData();
    }

    /**
     * Bottom popup with a month wheel: type 1 stores the choice in month_time and type 2 in
     * end_time, and this class calls it only with type 1.
     */
    private void showTimePickerMonth(final TextView textView, final int type) {
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        View view = View.inflate(context, R.layout.pw_show_time_picker_month, null);
        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);

        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                // Each wheel change converts the wheel text with TimeTools.createTime into the
                // value that submit stores.
                newTime = TimeTools.createTime(time);
            }
        });
        newTime = TimeTools.createTime(tpv_base.getTime());
        tv_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // newTime is a field shared by both pickers and is seeded above with the wheel's
                // starting value, so a submit without scrolling stores the shown month.
                if (type == 1) {
                    if (newTime != null) {
                        textView.setText(TimeTools.parseTime(newTime).substring(0, 8));
                        month_time = newTime;
                    } else {
                        // The fallback stores the current time as epoch seconds in text, the form
                        // that btn_ok parses month_time from, and shows the current month.
                        month_time = System.currentTimeMillis() / 1000 + "";
                        textView.setText(TimeTools.getCurTime().substring(0, 8));
                    }
                } else if (type == 2) {
                    if (newTime != null) {
                        textView.setText(TimeTools.parseTime(newTime).substring(0, 8));
                        end_time = newTime;
                    } else {
                        end_time = System.currentTimeMillis() / 1000 + "";
                        textView.setText(TimeTools.getCurTime().substring(0, 8));
                    }
                }
                pw_timepicker.dismiss();
            }
        });
        // Cancel and clear only close the popup; month_time and the shown text keep their earlier
        // values.
        tv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });
        tv_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });
        // The screen stays dimmed while the popup is open, and the dismiss listener restores full
        // opacity however the popup closes.
        Util.setScreenAlpha(InformConditionTimeActivity.this, 0.7f);
        pw_timepicker.setContentView(view);

        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        // llStartTime only supplies the window token; the popup is placed at the bottom centre.
        pw_timepicker.showAtLocation(llStartTime, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(InformConditionTimeActivity.this, 1.0f);
            }
        });

    }

    /**
     * Same popup with a day-level wheel for the interval fields: START_TIME writes start_time and
     * END_TIME writes end_time, and the field shows the date as year, month and day.
     */
    private void showTimePicker(final TextView textView, final int type) {

        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        View view = View.inflate(context, R.layout.pw_show_time_picker, null);
        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

            @Override
            public void getTime(String time) {
                newTime = TimeTools.createTime(time);

            }
        });

        newTime = TimeTools.createTime(tpv_base.getTime());

        tv_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (type == 1) {
                    if (newTime != null) {
                        textView.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
                        start_time = newTime;
                    } else {
                        // With no picked time, only the text changes to today's date; start_time
                        // keeps its earlier value, which is null if none was ever set.
                        textView.setText(TimeTools.getCurTime().substring(0, 11));
                    }

                } else if (type == 2) {

                    if (newTime != null) {
                        textView.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
                        end_time = newTime;
                    } else {
                        textView.setText(TimeTools.getCurTime().substring(0, 11));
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

        // Clear only dismisses the popup; the field text and start_time or end_time stay as they
        // were.
        tv_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });
        Util.setScreenAlpha(InformConditionTimeActivity.this, 0.7f);
        pw_timepicker.setContentView(view);

        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_timepicker.showAtLocation(llStartTime, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(InformConditionTimeActivity.this, 1.0f);
            }
        });
    }

}
