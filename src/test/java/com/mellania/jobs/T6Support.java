package com.mellania.jobs;

import android.view.View;

import com.mellania.AppDriver;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.SafetyManagementActivity;

/** Steps the tests of jobs 42-49 share. */
final class T6Support {

    private T6Support() {
    }

    /**
     * Turns a wheel (LoopView) by the given rows, as a tap on a row below (or above) the middle
     * one does, and lets the screen draw until the wheel has come to rest.
     */
    static void turnWheel(AppDriver app, View wheel, int rows) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f + rows * wheel.getHeight() / 7f;
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        app.frames(wheel.getRootView(), 20);
    }

    /** Logs in and goes from the home wheel to 安全管理: 工程互联, then 安全管理. */
    static AppDriver toSafetyManagement() {
        AppDriver app = AppDriver.loggedIn();
        app.click("工程互联").run(500);
        app.click("安全管理");
        app.until(SafetyManagementActivity.class, 5000);
        return app.run(500);
    }
}
