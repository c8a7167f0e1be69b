/*
 * Checks push alias and tag strings against an allowed character set and reads the device's
 * ANDROID_ID.
 */
package com.mellania.ejianli.utils;

import android.app.Activity;
import android.provider.Settings;

import java.util.regex.Pattern;

/**
 * 推送别名/标签校验、设备码
 */
public class ExampleUtil {

	/** 推送的别名和标签只能由字母、数字、下划线、汉字和 !@#$&*+=.| 组成 */
	private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");

	public static boolean isValidTagAndAlias(String s) {
		// The + quantifier rejects an empty string, and null is rejected before matching.
		return s != null && TAG_ALIAS.matcher(s).matches();
	}

	/** 设备码（未登录时代替用户身份，如预约） */
	public static String getMachineCode(Activity activity) {
		return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
