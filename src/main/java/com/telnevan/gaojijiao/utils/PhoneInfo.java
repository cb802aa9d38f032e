/*
 * Reads the version code, a device line and the app label from the platform for reports.
 */
package com.telnevan.gaojijiao.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * App and device facts for error reports.
 */
public class PhoneInfo {

    public static String getVerCode(Context context) {
        // The version code comes from AppUtils' package info, not from the context passed in.
        return String.valueOf(AppUtils.getVersionCode());
    }

    public static String getDeviceInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // One line with the maker, model, Android release, API level and screen width x height in
        // pixels.
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT
                + "), " + metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static String getAppName(Context context) {
        // The label declared for the application, in the current locale.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
