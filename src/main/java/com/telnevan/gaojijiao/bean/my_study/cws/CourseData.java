/*
 * Holds the coursewares available to one module user, as a user id plus a list of Courseware
 * entries.
 */
package com.telnevan.gaojijiao.bean.my_study.cws;

import com.telnevan.gaojijiao.base.BaseBean;

import java.util.List;

public class CourseData extends BaseBean {


    /**
     * moduleUserId : 2
     * coursewares : [{"moduleCoursewareId":1,"tenantCoursewareId":13,"moduleCoursewareName":"EE1 Movie","coursewareName":"EE1 Movie","teacherName":"test1","coursewareCategoryName":"认知文档-PE","coursewareType":"mooc","coursewareHtmlUrl":"https://demo-mooc.example/lps/static/AV2/index.html","coursewareInnerHtmlUrl":"https://demo-mooc.example/cws/cw/viewHtmlCwPage/13/6/1?method=preview&showClose=0&uuid=xxxx","learnDuration":0,"learnTime":"0","coursewareId":13,"TotalLeafResCount":2,"completedObjectivesNum":0,"TotalObjectivesCount":226,"faceConfig":{"beforeStart":null,"afterStart":null,"whileStudy":false,"status":null,"beforeStartMsg":null,"afterStartMsg":null,"whileStudyMsg":null,"statusMsg":null},"coursewareSharedStatus":"01","coursewareSharedStatusName":"案例","mooc_param":{"coursewareHtmlUrl":"https://demo-mooc.example/lps/static/AV2/index.html"}},{"moduleCoursewareId":1,"tenantCoursewareId":30,"moduleCoursewareName":"property accounts modules","coursewareName":"JavaScript","teacherName":"test1","coursewareCategoryName":"生涯文档","coursewareType":"ppt","coursewareHtmlUrl":"https://demo-cw.example/cw/viewHtmlCoursewareById/30","coursewareInnerHtmlUrl":"https://demo-cw.example/cw/viewHtmlCoursewareById/30?method=view","learnDuration":0,"learnTime":"0","coursewareId":30,"TotalLeafResCount":1,"completedObjectivesNum":0,"TotalObjectivesCount":1,"faceConfig":{"beforeStart":null,"afterStart":null,"whileStudy":false,"status":null,"beforeStartMsg":null,"afterStartMsg":null,"whileStudyMsg":null,"statusMsg":null},"coursewareSharedStatus":"01","coursewareSharedStatusName":"案例"}]
     */

    public int moduleUserId;
    /**
     * The entries differ in shape: in the sample, only the "mooc" entry carries mooc_param, so
     * that field is null on the "ppt" entry. Code that reads it must branch on coursewareType or
     * check for null. The counts TotalLeafResCount and TotalObjectivesCount also vary widely, for
     * example 2 against 226.
     */
    public List<Courseware> coursewares;


}
