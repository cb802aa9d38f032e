/*
 * One reply under an answer, as plain strings. It holds who wrote it, whom it answers
 * (replyAccountId and replyAccountAlias), its text and its creation time. It has no behaviour.
 */
package com.telnevan.gaojijiao.bean.qa;

import com.telnevan.gaojijiao.base.BaseBean;

public class Reply extends BaseBean {



    /**
     * creatorId
     */
    public String creatorId;

    /**
     * creatorAlias
     */
    public String creatorAlias;

    /**
     * replyAccountId
     */
    public String replyAccountId;

    /**
     * replyAccountAlias
     */
    public String replyAccountAlias;

    /**
     * content
     */
    public String content;

    /**
     * createTime
     */
    public String createTime;


}
