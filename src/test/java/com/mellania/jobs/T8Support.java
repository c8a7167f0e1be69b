package com.mellania.jobs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the job tests 59-68: pager pages and list rows. */
final class T8Support {

    private T8Support() {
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
