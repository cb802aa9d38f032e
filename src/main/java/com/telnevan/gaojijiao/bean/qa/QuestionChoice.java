/*
 * One option of a vote question: its text, its ordering numbers, a creation time and the id of the
 * question that owns it.
 */
package com.telnevan.gaojijiao.bean.qa;

import com.telnevan.gaojijiao.base.BaseBean;

public class QuestionChoice extends BaseBean {

    public String content;
    public String shortContent;
    /**
     * Independent of orderIndex and contentIndex below; none is derived from another.
     */
    public int    order;

    public long       createTime;

    /**
     * 展示用序号
     */
    public int orderIndex;

    /**
     * 自定义 展示
     */
    public int    contentIndex;

    /**
     * 主问题ID
     */
    public int questionId;
}
