// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: fills the @ViewInject
// fields of an object (its class and superclasses) with the views found by id in an Activity or
// in a View, through reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

    private ViewUtils() {
    }

    public static void inject(Object handler, View view) {
        injectFields(handler, view, null);
    }

    public static void inject(Object handler, Activity activity) {
        injectFields(handler, null, activity);
    }

    private static void injectFields(Object handler, View view, Activity activity) {
        for (Class<?> type = handler.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            if (type.getName().startsWith("android.") || type.getName().startsWith("java.")) {
                break;
            }
            for (Field field : type.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                View found = view != null ? view.findViewById(viewInject.value()) : activity.findViewById(viewInject.value());
                if (found == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(handler, found);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot inject " + field, e);
                }
            }
        }
    }
}
