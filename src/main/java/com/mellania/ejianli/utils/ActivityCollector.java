/*
 * Keeps a static list of open Activities so a multi-screen flow can close them all together.
 */
package com.mellania.ejianli.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面，流程结束时一次关闭
 */
public class ActivityCollector {

	/**
	 * Holds strong references until removeActivity or finishAll drops them.
	 */
	private static List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public static void finishAll() {
		// Loops over a copy so the list can change while activities finish.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
