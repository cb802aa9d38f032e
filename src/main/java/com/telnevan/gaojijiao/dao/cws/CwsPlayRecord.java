/*
 * Remembers where a user stopped in a courseware. The setters fill the identifying and timing
 * fields, and only the playing item id and the last playing position can be read back.
 */
package com.telnevan.gaojijiao.dao.cws;

/**
 * The item a user last played in a courseware, with the position and the time of access.
 */
public class CwsPlayRecord {
    private Long id;
    private String userId;
    /**
     * Courseware and mu ids are long here, but String in CwsObjRecord and int in CwsHtmlRecord, so
     * moving an id between records needs a cast or a parse.
     */
    private long coursewareId;
    private String coursewareName;
    private int coursewareType;
    private String playingItemId;
    private long muId;
    private int moduleFlag;
    /**
     * lastPlatingTime is an int position while lastAccessTime is a long; this class fixes no unit
     * for either.
     */
    private int lastPlatingTime;
    private long lastAccessTime;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCoursewareId(long coursewareId) {
        this.coursewareId = coursewareId;
    }

    public void setCoursewareName(String coursewareName) {
        this.coursewareName = coursewareName;
    }

    public void setCoursewareType(int coursewareType) {
        this.coursewareType = coursewareType;
    }

    public String getPlayingItemId() {
        return playingItemId;
    }

    public void setPlayingItemId(String playingItemId) {
        this.playingItemId = playingItemId;
    }

    public void setMuId(long muId) {
        this.muId = muId;
    }

    public void setModuleFlag(int moduleFlag) {
        this.moduleFlag = moduleFlag;
    }

    public int getLastPlatingTime() {
        return lastPlatingTime;
    }

    public void setLastPlatingTime(int lastPlatingTime) {
        this.lastPlatingTime = lastPlatingTime;
    }

    public void setLastAccessTime(long lastAccessTime) {
        this.lastAccessTime = lastAccessTime;
    }
}
