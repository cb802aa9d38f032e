/*
 * Holds one row's values through setters alone: no getters are shown and id is never set here, so
 * a caller can fill a record but cannot read anything back through this class.
 */
package com.telnevan.gaojijiao.dao.cws;

/**
 * Start and finish time of one sco of an html courseware.
 */
public class CwsHtmlRecord {
    private Long id;
    private String userId;
    private int coursewareId;
    private String scoId;
    /**
     * Both times are int here, while CwsPlayRecord and CwsScoRecord keep their times as long.
     */
    private int startTime;
    private int finishTime;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCoursewareId(int coursewareId) {
        this.coursewareId = coursewareId;
    }

    public void setScoId(String scoId) {
        this.scoId = scoId;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setFinishTime(int finishTime) {
        this.finishTime = finishTime;
    }
}
