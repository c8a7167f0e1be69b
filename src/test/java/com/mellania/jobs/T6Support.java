package com.mellania.jobs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.mellania.AppDriver;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.SafetyManagementActivity;

import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

/** Steps the tests of jobs 42-49 share. */
final class T6Support {

    private T6Support() {
    }

    /**
     * Forgets the stand-in's replies and requests, and the GET replies the xUtils stand-in keeps for
     * 60 s in the process: a test would otherwise get an earlier test's reply (the looper clock
     * starts again with each test).
     */
    static void fresh() {
        AppDriver.backend().clear();
        try {
            Field field = HttpHandler.class.getDeclaredField("GET_CACHE");
            field.setAccessible(true);
            Map<?, ?> cache = (Map<?, ?>) field.get(null);
            synchronized (cache) {
                cache.clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // a screen may have set the default expiry of every later HttpUtils (MonthlyPriceDetailsActivity: 1 s)
        new HttpUtils().configDefaultHttpCacheExpiry(60 * 1000);
    }

    /**
     * A tap on the shown text, taken by the innermost view that handles clicks, as Android's touch
     * dispatch does: a list row with its own click listener gets the click, a plain row the list's
     * item click (the driver's click gives every list row an item click).
     */
    static AppDriver tap(AppDriver app, String text) {
        return tap(app, app.byText(text));
    }

    /** A tap on the given view, taken as {@link #tap(AppDriver, String)} describes. */
    static AppDriver tap(AppDriver app, View view) {
        for (View p = view; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.hasOnClickListeners()) {
                p.performClick();
                break;
            }
            if (p.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) p.getParent();
                int position = list.getPositionForView(p);
                list.performItemClick(p, position, list.getItemIdAtPosition(position));
                break;
            }
        }
        return app.run(100);
    }

    /** The shown text view with this text that lies on the screen (pages beside the shown one hold copies). */
    static android.widget.TextView onScreen(AppDriver app, String text) {
        java.util.List<View> all = new java.util.ArrayList<>();
        app.current().getWindow().getDecorView().findViewsWithText((java.util.ArrayList<View>) all, text,
                View.FIND_VIEWS_WITH_TEXT);
        for (View v : all) {
            if (v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect())
                    && text.equals(((android.widget.TextView) v).getText().toString())) {
                return (android.widget.TextView) v;
            }
        }
        throw new AssertionError("no \"" + text + "\" on screen: " + app.texts(true));
    }

    /** A tap on a check box or radio button itself (the driver's click goes to the row or the screen). */
    static void press(AppDriver app, View v) {
        v.performClick();
        app.run(100);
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
        frames(app, 20);
    }

    /**
     * Lets the screen draw the given number of frames, 50 ms apart, so scrolling views (wheels, a
     * pager turning to a page) move on as they do on a device.
     */
    static void frames(AppDriver app, int count) {
        View root = app.current().getWindow().getDecorView();
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()),
                Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        for (int i = 0; i < count; i++) {
            app.run(50);
            root.draw(new android.graphics.Canvas(frame));
        }
    }

    /** The text of the last toast that shows a view (an image and a text) rather than plain text. */
    static String toastWithImage() {
        ViewGroup v = (ViewGroup) ShadowToast.getLatestToast().getView();
        for (int i = 0; i < v.getChildCount(); i++) {
            if (v.getChildAt(i) instanceof TextView) {
                return ((TextView) v.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    /**
     * Logs in through the Login screen as the stand-in's user working for a unit of the given type
     * (stubs/server/data/login.json with its unit_type changed), and returns at the home screen.
     */
    static AppDriver loggedInAs(int unitType) {
        try {
            String login = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/data/login.json")),
                    java.nio.charset.StandardCharsets.UTF_8);
            AppDriver.backend().answer("login", login.replace("\"unit_type\": 4", "\"unit_type\": " + unitType));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return AppDriver.loggedIn();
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
