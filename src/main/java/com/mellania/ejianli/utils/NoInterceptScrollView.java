/*
 * A ScrollView that never takes touch gestures away from its children.
 */
package com.mellania.ejianli.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 不拦截子控件触摸事件的 ScrollView（子控件自己可以滑动）
 */
public class NoInterceptScrollView extends ScrollView {

	public NoInterceptScrollView(Context context) {
		super(context);
	}

	public NoInterceptScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoInterceptScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false means a child's drag is never taken over; the ScrollView scrolls only
		// from events that reach its own onTouchEvent.
		return false;
	}
}
