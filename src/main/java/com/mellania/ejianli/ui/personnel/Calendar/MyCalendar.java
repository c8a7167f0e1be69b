/*
 * Wraps one Calendar, taken at creation time; markDatesOfMonth compares its year and month against
 * the target month.
 */
package com.mellania.ejianli.ui.personnel.Calendar;

import java.util.Calendar;

/**
 * 日历上要标记的一天（calendar 里设好年月日）
 */
public class MyCalendar {

    public Calendar calendar = Calendar.getInstance();

    public MyCalendar() {
    }
}
