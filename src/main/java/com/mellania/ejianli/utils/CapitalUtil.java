/*
 * Spells integers in Chinese numerals and turns 1-based indexes into letter labels. toChinese
 * splits a number into 亿 and 万 groups; section spells each group of up to four digits, and rest
 * adds 零 when a lower group has leading zeros.
 */
package com.mellania.ejianli.utils;

/**
 * 数字转中文数字、序号转字母
 */
public class CapitalUtil {

	private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
	private static final String[] UNITS = {"", "十", "百", "千"};

	/** 整数转中文，如 10 得到 "十"，21 得到 "二十一"，105 得到 "一百零五"，10000 得到 "一万" */
	public static String toChinese(int number) {
		if (number == 0) {
			return DIGITS[0];
		}
		if (number < 0) {
			return "负" + toChinese(-number);
		}
		String result;
		if (number >= 100000000) {
			// Example: 100010000 gives 一亿 plus rest(10000, 10000000), which is 零一万, so 一亿零一万.
			result = section(number / 100000000) + "亿" + rest(number % 100000000, 10000000);
		} else if (number >= 10000) {
			result = section(number / 10000) + "万" + rest(number % 10000, 1000);
		} else {
			result = section(number);
		}
		// "一十" 开头读作 "十"
		if (result.startsWith("一十")) {
			// Applies only at the very start: 100000 becomes 一十万 and then 十万.
			result = result.substring(1);
		}
		return result;
	}

	/** 高位之后的部分：为 0 时为空，位数不足时补 "零" */
	private static String rest(int number, int highest) {
		if (number == 0) {
			return "";
		}
		String text = number >= 10000 ? section(number / 10000) + "万" + rest(number % 10000, 1000) : section(number);
		// A group below its highest place gets a leading 零, so 10500 gives 一万 plus 零五百.
		return number < highest ? DIGITS[0] + text : text;
	}

	/** 0～9999 */
	private static String section(int number) {
		StringBuilder sb = new StringBuilder();
		boolean zero = false;
		for (int i = 3; i >= 0; i--) {
			int unit = (int) Math.pow(10, i);
			int digit = number / unit % 10;
			if (digit == 0) {
				if (sb.length() > 0) {
					zero = true;
				}
			} else {
				if (zero) {
					sb.append(DIGITS[0]);
					zero = false;
				}
				sb.append(DIGITS[digit]).append(UNITS[i]);
			}
		}
		return sb.toString();
	}

	/** 序号（从 1 开始）转字母：1 得到 "A"，26 得到 "Z"，27 得到 "AA" */
	public static String getAZ(int number) {
		StringBuilder sb = new StringBuilder();
		int n = number;
		while (n > 0) {
			n--;
			// Decrementing first makes this bijective base 26: 28 gives B then A, so AB. Zero or
			// less gives an empty string.
			sb.insert(0, (char) ('A' + n % 26));
			n /= 26;
		}
		return sb.toString();
	}
}
