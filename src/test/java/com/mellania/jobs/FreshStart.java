package com.mellania.jobs;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Each test starts the app as a new process would. The tests of a class share one JVM, so the
 * in-memory GET cache of the HTTP client (60 s) would otherwise hand a test the replies of the one
 * before, and its requests would never reach the backend stand-in.
 */
final class FreshStart {

    private FreshStart() {
    }

    static void reset() {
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
}
