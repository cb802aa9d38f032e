/*
 * Reads the screen's width and height in pixels from the display metrics of the resources of
 * BaseApplication's shared instance.
 */
package com.telnevan.gaojijiao.utils;

import com.telnevan.gaojijiao.base.BaseApplication;

public class ScreenUtils {

    public static int getScreenWidth() {
        return BaseApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return BaseApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
    }
}
