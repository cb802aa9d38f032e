/*
 * Models one courseware module: names and codes, an active-courseware count, try and experience
 * flags, picture URLs and the list of Courseware entries.
 */
package com.telnevan.gaojijiao.bean.my_study.cws;

import com.telnevan.gaojijiao.base.BaseBean;

import java.util.List;

public class CoursewareModule extends BaseBean {


    /**
     * moduleName : EE1 Evaluation1
     * moduleId : 6
     * moduleCode : 6-1-4id
     * moduleTypeName : null
     * moduleCourseCode : 6-1-4-1id
     * moduleCourseName : EE1
     * activeCoursewareNum : 6
     * canTry : false
     * canExperience : true
     * coursewares : [{"moduleCoursewareId":1,"tenantCoursewareId":13,"moduleCoursewareName":"EE1 Movie","coursewareName":"EE1 Movie","teacherName":"test1","coursewareCategoryName":"认知文档-PE","coursewareType":"mooc","coursewareHtmlUrl":"https://demo-mooc.example/lps/static/AV2/index.html","coursewareInnerHtmlUrl":"https://demo-mooc.example/cws/cw/viewHtmlCwPage/13/6/1?method=preview&showClose=0&uuid=xxxx","learnDuration":0,"learnTime":"0","coursewareId":13,"TotalLeafResCount":2,"completedObjectivesNum":0,"TotalObjectivesCount":226,"faceConfig":{"beforeStart":null,"afterStart":null,"whileStudy":false,"status":null,"beforeStartMsg":null,"afterStartMsg":null,"whileStudyMsg":null,"statusMsg":null},"coursewareSharedStatus":"01","coursewareSharedStatusName":"案例","mooc_param":{"coursewareHtmlUrl":"https://demo-mooc.example/lps/static/AV2/index.html"}},{"moduleCoursewareId":1,"tenantCoursewareId":30,"moduleCoursewareName":"property accounts modules","coursewareName":"JavaScript","teacherName":"test1","coursewareCategoryName":"生涯文档","coursewareType":"ppt","coursewareHtmlUrl":"https://demo-cw.example/cw/viewHtmlCoursewareById/30","coursewareInnerHtmlUrl":"https://demo-cw.example/cw/viewHtmlCoursewareById/30?method=view","learnDuration":0,"learnTime":"0","coursewareId":30,"TotalLeafResCount":1,"completedObjectivesNum":0,"TotalObjectivesCount":1,"faceConfig":{"beforeStart":null,"afterStart":null,"whileStudy":false,"status":null,"beforeStartMsg":null,"afterStartMsg":null,"whileStudyMsg":null,"statusMsg":null},"coursewareSharedStatus":"01","coursewareSharedStatusName":"案例"}]
     */

    public String moduleName;
    public int moduleId;
    public String moduleCode;
    /**
     * Null in the sample, so it is kept as Object.
     */
    public Object moduleTypeName;
    public String moduleCourseCode;
    public String moduleCourseName;
    /**
     * Sent as its own number: the sample says 6 beside a two-entry list, so it need not equal
     * coursewares.size().
     */
    public int activeCoursewareNum;
    public boolean canTry;
    public boolean canExperience;
    /**
     * Mixed entry shapes: only the "mooc" entry carries mooc_param.
     */
    public List<Courseware> coursewares;

    /**
     * smallPicUrl : null
     * bigPicUrl : null
     */


    public Object smallPicUrl;
    public Object bigPicUrl;



}
