// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the callback of
// HttpUtils.send and HttpUtils.download. Every method is called on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    /** Called before the request goes out. */
    public void onStart() {
    }

    /** Progress of the upload (isUploading true) or of the reply being read; total is -1 when unknown. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /** error.getExceptionCode() is the HTTP status (>= 300), or 0 for a network or I/O failure. */
    public abstract void onFailure(HttpException error, String msg);

    /** Called instead of onSuccess/onFailure after HttpHandler.cancel(). */
    public void onCancelled() {
    }
}
