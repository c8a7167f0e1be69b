/*
 * Shows Toast messages. Three plain variants differ only in duration and position. The fourth
 * builds, in code, a dark panel with an icon above white text and gives it to a Toast as its
 * custom view.
 */
package com.mellania.ejianli.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 提示信息
 */
public class ToastUtils {

	/** 短时间提示 */
	public static void shortgmsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 长时间提示 */
	public static void longmsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/** 屏幕中间提示 */
	public static void centermsg(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/** 带图标的提示，success 为 true 显示成功图标，false 显示失败图标 */
	public static void imgmsg(Context context, String msg, boolean success) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// 16dp is converted through Util.dip2px so the padding scales with screen density.
		int padding = Util.dip2px(context, 16);
		layout.setPadding(padding, padding, padding, padding);
		// ARGB 0xCC000000 is black at about 80% opacity (204 of 255).
		layout.setBackgroundColor(0xCC000000);

		ImageView imageView = new ImageView(context);
		imageView.setImageResource(success ? android.R.drawable.checkbox_on_background
				: android.R.drawable.ic_delete);
		layout.addView(imageView);

		TextView textView = new TextView(context);
		textView.setText(msg);
		textView.setTextColor(0xFFFFFFFF);
		textView.setGravity(Gravity.CENTER);
		layout.addView(textView);

		// A Toast made with the constructor has no view of its own, so setView must come before
		// show.
		Toast toast = new Toast(context);
		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
