/*
 * Tells tablets from phones by the screen size class alone.
 */
package com.telnevan.gaojijiao.utils;

import android.content.res.Configuration;

import com.telnevan.gaojijiao.base.BaseApplication;

public class PhoneUtils {

    /**
     * True on a large or extra large screen.
     */
    public static boolean isPad() {
        // The masked size classes rise from small to extra large, so >= LARGE matches large and
        // xlarge.
        return (BaseApplication.getInstance().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
