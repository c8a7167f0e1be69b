package com.mellania.jobs;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.mellania.AppDriver;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Each test starts the app as a new process would: no stand-in replies set, no requests recorded,
 * and the xUtils GET cache empty with its default expiry (the cache is a static of the library
 * stand-in, so it outlives a test in this JVM and would answer the next test from the last one).
 */
final class Fresh {

    private Fresh() {
    }

    static void start() {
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
        new HttpUtils().configDefaultHttpCacheExpiry(60 * 1000);
    }
}
