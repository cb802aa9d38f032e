/*
 * Holds one page of in-class Q&A data: the question list plus the room's ids, code, name, status
 * and question bank id.
 */
package com.telnevan.gaojijiao.bean.qa;

import com.telnevan.gaojijiao.base.BaseBean;

import java.util.List;

/**
 * 随堂问答 列表父类，其中包含 Question 列表
 */

public class QAModule extends BaseBean {

    public List<Question> questions;

    /**
     * questionBankId
     */
    public int    questionBankId;

    /**
     * replyCount
     */
    public Object replyCount;

    /**
     * roomCode
     */
    public String roomCode;

    /**
     * roomId
     */
    public String roomId;

    public int roomStatus;
    /**
     * roomName
     */
    public String roomName;
}
