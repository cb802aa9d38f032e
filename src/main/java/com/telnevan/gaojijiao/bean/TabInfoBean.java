package com.telnevan.gaojijiao.bean;

import java.util.List;

/**
 * des:版块
 */

public class TabInfoBean {

    /**
     * AlterFeeMessage :
     * AlterURL : []
     * BKModuleName : 1
     * IsAlterPhone : abc
     * IsAlterZBPage : 1
     * IsAlterZX : 0
     * IsOpenZB : 1
     * IsUsingNewArrang : 0
     * ShowSZKName : 0
     */

    public String AlterFeeMessage;//缴费提示信息
    /**
     * The flags mix types. The int ones use 1 or 0, while IsAlterPhone, ShowSZKName and
     * IsAlterFaceMatch are Strings needing equals.
     */
    public int IsAlterFeePage;//是否需要缴费弹出提示 1是0不弹出
    public int IsAlterZBPage;//是否需要直播提示弹出 1是0不弹出
    public int IsOpenZB;//是否直播 1是0不是直播
    public int IsUsingNewArrang;
    public String IsAlterPhone;//点击身份证号进入版块首页时,是否需要弹出提示 1是0不弹出
    public int IsAlterZX;//是否还原
    public String BKModuleName;
    public String ShowSZKName;//是否显示题库中心
    public String IsAlterFaceMatch;//是否需要刷脸
    public List<String> AlterURL;

}
