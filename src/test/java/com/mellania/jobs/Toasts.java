package com.mellania.jobs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.shadows.ShadowToast;

/** The text of the last toast, also of a toast made of its own view (ToastUtils.imgmsg). */
final class Toasts {

    private Toasts() {
    }

    static String last() {
        String text = ShadowToast.getTextOfLatestToast();
        if (text != null) {
            return text;
        }
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : textIn(toast.getView());
    }

    private static String textIn(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = textIn(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
