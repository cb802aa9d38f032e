package com.telnevan.gaojijiao.bean.my_study.cws;

public class VideoCwTag {


    /**
     * id : 3fd70614c58c99bcb88e4175ee499af8
     * level : 2
     * title : first quiz
     * time : 77000
     * objective : true
     * visible : false
     * objScore : 10
     */

    public String id;
    public String title;
    public long time;
    /**
     * visible defaults to true, so a tag whose JSON omits the key counts as visible. The sample
     * sends false explicitly.
     */
    public boolean visible=true;
    /**注意 该字段已不是上面意思
     */
    public boolean objective=false;
    /**
     *
     * 新增字段 ctx
     */
    public String ctx;
    public String quizId;

    public int objScore;



}
