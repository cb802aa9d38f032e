/*
 * Callback for one loaded object, with optional extra values on success and failure.
 */
package com.telnevan.gaojijiao.listener;

import okhttp3.Response;

/**
 * 获取数据成功与否的监听接口
 */
public interface LoadObjectListener<T> {
    void onSuccess(T data, Object... objects);
    void onFail(Response response, Object... objects);
}
