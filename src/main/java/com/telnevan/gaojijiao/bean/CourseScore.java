/*
 * Total score for one course, keyed by the string tcid.
 */
package com.telnevan.gaojijiao.bean;

public class CourseScore {

    /**
     * tcid : 126
     * totalScore : 100
     */

    //预科用
    public String tcid;
    public int totalScore;

}
