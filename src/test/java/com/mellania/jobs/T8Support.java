package com.mellania.jobs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.AppDriver;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Shared steps of the job tests 59-68: a clean backend per test, a settled home, pager pages and list rows. */
final class T8Support {

    private T8Support() {
    }

    /**
     * Forgets the stand-in's replies and requests, and the GET replies the HTTP client keeps in the
     * process (its 60 s cache would otherwise hand one test's reply to the next).
     */
    static void freshBackend() {
        AppDriver.backend().clear();
        try {
            Field cache = Class.forName("com.lidroid.xutils.http.HttpHandler").getDeclaredField("GET_CACHE");
            cache.setAccessible(true);
            Map<?, ?> map = (Map<?, ?>) cache.get(null);
            synchronized (map) {
                map.clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Logs in as AppDriver.loggedIn() does and waits until the home screen's own loading dialogs
     * (the bonus wallet's) have closed, so a test leaving the home at once doesn't race them.
     */
    static AppDriver home() {
        AppDriver app = AppDriver.loggedIn();
        app.until(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .noneMatch(android.app.Dialog::isShowing), 10000);
        return app.run(100);
    }

    /**
     * Lets the last screens finish their loading: runs the main looper until no dialog shows (at
     * most 5 s). A reply that comes after the test has ended would otherwise reach the next test
     * and close a dialog of a window that no longer exists.
     */
    static void settle() {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .anyMatch(android.app.Dialog::isShowing)) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * The texts of the page a pager shows (its current item), whether or not its scroll to that
     * page has been drawn yet.
     */
    static List<String> pageTexts(ViewPager pager) {
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        List<String> out = new ArrayList<>();
        collect(adapter.getItem(pager.getCurrentItem()).getView(), out);
        return out;
    }

    /** The view of the page a pager shows (its current item). */
    static View pageView(ViewPager pager) {
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        return adapter.getItem(pager.getCurrentItem()).getView();
    }

    /** Taps the RecyclerView row that holds the view, as a finger would (down and up at its centre). */
    static void tapRow(View inRow) {
        View row = inRow;
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        View list = (View) row.getParent();
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /** The list row (the child of its AdapterView) that holds the text, inside the given view. */
    static View rowWithText(View in, String text) {
        View found = findByText(in, text);
        if (found == null) {
            throw new AssertionError("no text \"" + text + "\"");
        }
        View row = found;
        while (row.getParent() instanceof View && !(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static View findByText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = findByText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static void collect(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            String s = ((TextView) v).getText().toString().trim();
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
