package com.mellania.jobs;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.mellania.AppDriver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Each test starts the app as a new process would: no stand-in replies set, no requests recorded,
 * and the xUtils GET cache empty with its default expiry (the cache is a static of the library
 * stand-in, so it outlives a test in this JVM and would answer the next test from the last one);
 * and each test ends with the requests it started answered.
 */
final class Fresh {

    private Fresh() {
    }

    static void start() {
        AppDriver.backend().clear();
        Map<?, ?> cache = (Map<?, ?>) httpHandlerStatic("GET_CACHE");
        synchronized (cache) {
            cache.clear();
        }
        new HttpUtils().configDefaultHttpCacheExpiry(60 * 1000);
    }

    /**
     * Lets the requests a test left running finish and hand their replies to its screens while
     * they are still open; otherwise a late reply lands in the next test's main looper and acts on
     * a window already gone.
     */
    static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) httpHandlerStatic("EXECUTOR");
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object httpHandlerStatic(String name) {
        try {
            Field field = HttpHandler.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
