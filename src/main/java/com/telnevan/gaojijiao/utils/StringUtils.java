package com.telnevan.gaojijiao.utils;

import android.text.TextUtils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * The last path segment of a URL, without query or fragment: ".../files/a.xlsx?x=1" gives
     * "a.xlsx".
     */
    public static String getUrlFileName(String url) {
        String path = url.split("[?#]", 2)[0];
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
