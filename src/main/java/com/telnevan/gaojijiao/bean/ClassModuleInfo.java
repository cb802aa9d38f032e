/*
 * One module entry of a class, typed by the constants below. type stays -1 unless a constructor
 * sets it. The short constructor fills only name, type and message and leaves the other fields at
 * their defaults.
 */
package com.telnevan.gaojijiao.bean;

import com.telnevan.gaojijiao.base.BaseBean;

public class ClassModuleInfo extends BaseBean {

    /**
     * Values stored in the type field.
     */
    public static final int COURSEWARE = 0;
    public static final int ASSIGNMENT = 1;
    public static final int EXAM = 2;
    public static final int ANSWER = 3;
    public static final int EMPTY_NOTE = 4;

    public String name;
    public int type = -1;
    public String message;
    public FaceConfig faceConfig;
    /**
     * Defaults to true, and neither constructor changes it.
     */
    public Boolean isMoocVideo = true;
    public String id;
    public String moduleUrl;
    public int CountDown;
    public String moduleType;
    public String source;
    public String time;

    public ClassModuleInfo(String name, int type, String message) {
        this.name = name;
        this.type = type;
        this.message = message;
    }
    public ClassModuleInfo(String name, String moduleUrl, int type, String source,
                           String message, String time, FaceConfig faceConfig, String id, int CountDown, String moduleType) {
        this.name = name;
        this.moduleUrl = moduleUrl;
        this.type = type;
        this.source = source;
        this.message = message;
        this.time = time;
        this.faceConfig = faceConfig;
        this.id = id;
        this.CountDown = CountDown;
        this.moduleType = moduleType;
    }

}
