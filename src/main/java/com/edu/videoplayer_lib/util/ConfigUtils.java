/*
 * Holds two pairs of string constants, an API key and a user ID in each, for shared use.
 */
package com.edu.videoplayer_lib.util;

public class ConfigUtils {


    public static final String API_KEY = "YOUR_API_KEY";
    public static final String USER_ID = "YOUR_USER_ID";



    public static final String GJJ_API_KEY = "YOUR_GJJ_API_KEY";
    public static final String GJJ_USER_ID = "YOUR_GJJ_USER_ID";
}
