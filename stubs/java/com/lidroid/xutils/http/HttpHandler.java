// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: one running request of
// HttpUtils. It does the real HTTP exchange with java.net.HttpURLConnection on a worker thread and
// posts the RequestCallBack calls to the main looper: onStart, onLoading, then onSuccess, onFailure
// (status >= 300, code = status; network or I/O failure, code 0) or onCancelled after cancel().
// Successful GET replies are kept in a small in-process cache for the expiry HttpUtils gives
// (HttpUtils.configCurrentHttpCacheExpiry / configDefaultHttpCacheExpiry).
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * start() posts onStart and hands run() to a static pool of three daemon threads. run() takes the
 * text path, or the file path when a download target is set, and each path opens its connection
 * through open(), which stores it so cancel() can disconnect it from another thread. Results and
 * errors are posted to the main thread, which checks the cancelled flag before setting finished,
 * so a cancel() that comes after the post still suppresses them. Progress is posted at most once
 * per 200 ms, plus one final report. All handlers share the GET cache, which is locked on itself
 * and capped at 100 URLs.
 */
public class HttpHandler<T> implements Runnable {

    private static final int PROGRESS_INTERVAL_MILLIS = 200;
    private static final int MAX_CACHE_ENTRIES = 100;

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "HttpUtils #" + (++count));
            thread.setDaemon(true);
            return thread;
        }
    });

    /** url -> {reply text, time stored, expiry time (SystemClock.uptimeMillis)}; oldest entries drop first. */
    private static final Map<String, Object[]> GET_CACHE = new LinkedHashMap<String, Object[]>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Object[]> eldest) {
            return size() > MAX_CACHE_ENTRIES;
        }
    };

    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final RequestCallBack<T> callBack;
    private final int timeout;
    private final long cacheExpiry;
    private final String downloadTarget;
    private final boolean autoResume;
    private final boolean autoRename;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile boolean cancelled;
    private volatile boolean finished;
    private volatile HttpURLConnection connection;
    private long lastProgressTime;

    /**
     * @param downloadTarget null for a request whose reply is read as text; else the file the
     *                       reply body is written to (autoResume, autoRename apply then)
     */
    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack,
                       int timeout, long cacheExpiry, String downloadTarget, boolean autoResume, boolean autoRename) {
        this.method = method;
        this.url = url;
        this.params = params != null ? params : new RequestParams();
        this.callBack = callBack;
        this.timeout = timeout;
        this.cacheExpiry = cacheExpiry;
        this.downloadTarget = downloadTarget;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
    }

    /** Posts onStart and queues the request on the worker threads. */
    public void start() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && callBack != null) {
                    callBack.onStart();
                }
            }
        });
        EXECUTOR.execute(this);
    }

    /** Stops the request; the callback then gets onCancelled instead of a result. */
    public void cancel() {
        if (cancelled || finished) {
            return;
        }
        cancelled = true;
        HttpURLConnection current = connection;
        if (current != null) {
            current.disconnect();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onCancelled();
                }
            }
        });
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        try {
            if (downloadTarget != null) {
                postSuccess(download());
            } else {
                postSuccess(requestText());
            }
        } catch (HttpException e) {
            postFailure(e);
        } catch (Exception e) {
            postFailure(new HttpException(e));
        } finally {
            HttpURLConnection current = connection;
            if (current != null) {
                current.disconnect();
            }
        }
    }

    private Object requestText() throws Exception {
        String fullUrl = toAsciiUrl(params.buildUrl(url));
        boolean useCache = method == HttpRequest.HttpMethod.GET;
        if (useCache && cacheExpiry > 0) {
            // A cached reply is used while it is younger than both its own expiry and this request's.
            long now = SystemClock.uptimeMillis();
            synchronized (GET_CACHE) {
                Object[] cached = GET_CACHE.get(fullUrl);
                if (cached != null && now < (Long) cached[2] && now < (Long) cached[1] + cacheExpiry) {
                    return cached[0];
                }
            }
        }
        HttpURLConnection conn = open(fullUrl, method.name());
        writeBody(conn);
        int status = conn.getResponseCode();
        if (status >= 300) {
            throw new HttpException(status, conn.getResponseMessage());
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = conn.getInputStream();
        try {
            copy(in, body, conn.getContentLength(), 0, false);
        } finally {
            in.close();
        }
        String text = new String(body.toByteArray(), replyCharset(conn.getContentType()));
        if (useCache && cacheExpiry > 0) {
            synchronized (GET_CACHE) {
                long now = SystemClock.uptimeMillis();
                GET_CACHE.put(fullUrl, new Object[]{text, now, now + cacheExpiry});
            }
        }
        return text;
    }

    private Object download() throws Exception {
        File target = new File(downloadTarget);
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        long existing = autoResume && target.isFile() ? target.length() : 0;
        HttpURLConnection conn = open(toAsciiUrl(params.buildUrl(url)), "GET");
        if (existing > 0) {
            conn.setRequestProperty("Range", "bytes=" + existing + "-");
        }
        int status = conn.getResponseCode();
        if (status == 416 && existing > 0) {
            // The file already holds the whole reply.
            return renameIfAsked(target, conn);
        }
        if (status >= 300) {
            throw new HttpException(status, conn.getResponseMessage());
        }
        boolean append = existing > 0 && status == HttpURLConnection.HTTP_PARTIAL;
        long length = conn.getContentLength();
        long total = length < 0 ? -1 : (append ? existing + length : length);
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(target, append);
        try {
            copy(in, out, total, append ? existing : 0, false);
        } finally {
            out.close();
            in.close();
        }
        return renameIfAsked(target, conn);
    }

    /** With autoRename, the file takes the name the reply gives in Content-Disposition, if any. */
    private File renameIfAsked(File target, HttpURLConnection conn) {
        if (!autoRename) {
            return target;
        }
        String disposition = conn.getHeaderField("Content-Disposition");
        if (disposition == null) {
            return target;
        }
        int index = disposition.toLowerCase().indexOf("filename=");
        if (index < 0) {
            return target;
        }
        String name = disposition.substring(index + "filename=".length()).trim();
        int end = name.indexOf(';');
        if (end >= 0) {
            name = name.substring(0, end).trim();
        }
        name = name.replace("\"", "");
        name = new File(name).getName();
        if (name.length() == 0 || name.equals(target.getName())) {
            return target;
        }
        File renamed = new File(target.getAbsoluteFile().getParentFile(), name);
        return target.renameTo(renamed) ? renamed : target;
    }

    private HttpURLConnection open(String fullUrl, String requestMethod) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
        connection = conn;
        if (cancelled) {
            throw new IOException("cancelled");
        }
        conn.setRequestMethod(requestMethod);
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setUseCaches(false);
        conn.setInstanceFollowRedirects(true);
        for (NameValuePair header : params.getHeaders()) {
            conn.addRequestProperty(header.getName(), header.getValue() != null ? header.getValue() : "");
        }
        return conn;
    }

    /** Writes the body of a POST or PUT; GET and DELETE send none. */
    private void writeBody(HttpURLConnection conn) throws IOException {
        if (method != HttpRequest.HttpMethod.POST && method != HttpRequest.HttpMethod.PUT) {
            return;
        }
        conn.setDoOutput(true);
        HttpEntity entity = params.getBodyEntity();
        if (entity != null) {
            Header contentType = entity.getContentType();
            if (contentType != null && conn.getRequestProperty("Content-Type") == null) {
                conn.setRequestProperty("Content-Type", contentType.getValue());
            }
            long length = entity.getContentLength();
            if (length >= 0) {
                conn.setFixedLengthStreamingMode(length);
            } else {
                conn.setChunkedStreamingMode(0);
            }
            OutputStream out = new ProgressOutputStream(conn.getOutputStream(), length);
            try {
                entity.writeTo(out);
            } finally {
                out.close();
            }
            return;
        }
        List<Object[]> bodyParams = params.getBodyParams();
        boolean multipart = false;
        for (Object[] param : bodyParams) {
            if (param[1] instanceof File) {
                multipart = true;
            }
        }
        if (multipart) {
            writeMultipart(conn, bodyParams);
            return;
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (Object[] param : bodyParams) {
            pairs.add(new org.apache.http.message.BasicNameValuePair((String) param[0], (String) param[1]));
        }
        byte[] bytes = params.encodePairs(pairs).getBytes(params.getCharset());
        if (conn.getRequestProperty("Content-Type") == null) {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + params.getCharset());
        }
        conn.setFixedLengthStreamingMode(bytes.length);
        OutputStream out = new ProgressOutputStream(conn.getOutputStream(), bytes.length);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    private void writeMultipart(HttpURLConnection conn, List<Object[]> bodyParams) throws IOException {
        String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
        String charset = params.getCharset();
        // Pieces are byte[] (part heads, text values, line ends) or File (streamed contents).
        List<Object> pieces = new ArrayList<Object>();
        long length = 0;
        for (Object[] param : bodyParams) {
            StringBuilder head = new StringBuilder();
            head.append("--").append(boundary).append("\r\n");
            head.append("Content-Disposition: form-data; name=\"").append(param[0]).append('"');
            if (param[1] instanceof File) {
                File file = (File) param[1];
                String type = URLConnection.guessContentTypeFromName(file.getName());
                head.append("; filename=\"").append(file.getName()).append("\"\r\n");
                head.append("Content-Type: ").append(type != null ? type : "application/octet-stream").append("\r\n");
                head.append("Content-Transfer-Encoding: binary\r\n\r\n");
                pieces.add(head.toString().getBytes(charset));
                pieces.add(file);
                length += file.length();
            } else {
                head.append("\r\nContent-Type: text/plain; charset=").append(charset).append("\r\n\r\n");
                pieces.add(head.toString().getBytes(charset));
                pieces.add((param[1] != null ? (String) param[1] : "").getBytes(charset));
            }
            pieces.add("\r\n".getBytes(charset));
        }
        pieces.add(("--" + boundary + "--\r\n").getBytes(charset));
        for (Object piece : pieces) {
            if (piece instanceof byte[]) {
                length += ((byte[]) piece).length;
            }
        }
        if (conn.getRequestProperty("Content-Type") == null) {
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        }
        conn.setFixedLengthStreamingMode(length);
        OutputStream out = new ProgressOutputStream(conn.getOutputStream(), length);
        try {
            for (Object piece : pieces) {
                if (piece instanceof byte[]) {
                    out.write((byte[]) piece);
                } else {
                    InputStream in = new FileInputStream((File) piece);
                    try {
                        byte[] buffer = new byte[8192];
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                        }
                    } finally {
                        in.close();
                    }
                }
            }
        } finally {
            out.close();
        }
    }

    private void copy(InputStream in, OutputStream out, long total, long start, boolean isUploading) throws IOException {
        byte[] buffer = new byte[8192];
        long current = start;
        int count;
        while ((count = in.read(buffer)) != -1) {
            if (cancelled) {
                throw new IOException("cancelled");
            }
            out.write(buffer, 0, count);
            current += count;
            postLoading(total, current, isUploading, false);
        }
        postLoading(total, current, isUploading, true);
    }

    private void postLoading(final long total, final long current, final boolean isUploading, boolean last) {
        long now = SystemClock.uptimeMillis();
        if (!last && now - lastProgressTime < PROGRESS_INTERVAL_MILLIS) {
            return;
        }
        lastProgressTime = now;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && callBack != null) {
                    callBack.onLoading(total, current, isUploading);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void postSuccess(final Object result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                finished = true;
                if (callBack != null) {
                    callBack.onSuccess(new ResponseInfo<T>((T) result));
                }
            }
        });
    }

    private void postFailure(final HttpException error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                finished = true;
                if (callBack != null) {
                    callBack.onFailure(error, error.getMessage());
                }
            }
        });
    }

    private static Charset replyCharset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String trimmed = part.trim();
                if (trimmed.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(trimmed.substring("charset=".length()).replace("\"", "").trim());
                    } catch (RuntimeException ignored) {
                        // an unknown charset falls back to UTF-8
                    }
                }
            }
        }
        return Charset.forName("UTF-8");
    }

    /** Percent-encodes (UTF-8) spaces and non-ASCII characters that callers leave in a URL. */
    private static String toAsciiUrl(String url) throws IOException {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c > ' ' && c < 0x7f) {
                builder.append(c);
            } else {
                int end = i + 1;
                if (Character.isHighSurrogate(c) && end < url.length()) {
                    end++;
                }
                for (byte b : url.substring(i, end).getBytes("UTF-8")) {
                    builder.append('%').append(String.format("%02X", b & 0xff));
                }
                i = end - 1;
            }
        }
        return builder.toString();
    }

    /** Counts the bytes of an upload and reports them through onLoading(total, current, true). */
    private class ProgressOutputStream extends OutputStream {
        private final OutputStream out;
        private final long total;
        private long current;

        ProgressOutputStream(OutputStream out, long total) {
            this.out = out;
            this.total = total;
        }

        @Override
        public void write(int b) throws IOException {
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] bytes, int offset, int count) throws IOException {
            if (cancelled) {
                throw new IOException("cancelled");
            }
            out.write(bytes, offset, count);
            current += count;
            postLoading(total, current, true, false);
        }

        @Override
        public void close() throws IOException {
            out.close();
            postLoading(total, current, true, true);
        }
    }
}
