/*
 * Converts between timestamp strings counted in seconds and formatted text. Every call creates a
 * new SimpleDateFormat with the CHINA locale, so no formatter is shared between threads.
 * Formatting multiplies seconds by 1000 for Date, and parsing divides milliseconds by 1000, which
 * drops any part of a second. Both directions use the device's default time zone. The week helpers
 * build dates from a year and a zero-based week number, with Monday as the first day.
 */
package com.mellania.ejianli.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具。服务器上的时间都是秒级时间戳的字符串：
 * parseTime 系列把时间戳格式化成文字，createTime / date2TimeStamp 把文字转回秒级时间戳。
 */
public class TimeTools {

	public static final String BAR_YMD = "yyyy-MM-dd";
	public static final String BAR_YMD_HM = "yyyy-MM-dd HH:mm";
	public static final String BAR_YMD_HMS = "yyyy-MM-dd HH:mm:ss";
	public static final String ZI_YMD = "yyyy年MM月dd日";
	public static final String ZI_YMD_HM = "yyyy年MM月dd日 HH:mm";
	public static final String ZI_YMD_HMS = "yyyy年MM月dd日 HH:mm:ss";

	/** 不带格式的 parseTime、createTime、getCurTime、parseDate 用的格式 */
	private static final String DEFAULT_PATTERN = ZI_YMD_HMS;

	/** 秒级时间戳按格式转成文字；为空时返回 ""，不是数字时原样返回 */
	public static String parseTime(String time, String pattern) {
		if (StringUtil.isNullOrEmpty(time)) {
			return "";
		}
		long seconds;
		try {
			// Text that is not a whole number of seconds, such as "1.5", is returned as-is rather
			// than formatted.
			seconds = Long.parseLong(time.trim());
		} catch (NumberFormatException e) {
			return time;
		}
		// seconds * 1000 is done in long arithmetic, so large stamps do not overflow.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
	}

	/** 秒级时间戳转成 "yyyy年MM月dd日 HH:mm:ss" */
	public static String parseTime(String time) {
		return parseTime(time, DEFAULT_PATTERN);
	}

	/** "yyyy-MM-dd" */
	public static String parseTimeYmd(String time) {
		return parseTime(time, BAR_YMD);
	}

	/** "yyyy-MM-dd HH:mm" */
	public static String parseTimeYMDHM(String time) {
		return parseTime(time, BAR_YMD_HM);
	}

	/** "yyyy-MM-dd HH:mm:ss" */
	public static String parseTimeYMDHMS(String time) {
		return parseTime(time, BAR_YMD_HMS);
	}

	/** "yyyy-MM-dd HH:mm:ss" */
	public static String parseTimeBar(String time) {
		return parseTime(time, BAR_YMD_HMS);
	}

	/** "yyyy/MM/dd HH:mm:ss" */
	public static String parseTimeSlash(String time) {
		return parseTime(time, "yyyy/MM/dd HH:mm:ss");
	}

	/** "yyyy-MM" */
	public static String parseTimeYm(String time) {
		return parseTime(time, "yyyy-MM");
	}

	/** "MM-dd HH:mm" */
	public static String parseTimeMD_HM(String time) {
		return parseTime(time, "MM-dd HH:mm");
	}

	/** 按格式解析文字，得到秒级时间戳的字符串；解析失败返回 null */
	public static String createTime(String time, String pattern) {
		Long seconds = date2TimeStamp(time, pattern);
		// A failed parse stays null, so callers can tell it apart from a valid stamp.
		return seconds == null ? null : String.valueOf(seconds);
	}

	/** 解析 "yyyy年MM月dd日 HH:mm:ss"（时间选择器和 getCurTime 的格式） */
	public static String createTime(String time) {
		return createTime(time, DEFAULT_PATTERN);
	}

	/** 按格式解析文字，得到秒级时间戳；解析失败返回 null */
	public static Long date2TimeStamp(String date, String pattern) {
		if (date == null) {
			return null;
		}
		try {
			// SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll
			// over instead of failing. Trailing text after the pattern is ignored by
			// parse(String).
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime() / 1000;
		} catch (ParseException e) {
			return null;
		}
	}

	/** 当前时间 "yyyy年MM月dd日 HH:mm:ss" */
	public static String getCurTime() {
		return getCurTime(DEFAULT_PATTERN);
	}

	public static String getCurTime(String pattern) {
		return formatDateTime(new Date(), pattern);
	}

	public static String formatDateTime(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** 加上若干小时 */
	public static Date addDateTime(Date date, int hours) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Negative hours move back in time. The calendar carries the change over days, months and
		// years.
		calendar.add(Calendar.HOUR_OF_DAY, hours);
		return calendar.getTime();
	}

	/** 解析 "yyyy年MM月dd日 HH:mm:ss"；解析失败返回 null */
	public static Date parseDate(String time) {
		if (time == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(DEFAULT_PATTERN, Locale.CHINA).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	/** date1 不晚于 date2 时为 true */
	public static boolean compareDate(Date date1, Date date2) {
		// Equal dates give true, because after is strict.
		return !date1.after(date2);
	}

	/**
	 * 某年第 week 周（从 0 开始，周一为一周的第一天）的第一天，"yyyy-MM-dd"
	 */
	public static String getWeekFirstDay(String year, String week) {
		return formatDateTime(getWeekDay(year, week, 0), BAR_YMD);
	}

	/** 某年第 week 周（从 0 开始）的最后一天（周日），"yyyy-MM-dd" */
	public static String getWeekLastDay(String year, String week) {
		return formatDateTime(getWeekDay(year, week, 6), BAR_YMD);
	}

	private static Date getWeekDay(String year, String week, int dayOffset) {
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		// clear resets every field, so the result is at midnight rather than carrying the current
		// time of day.
		calendar.clear();
		calendar.set(Calendar.YEAR, Integer.parseInt(year.trim()));
		calendar.set(Calendar.MONTH, Calendar.JANUARY);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// 第 0 周从当年 1 月 1 日所在那一周的周一开始
		int offset = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		// If January 1 is a Wednesday, the offset is 2, and for week 1 with dayOffset 6 this adds
		// -2 + 7 + 6 = 11 days, landing on Sunday the 12th. A non-numeric year or week throws
		// NumberFormatException.
		calendar.add(Calendar.DAY_OF_MONTH, -offset + Integer.parseInt(week.trim()) * 7 + dayOffset);
		return calendar.getTime();
	}
}
