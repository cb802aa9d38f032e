/*
 * Stores one user's answer to a question or vote. It holds creator, tenant, room and question ids,
 * full and short text, an optional student file given by path, extension and name, the good-answer
 * flag and like and reply counts. Unlike Answer, ids and counts here are ints and createTime is a
 * long.
 */
package com.telnevan.gaojijiao.bean.qa;

import com.telnevan.gaojijiao.base.BaseBean;

public class VoteAnswer extends BaseBean {

    /**
     * A numeric time, so it can be compared directly, unlike the String createTime in Answer.
     */
    public long   createTime;

    /**
     * 创建人的id
     * creatorId
     */
    public int    creatorId;

    /**
     * 创建人的昵称
     * creatorAlias
     */
    public String creatorAlias;

    /**
     * tenantCode
     */
    public String tenantCode;

    /**
     * roomId
     */
    public int    roomId;

    /**
     * questionId
     */
    public int    questionId;

    /**
     * 附件
     * stuFile
     */
    public String stuFile;

    /**
     * 文件类型
     * stuFileExtension
     */
    public String stuFileExtension;

    /**
     * 文件名字
     * stuFileName
     */
    public String stuFileName;

    /**
     * Full text; shortContent is a separate field and is not computed from this one.
     */
    public String content;

    /**
     * answerType
     */
    public int    answerType;

    /**
     * isGoodAnswer
     */
    public boolean isGoodAnswer;

    /**
     * shortContent
     */
    public String shortContent;

    /**
     * 点赞数量
     * upNum
     */
    public int     upNum;

    /**
     * 回复数量
     * replyNum
     */
    public int     replyNum ;
}
