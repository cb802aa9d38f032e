package com.telnevan.gaojijiao.utils;

import android.text.TextUtils;

import com.telnevan.gaojijiao.courseware.CwUtils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * The file name at the end of a URL, without its query: ".../files/a.xlsx?x=1" gives "a.xlsx".
     */
    public static String getUrlFileName(String url) {
        return CwUtils.getNetFileName(url);
    }
}
