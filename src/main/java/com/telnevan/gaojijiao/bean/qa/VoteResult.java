/*
 * Tally for one vote option: its text, display index, percentage ratio and raw count.
 */
package com.telnevan.gaojijiao.bean.qa;

import com.telnevan.gaojijiao.base.BaseBean;

public class VoteResult extends BaseBean {

    public String content;

    public int    orderIndex;

    /**
     * 百分比
     */
    public int    ratio;

    /**
     * Set apart from ratio; nothing here computes one from the other.
     */
    public int    count;

}
