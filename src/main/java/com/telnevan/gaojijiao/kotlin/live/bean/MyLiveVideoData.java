/*
 * Holds the values for playing one live session's video, from domain, ids and token to the user's
 * name and number, a play message and ClassInAddress, each starting as empty text.
 */
package com.telnevan.gaojijiao.kotlin.live.bean;

/**
 * Not Serializable either, so it can't be passed as a Serializable extra.
 */
public class MyLiveVideoData {
    /**
     * Every field has a getter and none a setter; writes go straight to the public fields.
     */
    public String Private_domain = "";
    public String ClassID = "";
    public String SessionID = "";
    public String Token = "";
    public String User_name = "";
    public String User_number = "";
    public String PlayMessage = "";
    public String ClassInAddress = "";

    public String getPrivate_domain() { return Private_domain; }
    public String getClassID() { return ClassID; }
    public String getSessionID() { return SessionID; }
    public String getToken() { return Token; }
    public String getUser_name() { return User_name; }
    public String getUser_number() { return User_number; }
    public String getPlayMessage() { return PlayMessage; }
    public String getClassInAddress() { return ClassInAddress; }
}
