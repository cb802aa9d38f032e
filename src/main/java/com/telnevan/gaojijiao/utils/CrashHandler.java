/*
 * A single handler for uncaught exceptions. init records the handler that was the default at the
 * time; once this object is set as the default, each crash is logged, sent through ErrorModel and
 * then passed to that recorded handler.
 */
package com.telnevan.gaojijiao.utils;

import android.content.Context;
import android.util.Log;

import com.telnevan.gaojijiao.model.ErrorModel;

/**
 * Reports every uncaught exception (ErrorModel.sendException), then hands it on to the handler
 * that was installed before, which ends the app.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Keeps a second init, made after this object is already the default, from recording
        // itself and passing exceptions to itself without end.
        if (handler != this) {
            mDefaultHandler = handler;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String trace = Log.getStackTraceString(ex);
        Log.e(TAG, thread.getName() + ": " + trace);
        // Throwable is caught so a failing report still lets the crash reach the previous handler.
        try {
            new ErrorModel().sendException(thread.getName() + ": " + trace);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
