/*
 * Describes one question of a paper, or one sub-question of a compound question, linked both ways
 * through parent and subs.
 */
package com.telnevan.gaojijiao.bean.exam;

import java.util.ArrayList;

/**
 * 试卷中的一道题，或复合题中的一道小题（parent 为所属的复合题）
 */
public class QuestionInfo {
    /**
     * id, complex and tableQuestion are set only by the constructor and have no setters.
     */
    private long id;
    private String label;
    private String content;
    private int position;//大题在试卷中的序号，小题在复合题中的序号
    private boolean complex;//复合题
    private boolean tableQuestion;//表格式填空题
    private QuestionInfo parent;
    /**
     * Null until setSubs is called; nothing here fills it or sets each child's parent, so callers
     * must keep the two links in step.
     */
    private ArrayList<QuestionInfo> subs;

    public QuestionInfo(long id, String label, boolean complex, boolean tableQuestion) {
        this.id = id;
        this.label = label;
        this.complex = complex;
        this.tableQuestion = tableQuestion;
    }

    public long getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isComplex() {
        return complex;
    }

    public QuestionInfo getParent() {
        return parent;
    }

    public void setParent(QuestionInfo parent) {
        this.parent = parent;
    }

    public ArrayList<QuestionInfo> getSubs() {
        return subs;
    }

    public void setSubs(ArrayList<QuestionInfo> subs) {
        this.subs = subs;
    }
}
