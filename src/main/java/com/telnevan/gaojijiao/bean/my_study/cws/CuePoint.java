package com.telnevan.gaojijiao.bean.my_study.cws;

public class CuePoint {


    /**
     * type : answerOptions
     * name : quiz
     * parameterName : quizId
     * parameterValue : 5qnh8c9zvbl4qn5qsyc1
     * startTime : 7000
     */

    public String type;
    public String name;
    public String parameterName;
    public String parameterValue;
    /**
     * startTime is a long. In FlvCoreCuePoint's sample, values run from 7000 to 1195000.
     */
    public long startTime;



}
