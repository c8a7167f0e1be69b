/*
 * Lays out five LoopView wheels, each followed by a label, in equal widths. Each wheel shows a
 * backing string list, and its selected index is read back into those lists to build the time
 * string or a timestamp. Any selection first rebuilds the day list for the chosen year and month,
 * then passes the formatted time to the listener. setCalendar and setTime position the wheels,
 * setPickerType hides some of them, and setMinuteData replaces the minute values.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.ejianli.view.wheelView.LoopView;
import com.mellania.ejianli.view.wheelView.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 时间滚轮：年、月、日、时、分五个滚轮，初始为当前时间。
 * 每次滚动都回调 OnTimeChangeListener.getTime(时间)，时间的格式固定是“yyyy年MM月dd日 HH:mm:ss”
 * （不论显示哪几个滚轮，秒固定为 00；与 TimeTools.createTime 解析的格式相同），getTime() 返回同样格式的当前值，getParseTime() 返回它的时间戳（秒）。
 * setPickerType 决定显示哪几个滚轮：2、3 年月日，4 年，6 年月，其它（默认）年月日时分。
 */
public class TimePickerView extends LinearLayout {

    /**
     * Years run from the current year minus 30 to plus 20, inclusive, giving 51 entries.
     */
    private static final int YEARS_BEFORE = 30;
    private static final int YEARS_AFTER = 20;

    private final LoopView yearView;
    private final LoopView monthView;
    private final LoopView dayView;
    private final LoopView hourView;
    private final LoopView minuteView;
    private final TextView yearLabel;
    private final TextView monthLabel;
    private final TextView dayLabel;
    private final TextView hourLabel;
    private final TextView minuteLabel;

    private final List<String> years = new ArrayList<String>();
    private final List<String> months = new ArrayList<String>();
    private final List<String> days = new ArrayList<String>();
    private final List<String> hours = new ArrayList<String>();
    /**
     * Not final because setMinuteData swaps in the caller's list, which is used as it is.
     */
    private List<String> minutes = new ArrayList<String>();
    /**
     * The year at index 0; a year's index is year - firstYear.
     */
    private final int firstYear;

    private OnTimeChangeListener onTimeChangeListener;

    public TimePickerView(Context context) {
        this(context, null);
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        Calendar now = Calendar.getInstance();
        firstYear = now.get(Calendar.YEAR) - YEARS_BEFORE;
        for (int i = firstYear; i <= now.get(Calendar.YEAR) + YEARS_AFTER; i++) {
            years.add(String.valueOf(i));
        }
        for (int i = 1; i <= 12; i++) {
            months.add(twoDigits(i));
        }
        for (int i = 0; i < 24; i++) {
            hours.add(twoDigits(i));
        }
        for (int i = 0; i < 60; i++) {
            minutes.add(twoDigits(i));
        }

        OnItemSelectedListener changeListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The days must be rebuilt before getTime, so the day index refers to the current
                // month's list.
                updateDays();
                if (onTimeChangeListener != null) {
                    onTimeChangeListener.getTime(getTime());
                }
            }
        };
        yearView = addWheel(context, years, changeListener);
        // The year wheel is the only one on which setNotLoop is called.
        yearView.setNotLoop();
        yearLabel = addLabel(context, "年");
        monthView = addWheel(context, months, changeListener);
        monthLabel = addLabel(context, "月");
        // The day list is still empty here; setCalendar fills it through updateDays.
        dayView = addWheel(context, days, changeListener);
        dayLabel = addLabel(context, "日");
        hourView = addWheel(context, hours, changeListener);
        hourLabel = addLabel(context, "时");
        minuteView = addWheel(context, minutes, changeListener);
        minuteLabel = addLabel(context, "分");

        setCalendar(now);
    }

    private LoopView addWheel(Context context, List<String> items, OnItemSelectedListener listener) {
        LoopView loopView = new LoopView(context);
        loopView.setItems(items);
        loopView.setListener(listener);
        // Width 0 with weight 1 splits the space equally among the wheels; labels take only their
        // text width.
        addView(loopView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return loopView;
    }

    private TextView addLabel(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return textView;
    }

    public void setOnTimeChangeListener(OnTimeChangeListener listener) {
        this.onTimeChangeListener = listener;
    }

    /**
     * 显示哪几个滚轮：2、3 年月日，4 年，6 年月，其它 年月日时分
     */
    public void setPickerType(int type) {
        // E.g. type 6 shows year and month only. Hidden wheels keep their selection and still
        // appear in getTime.
        boolean showMonth = type != 4;
        boolean showDay = type != 4 && type != 6;
        boolean showTime = type != 2 && type != 3 && type != 4 && type != 6;
        setShown(monthView, monthLabel, showMonth);
        setShown(dayView, dayLabel, showDay);
        setShown(hourView, hourLabel, showTime);
        setShown(minuteView, minuteLabel, showTime);
    }

    private void setShown(View wheel, View label, boolean shown) {
        wheel.setVisibility(shown ? VISIBLE : GONE);
        label.setVisibility(shown ? VISIBLE : GONE);
    }

    /**
     * 分钟滚轮可选的值（例如 00、15、30、45），选中第一个
     */
    public void setMinuteData(List<String> minuteData) {
        if (minuteData == null || minuteData.isEmpty()) {
            return;
        }
        minutes = minuteData;
        minuteView.setItems(minutes);
        // Always resets to the first entry, whatever minute was selected before.
        minuteView.setInitPosition(0);
    }

    /**
     * 把滚轮设到这个时间。时间里的数字依次是年、月、日、时、分（如“2018年05月06日 08:30:00”、
     * “2018-05-06”），缺的部分为 0
     */
    public void setTime(String time) {
        if (time == null) {
            return;
        }
        // Any run of digits counts; "2018-05-06" gives 2018, 5, 6, with hour and minute left at 0,
        // and numbers after the fifth, such as seconds, are ignored.
        Matcher matcher = Pattern.compile("\\d+").matcher(time);
        int[] values = new int[5];
        int count = 0;
        while (count < values.length && matcher.find()) {
            values[count++] = Integer.parseInt(matcher.group());
        }
        // Fewer than three numbers leaves the wheels unchanged.
        if (count < 3) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // The text's month is 1-based and Calendar's 0-based; a lenient Calendar rolls values out
        // of range into the next field.
        calendar.set(values[0], values[1] - 1, values[2], values[3], values[4]);
        setCalendar(calendar);
    }

    /**
     * 当前选中的时间，格式“yyyy年MM月dd日 HH:mm:ss”
     */
    public String getTime() {
        // Built from the list entries, so it matches the displayed text; seconds are always 00.
        return years.get(yearView.getSelectedItem()) + "年"
                + months.get(monthView.getSelectedItem()) + "月"
                + days.get(dayView.getSelectedItem()) + "日 "
                + hours.get(hourView.getSelectedItem()) + ":"
                + minutes.get(minuteView.getSelectedItem()) + ":00";
    }

    /**
     * 当前选中时间的时间戳（秒）
     */
    public String getParseTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // The month index equals Calendar's 0-based month, and day index + 1 is the day, because
        // the lists start at 01; the result is in the default time zone.
        calendar.set(Integer.parseInt(years.get(yearView.getSelectedItem())),
                monthView.getSelectedItem(),
                dayView.getSelectedItem() + 1,
                Integer.parseInt(hours.get(hourView.getSelectedItem())),
                Integer.parseInt(minutes.get(minuteView.getSelectedItem())));
        return String.valueOf(calendar.getTimeInMillis() / 1000);
    }

    private void setCalendar(Calendar calendar) {
        int yearIndex = calendar.get(Calendar.YEAR) - firstYear;
        // Years out of range clamp to the first or last entry; e.g. a year 80 years back selects
        // firstYear.
        yearView.setInitPosition(Math.max(0, Math.min(yearIndex, years.size() - 1)));
        monthView.setInitPosition(calendar.get(Calendar.MONTH));
        // The day list must match the new month before the day is set, or a day such as the 31st
        // could be past its end.
        updateDays();
        dayView.setInitPosition(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        hourView.setInitPosition(calendar.get(Calendar.HOUR_OF_DAY));
        String minute = twoDigits(calendar.get(Calendar.MINUTE));
        // A minute missing from a custom list, e.g. 07 among 00/15/30/45, falls back to the first
        // entry.
        int minuteIndex = minutes.indexOf(minute);
        minuteView.setInitPosition(minuteIndex < 0 ? 0 : minuteIndex);
    }

    /** 按选中的年月重建“日”滚轮（28～31 天），选中的日超出时取最后一天 */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Day 1 prevents rollover while the actual month length, 28 to 31 including leap
        // Februaries, is read.
        calendar.set(Integer.parseInt(years.get(yearView.getSelectedItem())), monthView.getSelectedItem(), 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Same length means the same day entries, so moving from January to March rebuilds
        // nothing.
        if (days.size() == maxDay) {
            return;
        }
        int selected = dayView.getSelectedItem();
        days.clear();
        for (int i = 1; i <= maxDay; i++) {
            days.add(twoDigits(i));
        }
        dayView.setItems(days);
        // E.g. the 31st (index 30) becomes index 29 when April is chosen.
        dayView.setInitPosition(Math.min(selected, maxDay - 1));
    }

    private static String twoDigits(int value) {
        // Locale.US keeps ASCII digits, which Integer.parseInt reads back.
        return String.format(Locale.US, "%02d", value);
    }

    /**
     * 时间变化的回调，time 的格式是“yyyy年MM月dd日 HH:mm:ss”
     */
    public interface OnTimeChangeListener {
        void getTime(String time);
    }
}
