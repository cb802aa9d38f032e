/*
 * Holds one titled section of an exam paper and the questions in it.
 */
package com.telnevan.gaojijiao.bean.exam;

import java.util.ArrayList;
import java.util.List;

/**
 * 试卷中的一个题组，如“一、单项选择题”
 */
public class QuestionGroup {
    private String title;
    private ArrayList<QuestionInfo> questions = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<QuestionInfo> getQuestions() {
        // Returns the stored list itself, so a caller that adds to it changes the group.
        return questions;
    }

    public void setQuestions(ArrayList<QuestionInfo> questions) {
        this.questions = questions;
    }
}
