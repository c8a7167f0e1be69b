/*
 * Callback that carries only a successful result of type T, with no error path.
 */
package com.mellania.ejianli.model;

public interface OnRequestSuccessListener<T> {
    public void onSuccess(T data);
}
