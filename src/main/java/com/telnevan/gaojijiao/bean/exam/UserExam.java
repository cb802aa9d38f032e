package com.telnevan.gaojijiao.bean.exam;

import com.telnevan.gaojijiao.base.BaseBean;

public class UserExam extends BaseBean {



    /**
     * allowSeeAnswerOnContinue : true
     * allowSeeAnswer : true
     * scoreSecret : false
     * confuseChoice : false
     * confuseOrder : false
     * allowSeeResult : true
     * clientJudge : false
     * suspendContinue : false
     * passSubjectiveQuestionRevise : false
     * userExamId : 6-2-4-0-5-26-1392
     * examId : 5
     * paperSuitId : 4
     * paperId : 6
     * userId : 26
     * routerUserId : 2
     * startTime : 1556007237000
     * limitTime : 0
     * submit : true
     * submitTime : 1556007239000
     * score : 100
     * subjAnswerType : 0
     * checked : true
     * leftTime : -1556007237000
     */

    public boolean allowSeeAnswerOnContinue;
    public boolean allowSeeAnswer;
    public boolean scoreSecret;
    public boolean confuseChoice;
    public boolean confuseOrder;
    public boolean allowSeeResult;
    public boolean clientJudge;
    public boolean suspendContinue;
    public boolean passSubjectiveQuestionRevise;
    /**
     * Keep userExamId as a String; its value is dash-separated, not numeric.
     */
    public String userExamId;
    public int examId;
    public int paperSuitId;
    public int paperId;
    public int userId;
    /**
     * Typed Object, so a numeric value arrives in whatever boxed type the parser picks; cast with
     * care.
     */
    public Object routerUserId;
    public long startTime;
    public int limitTime;
    public boolean submit;
    public long submitTime;
    /**
     * score is an int here, while ExamRecord.RecordsBean.score is a double.
     */
    public int score;
    public int subjAnswerType;
    public boolean checked;
    /**
     * In the sample limitTime is 0 and leftTime is -1556007237000, exactly minus startTime. Check
     * limitTime before reading leftTime as remaining time.
     */
    public long leftTime;
    public long beginTime;

   public String serverId;
}
