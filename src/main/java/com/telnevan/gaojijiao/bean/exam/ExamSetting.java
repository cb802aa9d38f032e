package com.telnevan.gaojijiao.bean.exam;

/**
 * 考试设置
 */

public class ExamSetting {


    /**
     * allowSeeResult : true
     * scoreSecret : false
     * confuseOrder : false
     * confuseChoice : false
     * clientJudge : false
     * suspendContinue : false
     * allowSeeAnswer : true
     * serverTime : 1565338441155
     * allowContinue : false
     */

    public boolean allowSeeResult;
    public boolean scoreSecret;
    public boolean confuseOrder;
    public boolean confuseChoice;
    public boolean clientJudge;
    public boolean suspendContinue;
    public boolean allowSeeAnswer;
    /**
     * serverTime is the only long here, a 13-digit millisecond value in the sample.
     */
    public long serverTime;
    public boolean allowContinue;
    /**
     * Absent from the sample above, so a missing key leaves this primitive false.
     */
    public boolean passSubjectiveQuestionRevise;//是否允许跳过主观题

}
