package com.mellania.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.HttpHandler;
import com.mellania.AppDriver;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Finds what the user sees where a screen holds several pages with the same ids (view pagers keep
 * the pages beside the shown one): only shown views on the pagers' current pages count. Also reads
 * the last toast, custom-view toasts included; gives each test a fresh backend and lets the
 * requests still running answer before the next test.
 */
final class OnScreen {

    private OnScreen() {
    }

    /**
     * Before each test: forgets the replies and requests of the backend stand-in, and the GET
     * replies the app's HTTP client (xUtils) keeps for a minute: the fake clock starts again with
     * every test, so a reply kept by an earlier test would still count as fresh.
     */
    static void freshBackend() {
        AppDriver.backend().clear();
        try {
            Field cache = HttpHandler.class.getDeclaredField("GET_CACHE");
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
     * After each test: lets the requests still running on the app's HTTP client (xUtils) answer
     * while this test's screens are there, so a late reply does not reach the next test's screens.
     */
    static void settle() {
        ThreadPoolExecutor executor;
        try {
            Field field = HttpHandler.class.getDeclaredField("EXECUTOR");
            field.setAccessible(true);
            executor = (ThreadPoolExecutor) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (executor.getActiveCount() == 0 && executor.getQueue().isEmpty()) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Thread.yield();
        }
    }

    /** The shown view with the id name on the current pages (of the shown dialog/popup, else the screen). */
    static View id(AppDriver app, String idName) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "com.mellania");
        View found = id == 0 ? null : find(app.window(), v -> v.getId() == id);
        if (found == null && id != 0) {
            found = find(app.current().getWindow().getDecorView(), v -> v.getId() == id);
        }
        if (found == null) {
            throw new AssertionError("no shown view " + idName + " on " + app.current().getClass().getName());
        }
        return found;
    }

    /** The shown TextView with this text on the current pages. */
    static TextView text(AppDriver app, String text) {
        View found = find(app.window(), v -> v instanceof TextView
                && text.equals(((TextView) v).getText().toString().trim()));
        if (found == null) {
            found = find(app.current().getWindow().getDecorView(), v -> v instanceof TextView
                    && text.equals(((TextView) v).getText().toString().trim()));
        }
        if (found == null) {
            throw new AssertionError("no shown text \"" + text + "\" on " + app.current().getClass().getName()
                    + ": " + texts(app));
        }
        return (TextView) found;
    }

    /** The texts of the shown TextViews on the current pages (the screen's, then a shown dialog's or popup's). */
    static List<String> texts(AppDriver app) {
        List<String> out = new ArrayList<>();
        View screen = app.current().getWindow().getDecorView();
        collect(screen, out);
        if (app.window() != screen) {
            collect(app.window(), out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        find(v, x -> {
            if (x instanceof TextView) {
                String s = ((TextView) x).getText().toString().trim();
                if (!s.isEmpty()) {
                    out.add(s);
                }
            }
            return false;
        }, true);
    }

    /** Clicks the shown view with the id name, or else with the text. */
    static AppDriver click(AppDriver app, String idOrText) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idOrText, "id", "com.mellania");
        View v = id != 0 ? id(app, idOrText) : text(app, idOrText);
        if (v instanceof CompoundButton) {
            // a radio button or check box acts by itself, without a click listener
            v.performClick();
            return app.run(100);
        }
        // as a touch does: the innermost view with a click listener takes it, else a list row its list
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.hasOnClickListeners()) {
                p.performClick();
                return app.run(100);
            }
            if (p.getParent() instanceof AdapterView) {
                break;
            }
        }
        app.click(v);
        return app.run(100);
    }

    /** The text of the last toast shown, also when it is a custom view (icon and text). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        String plain = ShadowToast.getTextOfLatestToast();
        if (plain != null) {
            return plain;
        }
        View v = t.getView();
        TextView tv = v == null ? null : (TextView) find(v, x -> x instanceof TextView, false);
        return tv == null ? null : tv.getText().toString();
    }

    interface Match {
        boolean test(View v);
    }

    private static View find(View v, Match m) {
        return find(v, m, true);
    }

    private static View find(View v, Match m, boolean onScreen) {
        if (onScreen && !v.isShown()) {
            return null;
        }
        if (m.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View child = g.getChildAt(i);
                if (onScreen && g instanceof ViewPager && !isCurrentPage((ViewPager) g, child)) {
                    continue;
                }
                View f = find(child, m, onScreen);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** A pager keeps the pages beside the shown one; each page's layout params hold its position. */
    private static boolean isCurrentPage(ViewPager pager, View page) {
        try {
            Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            return position.getInt(page.getLayoutParams()) == pager.getCurrentItem();
        } catch (ReflectiveOperationException | ClassCastException e) {
            return true;
        }
    }
}
