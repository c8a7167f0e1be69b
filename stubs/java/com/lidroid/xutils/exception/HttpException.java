// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the error handed to
// RequestCallBack.onFailure. The code is the HTTP status of a reply >= 300, or 0 when the request
// failed before a status was read (I/O error, bad URL).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
        this.exceptionCode = 0;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
