/*
 * Describes one retake course and its tabs. Each TabModel carries exam flags, timing, a URL and
 * face-check settings. Both classes are Serializable, so a whole RetakeBean can be written out at
 * once.
 */
package com.telnevan.gaojijiao.bean.retake;

import com.telnevan.gaojijiao.bean.FaceConfig;

import java.io.Serializable;
import java.util.List;

public class RetakeBean implements Serializable{

    public String id;
    public String courseTypeName;
    public String name;
    public String ShowColor;
    public List<TabModel> modelList;

    /**
     * An inner, non-static class, so each instance holds a hidden reference to its RetakeBean, and
     * serializing a tab also serializes that outer object.
     */
    public class TabModel implements Serializable{
        public boolean isExam;
        public int ksType;
        public String examTime;
        /**
         * An int, while examTime above is a String.
         */
        public int CountDown;
        public String showOrder;
        public String tabTitle;
        public String examMessage;
        public String eUrl;
        public FaceConfig faceConfig;
    }
}
