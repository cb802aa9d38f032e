/*
 * Holds the result of finishing an exam: the finished UserExam plus two URLs for viewing the
 * result and the score.
 */
package com.telnevan.gaojijiao.bean.exam;

import com.telnevan.gaojijiao.base.BaseBean;

public class FinishExamBean extends BaseBean{

    /**
     * userExam : {"allowSeeAnswerOnContinue":true,"allowSeeAnswer":true,"scoreSecret":false,"confuseChoice":false,"confuseOrder":false,"allowSeeResult":true,"clientJudge":false,"suspendContinue":false,"passSubjectiveQuestionRevise":false,"userExamId":"6-2-4-0-5-26-1392","examId":5,"paperSuitId":4,"paperId":6,"userId":26,"routerUserId":2,"startTime":1556007237000,"limitTime":0,"submit":true,"submitTime":1556007239000,"score":100,"subjAnswerType":0,"checked":true,"leftTime":-1556007237000}
     * resultUrl : /games/psms/exam/viewEndExamByClient.htm?userExamId=6-2-4-0-5-26-1392
     * scoreUrl : /games/psms/exam/viewEndExamByClient.htm?userExamId=6-2-4-0-5-26-1392
     */

    public UserExam userExam;
    /**
     * In the sample this is a server-relative path starting with "/", so it must be joined to a
     * host before it can be loaded.
     */
    public String resultUrl;
    /**
     * In the sample this path is identical to resultUrl.
     */
    public String scoreUrl;


}
