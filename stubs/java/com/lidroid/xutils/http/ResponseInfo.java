// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: what
// RequestCallBack.onSuccess receives; result is the reply body as a String, or the written File
// for a download.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
