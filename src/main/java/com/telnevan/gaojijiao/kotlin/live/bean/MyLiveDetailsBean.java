/*
 * Holds the details of one live session as text fields with getters, except DBType and DetailID,
 * which are reached only as fields.
 */
package com.telnevan.gaojijiao.kotlin.live.bean;

/**
 * Times and counts are all held as strings, so callers must parse them before doing arithmetic.
 */
public class MyLiveDetailsBean {
    public String DBLearnTime = "";
    public String DBMemo = "";
    public String DBName = "";
    public String DBTime = "";
    public String DBTotalTime = "";
    public String DBType = "";
    public String DetailID = "";
    /**
     * These start as empty text, on which Integer.parseInt throws NumberFormatException, so a
     * parse has to handle that case.
     */
    public String PlayLearnCount = "";
    public String PlayLearnTime = "";
    public String TeacherName = "";

    public String getDBLearnTime() { return DBLearnTime; }
    public String getDBMemo() { return DBMemo; }
    public String getDBName() { return DBName; }
    public String getDBTime() { return DBTime; }
    public String getDBTotalTime() { return DBTotalTime; }
    public String getPlayLearnCount() { return PlayLearnCount; }
    public String getPlayLearnTime() { return PlayLearnTime; }
    public String getTeacherName() { return TeacherName; }
}
