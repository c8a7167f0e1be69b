/*
 * Null-tolerant string helpers. The numeric converters first pass the input through isNullOrEmpty,
 * so the text "null" also yields the fallback. They then trim and parse, and return a fixed
 * fallback on failure instead of throwing.
 */
package com.mellania.ejianli.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 字符串工具
 */
public class StringUtil {

	/** null、空字符串，或由 null 拼接得到的 "null"（调用处常传 value + ""） */
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0 || str.equals("null");
	}

	/**
	 * 地址中的文件名（最后一个 "/" 之后的部分，去掉 "?" 之后的参数），
	 * 如 "http://host/template/12.html" 得到 "12.html"
	 */
	public static String getHtmlName(String url) {
		if (url == null) {
			return "";
		}
		String name = url;
		// The query is cut first so that a "/" inside it cannot be taken as the path's last slash:
		// "a/b.pdf?x=c/d" gives "b.pdf".
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		int slash = name.lastIndexOf('/');
		if (slash >= 0) {
			name = name.substring(slash + 1);
		}
		return name;
	}

	/** 没有查看权限时，服务器把金额、时间等用 "*" 遮住，这样的数据原样显示 */
	public static boolean isHideData(String data) {
		return data != null && data.contains("*");
	}

	/** 金额：千分位、两位小数，如 "1234.5" 得到 "1,234.50"；不是数字时原样返回 */
	public static String toMoney(String money) {
		if (isNullOrEmpty(money)) {
			return "0.00";
		}
		try {
			BigDecimal value = new BigDecimal(money.trim());
			// BigDecimal keeps the exact digits. DecimalFormat rounds half-even by default, so
			// "2.345" gives "2.34". Text with a comma, such as "1,000", fails to parse and is
			// returned unchanged.
			return new DecimalFormat("#,##0.00").format(value);
		} catch (NumberFormatException e) {
			return money;
		}
	}

	/** 转成小数，不是数字时为 0 */
	public static double toDouble(String str) {
		if (isNullOrEmpty(str)) {
			return 0;
		}
		try {
			return Double.parseDouble(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 转成整数，不是整数时为 0 */
	public static int toInt(String str) {
		if (isNullOrEmpty(str)) {
			return 0;
		}
		try {
			// Decimal text such as "3.5" is not an integer and yields 0.
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
