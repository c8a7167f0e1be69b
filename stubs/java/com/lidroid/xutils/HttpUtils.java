// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the HTTP entry point.
// send() and download() run the request for real (java.net.HttpURLConnection on worker threads,
// callbacks on the main looper; see http.HttpHandler). GET replies are cached in the process for
// the current expiry (60 s unless configured), as callers expect when they set it to 0.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

public class HttpUtils {

    private static final int DEFAULT_TIMEOUT = 15 * 1000;
    private static volatile long defaultCacheExpiry = 60 * 1000;

    private int timeout;
    private long currentCacheExpiry = defaultCacheExpiry;

    public HttpUtils() {
        this(DEFAULT_TIMEOUT);
    }

    /** @param timeout connect and read timeout in milliseconds */
    public HttpUtils(int timeout) {
        this.timeout = timeout;
    }

    /** Connect and read timeout in milliseconds for the next requests of this instance. */
    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /** How long (ms) GET replies of this instance's next requests stay cached; 0 turns caching off. */
    public HttpUtils configCurrentHttpCacheExpiry(long currentRequestExpiry) {
        this.currentCacheExpiry = currentRequestExpiry;
        return this;
    }

    /** The cache expiry (ms) every new HttpUtils starts with; also applies to this instance. */
    public HttpUtils configDefaultHttpCacheExpiry(long defaultExpiry) {
        defaultCacheExpiry = defaultExpiry;
        this.currentCacheExpiry = defaultExpiry;
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, null, callBack);
    }

    /** The reply body comes to callBack.onSuccess as a String in ResponseInfo.result. */
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   RequestCallBack<T> callBack) {
        HttpHandler<T> handler = new HttpHandler<T>(method, url, params, callBack, timeout, currentCacheExpiry,
                null, false, false);
        handler.start();
        return handler;
    }

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
        return download(url, target, false, false, callBack);
    }

    /**
     * Writes the reply body of a GET to target and hands the File to callBack.onSuccess.
     *
     * @param autoResume an existing target is continued with a Range request (rewritten when the
     *                   server sends the whole body)
     * @param autoRename the file is renamed to the name in the reply's Content-Disposition, if any
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<File>(HttpRequest.HttpMethod.GET, url, null, callBack, timeout, 0,
                target != null ? target : "", autoResume, autoRename);
        handler.start();
        return handler;
    }
}
