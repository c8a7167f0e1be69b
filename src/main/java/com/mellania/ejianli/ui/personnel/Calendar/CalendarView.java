/*
 * Builds a month grid in code: a header with previous and next arrows around a year-month title, a
 * weekday row, and six rows of seven day cells. State lives in the displayed month (held at day 1,
 * midnight), the optional selected date, and two maps of marks keyed by yyyyMMdd. Every change
 * goes through updateCells. updateCells recomputes the 42 cell dates from the month and pushes the
 * text, today, selection and mark state into each cell. Cell clicks and arrow clicks read those
 * cell dates and the month, then notify the optional listeners after redrawing.
 */
package com.mellania.ejianli.ui.personnel.Calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 月历：上面是“‹ yyyy年MM月 ›”，点左右箭头切换月份；下面是星期和 6 行 × 7 列的日期格（NewCalendarCellView）。
 * 点本月的某天选中它（回调 onDateUnselected(原来选中的日期)、onDateSelected(新日期)），
 * 切换月份回调 onChangedToPreMonth / onChangedToNextMonth(新月份的 1 号)。
 * markDatesOfMonth 给某月的几天加标记（有数据实心点、无数据空心圈）。
 */
public class CalendarView extends LinearLayout {

    /**
     * 42 cells always cover a month: a 31-day month whose 1st falls on a Saturday needs 6 leading
     * cells plus 31, which is 37 cells.
     */
    private static final int ROWS = 6;
    private static final int COLUMNS = 7;
    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    /** 显示的月份（1 号） */
    private final Calendar month = Calendar.getInstance();
    /**
     * Null until the first click. It survives month changes, but it is highlighted only while its
     * month is on screen.
     */
    private Date selectedDate;
    /** 标记：key 为 yyyyMMdd */
    private final Map<String, Integer> marks = new HashMap<String, Integer>();
    /**
     * Holds the same keys as marks; markDatesOfMonth writes and clears both maps together.
     */
    private final Map<String, Boolean> markTexts = new HashMap<String, Boolean>();

    private TextView titleView;
    private final NewCalendarCellView[] cells = new NewCalendarCellView[ROWS * COLUMNS];
    /**
     * Filled by updateCells and read by onCellClick, so the constructor must run updateCells
     * before any cell can be clicked.
     */
    private final Date[] cellDates = new Date[ROWS * COLUMNS];

    private OnDateSelectedListener onDateSelectedListener;
    private OnMonthChangedListener onMonthChangedListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Holding day 1 keeps month arithmetic from clamping: adding a month to the 31st would
        // land on the 28th or 30th. It also lets updateCells find the first cell from the weekday
        // of the 1st.
        month.set(Calendar.DAY_OF_MONTH, 1);
        clearTime(month);
        // buildViews must come first, because updateCells writes into titleView and the cells it
        // creates.
        buildViews(context);
        updateCells();
    }

    private void buildViews(Context context) {
        int padding = dp(8);
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(padding, padding, padding, padding);
        TextView preView = createHeaderText(context, "‹");
        titleView = createHeaderText(context, "");
        TextView nextView = createHeaderText(context, "›");
        // The arrows get a fixed 48dp width, and the title takes the remaining width through
        // weight 1.
        header.addView(preView, new LayoutParams(dp(48), LayoutParams.WRAP_CONTENT));
        header.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(nextView, new LayoutParams(dp(48), LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        preView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(-1);
            }
        });
        nextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(1);
            }
        });

        LinearLayout weekRow = new LinearLayout(context);
        weekRow.setOrientation(HORIZONTAL);
        for (String name : WEEK_NAMES) {
            TextView textView = new TextView(context);
            textView.setText(name);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.rgb(0x99, 0x99, 0x99));
            textView.setPadding(0, padding / 2, 0, padding / 2);
            weekRow.addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        for (int row = 0; row < ROWS; row++) {
            LinearLayout rowView = new LinearLayout(context);
            rowView.setOrientation(HORIZONTAL);
            for (int column = 0; column < COLUMNS; column++) {
                // Cells are numbered row by row: row 2, column 3 is index 17. The final copy is
                // what each click listener captures.
                final int index = row * COLUMNS + column;
                NewCalendarCellView cell = new NewCalendarCellView(context, null);
                cell.setGravity(Gravity.CENTER);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCellClick(index);
                    }
                });
                cells[index] = cell;
                // Zero width with weight 1 splits each row evenly among its seven cells, each 44dp
                // high.
                rowView.addView(cell, new LayoutParams(0, dp(44), 1));
            }
            addView(rowView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private TextView createHeaderText(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        textView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        return textView;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.onDateSelectedListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        this.onMonthChangedListener = listener;
    }

    /**
     * 给 year 年 month 月（0～11）的这些天加标记
     *
     * @param isMarkText 这些天的数字加粗
     * @param isClear    先清掉这个月原有的标记
     * @param isHasData  true 标为有数据（实心点），false 标为无数据（空心圈）
     */
    public void markDatesOfMonth(int year, int month, boolean isMarkText, boolean isClear, boolean isHasData,
                                 List<MyCalendar> dates) {
        // The month is 0-based, so +1 gives the key digits: month 0 yields the prefix yyyy01,
        // which every day key of that month, such as yyyy0105, starts with.
        String monthKey = String.format(Locale.US, "%04d%02d", year, month + 1);
        if (isClear) {
            // Removing through the iterator lets entries be deleted while the key set is being
            // walked; calling marks.remove inside the loop would throw
            // ConcurrentModificationException.
            Iterator<String> iterator = marks.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.startsWith(monthKey)) {
                    iterator.remove();
                    markTexts.remove(key);
                }
            }
        }
        if (dates != null) {
            for (MyCalendar myCalendar : dates) {
                Calendar c = myCalendar.calendar;
                // Dates outside the given year and month are skipped. A day listed again, or
                // marked by a later call, overwrites the earlier mark and boldness.
                if (c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) == month) {
                    String key = keyOf(c.getTime());
                    marks.put(key, isHasData ? MonthCellDescriptor.MARK_HAS_DATA : MonthCellDescriptor.MARK_NO_DATA);
                    markTexts.put(key, isMarkText);
                }
            }
        }
        // The grid is redrawn at once, even when the marked month is not the one on screen.
        updateCells();
    }

    private void changeMonth(int amount) {
        // Day 1 is kept, and Calendar rolls the year over, so December plus 1 becomes January of
        // the next year.
        month.add(Calendar.MONTH, amount);
        updateCells();
        if (onMonthChangedListener != null) {
            // Any amount that is not negative is reported as a move to the next month; the arrows
            // only pass -1 or 1.
            if (amount < 0) {
                // The listener gets a new Date for the 1st of the newly shown month at midnight.
                onMonthChangedListener.onChangedToPreMonth(month.getTime());
            } else {
                onMonthChangedListener.onChangedToNextMonth(month.getTime());
            }
        }
    }

    private void onCellClick(int index) {
        Date date = cellDates[index];
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Clicks on the padding days of a neighbouring month are ignored. Comparing only the month
        // field is enough, because 42 consecutive days never reach the same month of another year.
        if (c.get(Calendar.MONTH) != month.get(Calendar.MONTH)) {
            return;
        }
        // The previous selection is captured before it is overwritten. Clicking the already
        // selected day still reports it as unselected and then selected again.
        Date old = selectedDate;
        selectedDate = date;
        // The grid is redrawn before the listener is told, so the highlight already matches when
        // the callbacks run.
        updateCells();
        if (onDateSelectedListener != null) {
            if (old != null) {
                onDateSelectedListener.onDateUnselected(old);
            }
            onDateSelectedListener.onDateSelected(date);
        }
    }

    /** 按显示的月份、选中的日期和标记重画所有格子 */
    private void updateCells() {
        titleView.setText(String.format(Locale.US, "%d年%02d月", month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1));
        Calendar today = Calendar.getInstance();
        clearTime(today);
        Calendar day = (Calendar) month.clone();
        // 第一格是 1 号所在那一周的星期日
        day.add(Calendar.DAY_OF_MONTH, -(day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        // Comparing keys instead of Date values ignores the time of day of the selection.
        String selectedKey = selectedDate == null ? null : keyOf(selectedDate);
        for (int i = 0; i < cells.length; i++) {
            Date date = day.getTime();
            cellDates[i] = date;
            String key = keyOf(date);
            boolean isCurrentMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
            NewCalendarCellView cell = cells[i];
            cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            cell.setCurrentMonth(isCurrentMonth);
            cell.setSelectable(isCurrentMonth);
            // Both sides are at midnight: the month was cleared at construction, adding days keeps
            // the time of day, and today is cleared just above.
            cell.setToday(day.getTimeInMillis() == today.getTimeInMillis());
            // This grid never shows ranges, so every cell is reset to NONE.
            cell.setRangeState(MonthCellDescriptor.RangeState.NONE);
            Integer mark = marks.get(key);
            cell.setMark(mark == null ? MonthCellDescriptor.MARK_NONE : mark);
            Boolean markText = markTexts.get(key);
            // A day with no entry counts as not bold.
            cell.setMarkText(markText != null && markText);
            // A day is selected only if it is in the displayed month and its key matches the
            // selection.
            cell.setSelected(isCurrentMonth && key.equals(selectedKey));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * Formats a date in the default time zone as an eight-digit key: day 7 of month index 8
     * becomes yyyy0907. The same format as the prefix in markDatesOfMonth is what makes the prefix
     * match work.
     */
    private static String keyOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return String.format(Locale.US, "%04d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Resets only the time-of-day fields; the date fields are unchanged.
     */
    private static void clearTime(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Converts dp to whole pixels using the screen density, dropping the fraction: at density 2,
     * dp(44) is 88 pixels.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * On a click, onDateUnselected is called for the previous date, if there was one, before
     * onDateSelected is called for the new date.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(Date date);

        void onDateUnselected(Date date);
    }

    public interface OnMonthChangedListener {
        void onChangedToPreMonth(Date dateOfMonth);

        void onChangedToNextMonth(Date dateOfMonth);
    }
}
