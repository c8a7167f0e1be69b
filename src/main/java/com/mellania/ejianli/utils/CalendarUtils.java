package com.mellania.ejianli.utils;

import java.util.Date;

/**
 * 日期比较
 */
public class CalendarUtils {

	/** date1 早于 date2 为 -1，相同为 0，晚于为 1 */
	public static int compareDate(Date date1, Date date2) {
		if (date1.getTime() < date2.getTime()) {
			return -1;
		} else if (date1.getTime() > date2.getTime()) {
			return 1;
		}
		return 0;
	}
}
