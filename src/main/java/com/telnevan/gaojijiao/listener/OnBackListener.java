package com.telnevan.gaojijiao.listener;

/**
 * 返回键的监听器
 */
public interface OnBackListener {
    /**
     * 点击返回键是的回调事件
     */
    void onBackListener();
}
