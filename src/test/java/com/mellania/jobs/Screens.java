package com.mellania.jobs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.AppDriver;

/**
 * What the user sees: a text on screen now, where pages beside the shown one (kept alive by a
 * pager) hold the same text; and the frames the screen draws, which is where scrolling views
 * (pager page changes, wheel pickers) move on. The host runs layout but draws no frames itself.
 */
final class Screens {

    private Screens() {
    }

    /** Lets the screen draw frames for about the given time, as the display would. */
    static void frames(AppDriver app, long millis) {
        View root = app.current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (long t = 0; t < millis; t += 50) {
            root.draw(canvas);
            app.run(50);
        }
        root.draw(canvas);
        app.run(50);
    }

    static TextView onScreen(AppDriver app, String text) {
        TextView found = find(app.current().getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no \"" + text + "\" on screen: " + app.texts(true));
        }
        return found;
    }

    private static TextView find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.getGlobalVisibleRect(new Rect())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = find(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
