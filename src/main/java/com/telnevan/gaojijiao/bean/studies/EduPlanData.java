/*
 * One course-type group of an education plan: the group name, a pass count and its courses.
 * CourseListBean keeps every course value as a string, hours and scores included.
 */
package com.telnevan.gaojijiao.bean.studies;

import java.util.List;

public class EduPlanData {
    public String courseTypeName;
    public int passCount;
    public List<CourseListBean> courseList;

    /**
     * An inner, non-static class, so creating one with new needs an enclosing EduPlanData
     * instance.
     */
    public class CourseListBean {
        public String classHour;
        public String courseTotalHour;
        public String courseTypeName;
        public String experimentHour;
        public String finalScore;
        public String term;
        public String termCourseName;
        public String termName;
        public String isNetCourse;
        public String XH;
        public String practiseHour;
    }
}
