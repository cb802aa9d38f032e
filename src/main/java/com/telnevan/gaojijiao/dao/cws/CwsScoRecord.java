/*
 * Tracks learning duration and completion for one sco. The getters expose id, scoId,
 * completeStatic, hasSync and learnDuration, while user, courseware, mu and access time can only
 * be set.
 */
package com.telnevan.gaojijiao.dao.cws;

/**
 * Learning duration and completion of one sco that waits for (hasSync 0) or had (1) its upload.
 */
public class CwsScoRecord {
    private Long id;
    private long muId;
    private String userId;
    private long coursewareId;
    private String scoId;
    private int completeStatic;
    /**
     * Nothing here limits hasSync to 0 or 1. The int default of 0 means a new record starts out as
     * waiting for upload.
     */
    private int hasSync;
    /**
     * The setter replaces the duration rather than adding to it, and this class fixes no unit for
     * it.
     */
    private long learnDuration;
    private long lastAccessTime;

    public Long getId() {
        return id;
    }

    public void setMuId(long muId) {
        this.muId = muId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCoursewareId(long coursewareId) {
        this.coursewareId = coursewareId;
    }

    public String getScoId() {
        return scoId;
    }

    public void setScoId(String scoId) {
        this.scoId = scoId;
    }

    public int getCompleteStatic() {
        return completeStatic;
    }

    public void setCompleteStatic(int completeStatic) {
        this.completeStatic = completeStatic;
    }

    public int getHasSync() {
        return hasSync;
    }

    public void setHasSync(int hasSync) {
        this.hasSync = hasSync;
    }

    public long getLearnDuration() {
        return learnDuration;
    }

    public void setLearnDuration(long learnDuration) {
        this.learnDuration = learnDuration;
    }

    public void setLastAccessTime(long lastAccessTime) {
        this.lastAccessTime = lastAccessTime;
    }
}
