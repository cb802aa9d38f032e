package com.telnevan.gaojijiao.bean.exam;

import com.telnevan.gaojijiao.base.BaseBean;

//场次信息
public class ExamBean extends BaseBean {


    /**
     * examTitle : 期中测验
     * examId : 12
     * logicId : 13
     * beginTime : 1533427200000
     * endTime : 1536278399000
     * allowSeeResult : true
     * allowSeeAnsweronComplete : false
     * scoreSecret : false
     * confuseOrder : false
     * confuseChoice : false
     * allowSeeAnswer : true
     * allowSeeAnswerOnContinue : true
     * clientJudge : false
     * singleCheck : false
     * maxExamNum : 2
     * leftExamNum : 0
     * maxCreateTime : null
     * canExam : false
     */

    public String examTitle;
    /**
     * Sample beginTime and endTime are 13-digit millisecond values. logicId is a String even
     * though the sample sends a bare number.
     */
    public int examId;
    public String logicId;
    public long beginTime;
    public long endTime;
    public boolean allowSeeResult;
    public boolean scoreSecret;
    public boolean confuseOrder;
    public boolean confuseChoice;
    public boolean allowSeeAnswer;
    public boolean allowSeeAnswerOnContinue;
    public boolean clientJudge;
    public boolean singleCheck;
    public int maxExamNum;
    public int leftExamNum;
    /**
     * Typed as Object because the sample only shows null, so callers must cast whatever arrives.
     */
    public Object maxCreateTime;
    public boolean canExam;



}
