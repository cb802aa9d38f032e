package com.telnevan.gaojijiao.bean;

import com.telnevan.gaojijiao.base.BaseBean;

/**
 * Each module (answer, assignment, courseware, exam) has its own open flag, message and display
 * name. Keep all four groups in step when adding a module.
 */
public class ClassData extends BaseBean {

    /**
     * answer : false
     * answerOpenMessage : null
     * answerShowName : 习题
     * assignment : true
     * assignmentOpenMessage : null
     * assignmentShowName : 作业
     * courseware : true
     * coursewareOpenMessage : null
     * coursewareShowName : 课件
     * exam : true
     * examMessage : 当前考试类型：主观试题和客观试题可在线考试
     * examOpenMessage : null
     * examShowName : 考试
     * examTime : 00:01:25
     * name : sdfds
     * score : 0
     * totalScore : 0
     * semesterid:
     */

    public int semesterid;
    /**
     * The open flags are primitive booleans, so each is false unless set.
     */
    public boolean answer;//习题开放
    public String answerOpenMessage;//习题开放提示信息
    public String answerShowName;//习题显示名称
    public boolean assignment;//作业开放
    public String assignmentOpenMessage;//作业开放提示信息
    public String assignmentShowName;//作业显示名称
    public boolean courseware;//课件开放
    public String coursewareOpenMessage;//课件开放信息
    public String coursewareShowName;//课件显示名称
    public boolean exam;//考试开放
    public String examMessage;//考试开放提示
    public String examOpenMessage;//考试显示提示
    public String examShowName;//考试显示名称
    public String examTime;//考试时间
    public String name;//班级名称
    /**
     * id is a String here, while semesterid, score and totalScore are ints.
     */
    public String id;//id
    public String ShowColor;//预科班用的颜色
    public int score;//班级得分
    public int totalScore;//班级总分

    public String jobTime;//作业时间
    public String jobCodeSource;//作业
    public String jobCodeMessage;
    public String courseTime;//课件时间
    public String courseSource;//课件
    public String courseMessage;
    public String moduleType;

    public int CountDown;
    public FaceConfig faceConfig;


    /**
     * There is one link per module, matching the open flags above.
     */
    public String aUrl; //作业链接
    public String cUrl; //课件链接
    public String eUrl; //考试链接
    public String sUrl; //习题链接
    public String courseTypeName;

}
