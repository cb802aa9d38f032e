/*
 * Converts dp to whole pixels with the app's display density, rounding to the nearest: 3 dp at
 * density 1.5 gives 4.5 + 0.5, which becomes 5.
 */
package com.telnevan.gaojijiao.utils;

import com.telnevan.gaojijiao.base.BaseApplication;

public class DensityUtils {

    public static int dp2px(float dpValue) {
        return (int) (dpValue * BaseApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }
}
