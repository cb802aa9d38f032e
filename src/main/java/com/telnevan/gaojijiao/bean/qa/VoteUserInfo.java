/*
 * Lists who picked one vote option: the option label plus one string entry per user.
 */
package com.telnevan.gaojijiao.bean.qa;

import com.telnevan.gaojijiao.base.BaseBean;

import java.util.List;

public class VoteUserInfo extends BaseBean {

    /**
     * 选项
     * label
     */
    public String       label ;

    /**
     * 用户
     * userInfo
     */
    public List<String> userInfo ;
}
