/*
 * A note attached to a question, with its author's id and alias, its text and its creation time.
 */
package com.telnevan.gaojijiao.bean.qa;

import com.telnevan.gaojijiao.base.BaseBean;

public class Remark extends BaseBean {

    /**
     * id
     */
    public int  id;
    /**
     * questionId
     */
    public int questionId;
    /**
     * accountId
     */
    public int accountId;
    /**
     * content
     */
    public String content;

    /**
     * accountAlias
     */
    public String accountAlias;
    /**
     * A long here, whereas Reply.createTime is a String.
     */
    public long       createTime;
}
