/*
 * Holds a user's classes, each with its semesters, and the ids of the current choices. The two
 * lookups match those ids and fall back differently when nothing matches.
 */
package com.telnevan.gaojijiao.bean;

import com.telnevan.gaojijiao.base.BaseBean;

import java.io.Serializable;
import java.util.List;

public class ClassAndSemester extends BaseBean {

    //班级
    public List<MajorClass> majors;
    public int classid;

    /**
     * Returns the class whose classid matches, or null if none does. majors must not be null.
     */
    public MajorClass getDefaultClass() {
        for (MajorClass majorClass : majors) {
            if (classid == majorClass.classid) {
                return majorClass;
            }
        }
        return null;
    }


    public static class MajorClass implements Serializable {
        //班级
        public int classid;
        public String name;
        public int semesterid;//当前选择的学期id
        //学期
        public List<SemesterInfo> semesters;

        /**
         * Picks the semester whose id equals semesterid, else the first one. An empty list throws
         * IndexOutOfBoundsException.
         */
        public SemesterInfo getDefaultSemeter() {
            for (SemesterInfo semesterInfo : semesters) {
                if (semesterid == semesterInfo.id) {
                    return semesterInfo;
                }
            }
            return semesters.get(0);
        }
    }

    public static class SemesterInfo implements Serializable {
        //学期
        public int id;
        public String name;

        public SemesterInfo() {
        }

        public SemesterInfo(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}
