/*
 * Splits a question feed into ordinary questions and appended follow-up questions, two lists that
 * stay null until filled.
 */
package com.telnevan.gaojijiao.bean.qa;

import com.telnevan.gaojijiao.base.BaseBean;

import java.util.List;

public class QuestionList extends BaseBean {


    /**
     * 普通提问列表
     */
    public List<Question> questions;

    /**
     * 追加提问列表
     */
    public List<Question> appendQuestions;
}
