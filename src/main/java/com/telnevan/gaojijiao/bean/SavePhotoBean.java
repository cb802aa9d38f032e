/*
 * Result of saving a photo: whether it succeeded, plus the prompt text.
 */
package com.telnevan.gaojijiao.bean;

import com.telnevan.gaojijiao.base.BaseBean;

public class SavePhotoBean extends BaseBean {


    /**
     * IsSuccess : false
     * AlterMsg : 当前时间没有请假或公假信息，不允许打点！
     */
    public boolean IsSuccess;
    public String AlterMsg;//提示信息
}
