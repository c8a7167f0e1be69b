/*
 * Wraps a string so that printing it gives its Chinese numeral form through CapitalUtil.toChinese.
 */
package com.mellania.ejianli.utils;

/**
 * 数字字符串转中文数字，如 new ChineseUpperCaser("12").toString() 得到 "十二"；不是整数时原样显示
 */
public class ChineseUpperCaser {

	private String number;

	public ChineseUpperCaser(String number) {
		this.number = number;
	}

	@Override
	public String toString() {
		try {
			return CapitalUtil.toChinese(Integer.parseInt(number.trim()));
		} catch (RuntimeException e) {
			return String.valueOf(number);
		}
	}
}
