/*
 * Callback for list loads: items on success, the okhttp Response on failure, and an all-loaded
 * signal.
 */
package com.telnevan.gaojijiao.listener;

import com.telnevan.gaojijiao.base.BaseBean;

import java.util.List;

import okhttp3.Response;

/**
 * 获取数据成功与否的监听接口
 */
public interface LoadDataListener<T extends BaseBean> {
    void onSuccess(List<T> data);
    void onFail(Response response);
    void onLoadAll();
}
