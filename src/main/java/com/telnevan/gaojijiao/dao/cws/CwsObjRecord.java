/*
 * Collects one objective's result for a user, courseware and sco, and is filled only through
 * setters. Ids, score, sync flag and mastery status are all String, so any numeric meaning is left
 * to the code that writes and reads them.
 */
package com.telnevan.gaojijiao.dao.cws;

/**
 * Score and mastery of one objective of a courseware; every value is kept as text.
 */
public class CwsObjRecord {
    private Long id;
    private String userId;
    private String coursewareId;
    private String objId;
    private String scoId;
    private String score;
    private String muId;
    /**
     * hasSync is text here, while CwsScoRecord keeps the same flag as an int.
     */
    private String hasSync;
    private String masterStatus;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCoursewareId(String coursewareId) {
        this.coursewareId = coursewareId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public void setScoId(String scoId) {
        this.scoId = scoId;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setMuId(String muId) {
        this.muId = muId;
    }

    public void setHasSync(String hasSync) {
        this.hasSync = hasSync;
    }

    public void setMasterStatus(String masterStatus) {
        this.masterStatus = masterStatus;
    }
}
