/*
 * User account record with profile, contact, password, old password and last login time, all kept
 * as strings.
 */
package com.telnevan.gaojijiao.bean;

import com.telnevan.gaojijiao.base.BaseBean;

/**
 * des:USER
 */
public class User extends BaseBean {

    public String userid;
    public String nick;
    public String head;
    public String headImg;
    public String phone;
    public String email;
    public String password;
    public String oldPassword;
    public String lastLoginTime;

}
