/*
 * Describes one learning resource in a module: names, teacher, category, type string, two HTML
 * URLs, progress counters, face-check settings and sharing status. Mooc_param appears only for
 * some types.
 */
package com.telnevan.gaojijiao.bean.my_study.cws;

import com.edu.hxdd_player.bean.parameters.GetChapter;
import com.telnevan.gaojijiao.base.BaseBean;
import com.telnevan.gaojijiao.bean.FaceConfig;

public class Courseware extends BaseBean {


    /**
     * moduleCoursewareId : 1
     * tenantCoursewareId : 13
     * moduleCoursewareName : EE1 Movie
     * coursewareName : EE1 Movie
     * teacherName : test1
     * coursewareCategoryName : 认知文档-PE
     * coursewareType : mooc
     * coursewareHtmlUrl : https://demo-mooc.example/lps/static/AV2/index.html
     * coursewareInnerHtmlUrl : https://demo-mooc.example/cws/cw/viewHtmlCwPage/13/6/1?method=preview&showClose=0&uuid=xxxx
     * learnDuration : 0
     * learnTime : 0
     * coursewareId : 13
     * TotalLeafResCount : 2
     * completedObjectivesNum : 0
     * TotalObjectivesCount : 226
     * faceConfig : {"beforeStart":null,"afterStart":null,"whileStudy":false,"status":null,"beforeStartMsg":null,"afterStartMsg":null,"whileStudyMsg":null,"statusMsg":null}
     * coursewareSharedStatus : 01
     * coursewareSharedStatusName : 案例
     * mooc_param : {"coursewareHtmlUrl":"https://demo-mooc.example/lps/static/AV2/index.html"}
     */

    public int moduleUserId;
    /**
     * The sample JSON has no key for this field.
     */
    public GetChapter cws_param;
    public int tenantCoursewareId;
    public String tenantCoursewareName;
    public String coursewareName;
    public String teacherName;
    public String coursewareCategoryName;
    /**
     * A type string such as "mooc" or "ppt", whereas CoursewareInitResult stores the type as a
     * number, for example 3.
     */
    public String coursewareType;
    public String coursewareHtmlUrl;
    public String coursewareInnerHtmlUrl;
    public int learnDuration;
    /**
     * Text ("0" in the sample), unlike learnDuration, which is an int.
     */
    public String learnTime;
    public int coursewareId;
    /**
     * The capitalised name matches the JSON key TotalLeafResCount exactly, and the same holds for
     * TotalObjectivesCount.
     */
    public int TotalLeafResCount;
    public int completedObjectivesNum;
    public int TotalObjectivesCount;
    /**
     * In the sample every member of this object is null except whileStudy, which is false.
     */
    public FaceConfig faceConfig;
    public String coursewareSharedStatus;
    public String coursewareSharedStatusName;
    /**
     * Present only on "mooc" entries in the sample, so it is null for other types.
     */
    public Mooc_param mooc_param;
   //用于ui显示的开关
    public String ShowMessage;

    /**
     * Holds the standalone HTML URL for a mooc entry; in the sample it equals the outer
     * coursewareHtmlUrl.
     */
    public class Mooc_param {
        /**
         * coursewareHtmlUrl : https://demo-mooc.example/lps/static/AV2/index.html
         */


        public String coursewareHtmlUrl;

    }






}
