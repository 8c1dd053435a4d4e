/*
 * Generic callback that delivers either a typed result or an exception.
 */
package com.gardanex.ingenium.primeacademy.interfaces;

public interface ResultReceiverCallBack<T> {

    void onSuccess(T result);
    void onError(Exception e);
}
