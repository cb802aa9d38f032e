/*
 * Click listener that passes a click to onNoMultiClick only if it is the first click or comes more
 * than 1000 ms after the last accepted click. Rejected clicks do not move lastClickTime, so a
 * burst of taps cannot keep extending the block. Each accepted click is logged with the view's
 * class.
 */
package com.telnevan.gaojijiao.listener;

import android.view.View;

import com.orhanobut.logger.Logger;

/**
 * 防快速点击
 */
public abstract class NoMultiClickListener implements View.OnClickListener{

    /**
     * 最小点击间隔时间
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;
    private boolean isFirstClick = true;
    public static final String TAG = "NoMultiClickListener";

    /**
     * 多次点击事件只执行一次点击事件方法
     */
    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if(isFirstClick) {
            isFirstClick = false;
            lastClickTime = currentTime;
            Logger.t(TAG).i("点击：" +v.getClass().toString());
            onNoMultiClick(v);
        } else if(currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            Logger.t(TAG).i("点击："+ v.getClass().toString());
            onNoMultiClick(v);
        }

    }

    public abstract void onNoMultiClick(View view);
}
