/*
 * Receives a request's result; ServerApi.login calls it through a main-thread handler.
 */
package com.talvavia.rhsdk.real.http;

/**
 * 网络请求回调，在主线程调用
 */
public interface HttpCallback<T> {
    void callback(T result);
}
