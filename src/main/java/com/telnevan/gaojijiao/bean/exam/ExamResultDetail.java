/*
 * Holds one user's answer to one question in a user exam, with a plain getter and setter for each
 * field. The answer and the ids are primitives or strings. Correctness and score are boxed, so
 * each can stay null.
 */
package com.telnevan.gaojijiao.bean.exam;

/**
 * 题目的结果  对应固定试题 paperQue 试题的     selectStatus:true代表选中状态 false是未选中   false会直接覆盖题目
 */
public class ExamResultDetail {
    private long id;
    private long questionId;
    private long paperSuitQuestionId;
    private String answer;
    private String userExamId;
    private boolean submited;//false代表断点续连 true代表是最终提交结束的

    /**
     * A boxed Boolean has three states: true, false, or null when no judgement was stored.
     */
    private Boolean right;

    public Boolean getRight() {
        return right;
    }

    public void setRight(Boolean right) {
        this.right = right;
    }

    public Float getScore() {
        return score;
    }

    public void setScore(Float score) {
        this.score = score;
    }

    /**
     * A boxed Float, so null can be told apart from a real score of 0.0.
     */
    private Float score;




    public long getId() {
        return id;
    }

    public long getQuestionId() {
        return questionId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getUserExamId() {
        return userExamId;
    }

    public void setUserExamId(String userExamId) {
        this.userExamId = userExamId;
    }

    public boolean isSubmited() {
        return submited;
    }

    public void setSubmited(boolean submited) {
        this.submited = submited;
    }

    public long getPaperSuitQuestionId() {
        return paperSuitQuestionId;
    }

    public void setPaperSuitQuestionId(long paperSuitQuestionId) {
        this.paperSuitQuestionId = paperSuitQuestionId;
    }
}
