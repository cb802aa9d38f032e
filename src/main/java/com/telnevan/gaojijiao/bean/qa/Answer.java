/*
 * Carries one answer to a question as public fields with no logic. It holds the good-answer flag,
 * answer type, text, author, attachments and reply count. createTime and replyNum are Strings
 * here, so callers must parse them before comparing or doing arithmetic.
 */
package com.telnevan.gaojijiao.bean.qa;

import com.telnevan.gaojijiao.base.BaseBean;

public class Answer extends BaseBean {

    /**
     * 是否为优秀回答
     */
    public boolean isGoodAnswer;

    /**
     * 问题回答类型
     * answerType
     */
    public int    answerType;

    /**
     * content
     */
    public String content;

    /**
     * creatorAlias
     */
    public String creatorAlias;
    /**
     * creatorId
     */
    public String creatorId;
    /**
     * attachFileList
     */
    public String attachFileList;

    /**
     * 回复 createTime
     */
    public String createTime;

    /**
     * 回复的次数 replyNum
     */
    public String replyNum;

    /**
     * 学员附件
     * stuFile
     *
     */
    public String stuFile;

}
