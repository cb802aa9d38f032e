package com.telnevan.gaojijiao.bean.studies;

public class ClassScheduleData {

    public String firstClassTime;//一节课时间
    public String secondClassTime;//	二节课时间
    public String teacherName;//	老师名称
    public String term;//	学期
    public String termName;//	当前学期名
    public String termCourseName;//	课程名称
    /**
     * Kept as a String, so compare it with "1", not the int 1.
     */
    public String isNetCourse;//	是否网络课程 1就是是网络课程
}
