/*
 * Holds the room and user values for joining one live room as public fields with getters;
 * User_role has no getter.
 */
package com.telnevan.gaojijiao.kotlin.live.bean;

/**
 * Not Serializable, unlike MyLiveBean, so it can't go into a Bundle as a Serializable extra.
 */
public class MyLiveData {
    public String Private_domain = "";
    /**
     * Room_id is a boxed Long starting at 0, so it can also be set to null, and getRoom_id then
     * returns null.
     */
    public Long Room_id = 0L;
    public String Sign = "";
    public String User_avatar = "";
    public String User_name = "";
    public String User_number = "";
    public String User_role = "";
    public String ClassInAddress = "";

    public String getPrivate_domain() { return Private_domain; }
    public Long getRoom_id() { return Room_id; }
    public String getSign() { return Sign; }
    public String getUser_avatar() { return User_avatar; }
    public String getUser_name() { return User_name; }
    public String getUser_number() { return User_number; }
    public String getClassInAddress() { return ClassInAddress; }
}
