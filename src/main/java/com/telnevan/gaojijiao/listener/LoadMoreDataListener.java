/*
 * Single callback invoked when more data should be loaded.
 */
package com.telnevan.gaojijiao.listener;

/**
 * 加载更多数据的监听接口
 */
public interface LoadMoreDataListener {
    void loadMore();
}
