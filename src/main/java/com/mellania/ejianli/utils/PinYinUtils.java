/*
 * Romanises Chinese text with ICU's Han-Latin then Latin-ASCII transforms, which also strip tone
 * marks.
 */
package com.mellania.ejianli.utils;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * 汉字转拼音（大写、不带声调和空格），如 "王五" 得到 "WANGWU"，用于通讯录排序和首字母
 */
public class PinYinUtils {

	private static Transliterator transliterator;

	public static synchronized String getPinYin(String text) {
		if (text == null) {
			return "";
		}
		// Built lazily once; synchronized keeps callers from using the shared instance at the same
		// time.
		if (transliterator == null) {
			transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
		return transliterator.transliterate(text).replace(" ", "").toUpperCase(Locale.ROOT);
	}
}
