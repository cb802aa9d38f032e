/*
 * Holds one session of a live course, with its sign-in settings and coordinates, as public fields;
 * every field has a getter, and only ClassId and SignAddress have setters.
 */
package com.telnevan.gaojijiao.kotlin.live.bean;

import java.io.Serializable;

/**
 * Serializable, so any field added here must also have a serializable type.
 */
public class MyLiveClassBean implements Serializable {
    /**
     * The int fields can't be null and read 0 until set, while the Integer fields SignArea and
     * SignStatus start at 0 but can also be set to null.
     */
    public int DBStatus = 0;
    public int DBType = 0;
    public String DBName = "";
    public String DBTime = "";
    public String DetailID = "";
    public String Student_id = "";
    public String TeacherName = "";
    public String TermCourseName = "";
    public String TermCourse_id = "";
    public String PlayMessage = "";
    public String DBManageID = "";
    public String ClassId = "";
    public int FaceTag = 0;
    public int JoinStatus = 0;
    public int ShowSignButton = 0;
    public String SignAddress = "";
    public Integer SignArea = 0;
    public String SignMessge = "";
    public Integer SignStatus = 0;
    /**
     * These default to null rather than 0.0, so an unset coordinate stays distinct from a real
     * one.
     */
    public Double Latitude = null;
    public Double Longitude = null;

    /**
     * Primitive getters return 0 for a field never set, so an unset value can't be told apart from
     * a stored 0.
     */
    public int getDBStatus() { return DBStatus; }
    public int getDBType() { return DBType; }
    public String getDBName() { return DBName; }
    public String getDBTime() { return DBTime; }
    public String getDetailID() { return DetailID; }
    public String getStudent_id() { return Student_id; }
    public String getTeacherName() { return TeacherName; }
    public String getTermCourseName() { return TermCourseName; }
    public String getTermCourse_id() { return TermCourse_id; }
    public String getPlayMessage() { return PlayMessage; }
    public String getDBManageID() { return DBManageID; }
    public String getClassId() { return ClassId; }
    /**
     * Since every field is public, callers can also write any field directly instead of through
     * these two setters.
     */
    public void setClassId(String classId) { ClassId = classId; }
    public int getFaceTag() { return FaceTag; }
    public int getJoinStatus() { return JoinStatus; }
    public int getShowSignButton() { return ShowSignButton; }
    public String getSignAddress() { return SignAddress; }
    public void setSignAddress(String signAddress) { SignAddress = signAddress; }
    public Integer getSignArea() { return SignArea; }
    public String getSignMessge() { return SignMessge; }
    public Integer getSignStatus() { return SignStatus; }
    public Double getLatitude() { return Latitude; }
    public Double getLongitude() { return Longitude; }
}
