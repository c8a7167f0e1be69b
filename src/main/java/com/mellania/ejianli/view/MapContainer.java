/*
 * Lets the content, such as a map, keep the touch while a ScrollView is set: every event except up
 * and cancel tells that ScrollView not to intercept. Up and cancel release it again. This
 * container never intercepts, so the events always reach its children.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * 放在 ScrollView 里的地图容器：手指在地图上时不让 ScrollView 拦截触摸，地图可以正常拖动、缩放。
 */
public class MapContainer extends FrameLayout {

    private ScrollView scrollView;

    public MapContainer(Context context) {
        super(context);
    }

    public MapContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a ScrollView set, the container does nothing special with touches.
        if (scrollView != null) {
            int action = ev.getActionMasked();
            // Releasing at the end of the gesture lets the ScrollView scroll normally on the next
            // touch that starts outside the map.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                scrollView.requestDisallowInterceptTouchEvent(false);
            } else {
                scrollView.requestDisallowInterceptTouchEvent(true);
            }
        }
        return false;
    }
}
