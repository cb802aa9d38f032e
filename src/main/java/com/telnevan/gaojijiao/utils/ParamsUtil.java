package com.telnevan.gaojijiao.utils;

public class ParamsUtil {

    /**
     * The number in a server text, or -1 when there is none (null, empty or not a number).
     */
    public static int getInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return -1;
        }
    }
}
