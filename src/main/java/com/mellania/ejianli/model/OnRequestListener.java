/*
 * Callback with separate paths for a result, an error message and a timeout message.
 */
package com.mellania.ejianli.model;

public interface OnRequestListener<T> {
    public void onSuccess(T data);

    public void onError(String s);

    public void onTimeOut(String s);
}
