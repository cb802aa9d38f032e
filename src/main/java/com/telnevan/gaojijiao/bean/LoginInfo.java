package com.telnevan.gaojijiao.bean;

import com.telnevan.gaojijiao.base.BaseBean;

public class LoginInfo extends BaseBean {

    /**
     * loginType : 1
     */
    //0初始没有登录 1 之前登录过找回的stuName 和 token 2初始登陆需要刷脸

    //登录类型
    public String loginType;
    /**
     * loginType is a String, so compare its codes with equals, not ==.
     */
    public String stuName;
    public String token;
    public String showMsg;
}
