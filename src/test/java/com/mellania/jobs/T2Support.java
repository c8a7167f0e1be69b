package com.mellania.jobs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.mellania.AppDriver;

import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Shared step of the job tests 9-17: each test starts against a clean backend, as a new process would. */
final class T2Support {

    private T2Support() {
    }

    /**
     * Forgets the stand-in's replies and requests, and the GET replies the HTTP client keeps in the
     * process (the tests of a class share one JVM; its 60 s cache would hand a test the replies of
     * the one before, and its requests would never reach the stand-in).
     */
    static void freshBackend() {
        AppDriver.backend().clear();
        try {
            Field cache = HttpHandler.class.getDeclaredField("GET_CACHE");
            cache.setAccessible(true);
            Map<?, ?> replies = (Map<?, ?>) cache.get(null);
            synchronized (replies) {
                replies.clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        new HttpUtils().configDefaultHttpCacheExpiry(60 * 1000);
    }

    /** The views of a type in a view tree, in tree order. */
    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(all(group.getChildAt(i), type));
            }
        }
        return found;
    }

    /** The text of the last toast, also of one shown with its own view (icon and text). */
    static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        List<TextView> texts = all(toast.getView(), TextView.class);
        return texts.isEmpty() ? null : texts.get(0).getText().toString();
    }
}
