/*
 * Gathers what one question detail needs in a single object: the question and its parent, its
 * choices, vote tallies, the current user's vote flag and answer, a remark, and creator status.
 * Fields are public and unchecked. Only appendQuestionsCount gets an explicit start value (0); the
 * rest keep Java defaults (null, false, 0) until filled.
 */
package com.telnevan.gaojijiao.bean.qa;

import com.telnevan.gaojijiao.base.BaseBean;

import java.util.List;

public class CommonQuestion extends BaseBean {

    /**
     * 题目选项
     * questionChoice
     */
    public List<QuestionChoice> questionChoice;

    /**
     * 投票结果
     * voteResult
     */
    public List<VoteResult>     voteResult;

    /**
     * 用户是否已经投票
     * isVote
     */
    public boolean              isVote;

    /**
     * 题目内容
     */
    public Question             question;

    /**
     * 回答
     * answer
     */
    public VoteAnswer           answer;

    /**
     * 题目内容
     * parentQuestion
     */
    public Question             parentQuestion;

    /**
     * 备注
     * remark
     */
    public Remark               remark;

    /**
     * 附加提问数量(提问)
     */
    public int                  appendQuestionsCount = 0;

    /**
     * 是否是出题者
     * isCreater
     */
    public boolean              isCreater;

    public int    userType;
    /**
     * A separate field from question.shortTitle; this class does nothing to keep the two in step.
     */
    public String shortTitle;

}
