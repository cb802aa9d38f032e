/*
 * One course's final score for a term, with every field kept as a string.
 */
package com.telnevan.gaojijiao.bean.studies;

public class ScoreQueryData {
    public String finalScore;
    public String term;
    public String termName;
    public String termCourseName;
}
