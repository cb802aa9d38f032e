/*
 * Holds one live course row and is Serializable, so it can travel as an Intent extra;
 * MyLiveAdapter sets classId just before putting it there.
 */
package com.telnevan.gaojijiao.kotlin.live.bean;

import java.io.Serializable;

public class MyLiveBean implements Serializable {
    /**
     * DBJoinNum is text while DBPlayNum and DBTotalNum are Integer; MyLiveAdapter only places them
     * in string templates, so it needs no parsing.
     */
    public String DBJoinNum = "";
    public String DBManageID = "";
    public String DBNextTime = "";
    public Integer DBPlayNum = 0;
    /**
     * Copies DBPlayNum's value (0) once at construction. Later changes to DBPlayNum do not update
     * it.
     */
    public Integer DBTotalNum = DBPlayNum;
    public String DBType = "";
    public String StuName = "";
    public String Student_id = "";
    public String Term = "";
    public String TermCourseName = "";
    public String TermCourse_id = "";
    public String classId = "";

    public String getDBManageID() { return DBManageID; }
    public void setDBManageID(String DBManageID) { this.DBManageID = DBManageID; }
    public String getDBType() { return DBType; }
    public void setDBType(String DBType) { this.DBType = DBType; }
    public String getTermCourse_id() { return TermCourse_id; }
    public void setTermCourse_id(String termCourse_id) { TermCourse_id = termCourse_id; }
}
