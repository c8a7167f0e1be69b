/*
 * Thin wrappers over Android Log that turn any message, including null, into text.
 */
package com.mellania.ejianli.utils;

import android.util.Log;

/**
 * 日志输出，内容可以是任意类型（字符串、数字等）
 */
public class UtilLog {

	public static void e(String tag, Object msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
