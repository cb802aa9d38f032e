/*
 * Holds one learning-time entry for a user, courseware, sco and module flag. Only timeSpan can be
 * read back; the other fields are set and stored as given.
 */
package com.telnevan.gaojijiao.dao.cws;

/**
 * Learning time of one sco of a courseware for a user and module.
 */
public class CwsTimeRecord {
    private Long id;
    private String userId;
    private long coursewareId;
    private String scoId;
    /**
     * timeSpan is free text while totalTime and lastPlayingTime are ints, and no code here keeps
     * them consistent with each other.
     */
    private String timeSpan;
    private int totalTime;
    private int lastPlayingTime;
    private int moduleFlag;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCoursewareId(long coursewareId) {
        this.coursewareId = coursewareId;
    }

    public void setScoId(String scoId) {
        this.scoId = scoId;
    }

    public String getTimeSpan() {
        return timeSpan;
    }

    public void setTimeSpan(String timeSpan) {
        this.timeSpan = timeSpan;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public void setLastPlayingTime(int lastPlayingTime) {
        this.lastPlayingTime = lastPlayingTime;
    }

    public void setModuleFlag(int moduleFlag) {
        this.moduleFlag = moduleFlag;
    }
}
