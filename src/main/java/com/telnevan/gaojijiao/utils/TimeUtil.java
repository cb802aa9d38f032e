package com.telnevan.gaojijiao.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls back on the main thread every interval minutes from start() until stop().
 */
public class TimeUtil {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long intervalMillis;
    private Callback callback;

    public interface Callback {
        void onTime();
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, intervalMillis);
            if (callback != null) callback.onTime();
        }
    };

    public TimeUtil(int interval) {
        intervalMillis = interval * 60 * 1000L;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Starts counting anew, also when already running.
     */
    public void start() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, intervalMillis);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
