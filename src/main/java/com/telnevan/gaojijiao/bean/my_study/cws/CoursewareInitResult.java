/*
 * Models the response that opens a courseware session. Its single ctx object carries the service
 * base URL, a sequence token, an auth string, the learner's record and descriptive fields.
 */
package com.telnevan.gaojijiao.bean.my_study.cws;

import com.telnevan.gaojijiao.base.BaseBean;

public class CoursewareInitResult extends BaseBean {

    /**
     * ctx : {"debug":false,"experience":true,"credit":true,"description":"PPT","baseServiceUrl":"https://demo-cw.example/cw/","sequenceToken":17375769,"thirdPartToken":"","record":{"id":"56b8d5a9-b1ec-465a-aa67-577b35fa6ddc","coursewareId":"30","scoId":"undefined","lastAccessTime":1560421131469,"accessCount":679,"completionStatus":0,"learnDuration":11,"formatLearnDuration":"","accountId":17469},"coursewareId":30,"coursewareType":3,"coursewareName":"JavaScript","teacherName":"test1","moduleId":1,"moduleCoursewareId":3,"coursewareAuthInfo":"{\"coursewareId\":\"30\",\"startTime\":1563251061,\"endTime\":1563251241,\"COSPATH\":\"https://storage.example/\"}","learnTime":null,"coursewareHtmlUrl":null,"template":"student","learnTimeFormat":null}
     */

    public CtxBean ctx;

    /**
     * A static nested class, so it can be created without an outer instance.
     */
    public static class CtxBean {
        /**
         * debug : false
         * experience : true
         * credit : true
         * description : PPT
         * baseServiceUrl : https://demo-cw.example/cw/
         * sequenceToken : 17375769
         * thirdPartToken :
         * record : {"id":"56b8d5a9-b1ec-465a-aa67-577b35fa6ddc","coursewareId":"30","scoId":"undefined","lastAccessTime":1560421131469,"accessCount":679,"completionStatus":0,"learnDuration":11,"formatLearnDuration":"","accountId":17469}
         * coursewareId : 30
         * coursewareType : 3
         * coursewareName : JavaScript
         * teacherName : test1
         * moduleId : 1
         * moduleCoursewareId : 3
         * coursewareAuthInfo : {"coursewareId":"30","startTime":1563251061,"endTime":1563251241,"COSPATH":"https://storage.example/"}
         * learnTime : null
         * coursewareHtmlUrl : null
         * template : student
         * learnTimeFormat : null
         */


        public boolean experience;
        public boolean credit;
        public String description;
        public String baseServiceUrl;
        /**
         * SaveRecord's response carries a field with the same name and the same sample value.
         */
        public int sequenceToken;
        /**
         * An empty string in the sample.
         */
        public String thirdPartToken;
        /**
         * Typed as Object, although the sample's shape matches LearnScoRecord's fields (id,
         * coursewareId, accessCount, learnDuration and so on), so it stays untyped here.
         */
        public Object record;
        public int coursewareId;
        /**
         * Numeric here (3 for the PPT sample), unlike Courseware's coursewareType string.
         */
        public int coursewareType;
        public String coursewareName;
        public String teacherName;
        public int moduleId;
        public int moduleCoursewareId;
        /**
         * A second JSON document encoded as a string (escaped in the sample). It holds a
         * courseware id, start and end times in seconds 180 apart, and a storage path, so it must
         * be parsed again to be used.
         */
        public String coursewareAuthInfo;
        /**
         * Null in the sample, as are coursewareHtmlUrl and learnTimeFormat, hence the Object
         * types.
         */
        public Object learnTime;
        public Object coursewareHtmlUrl;
        public String template;
        public Object learnTimeFormat;
        /**
         * The sample JSON has no key for this field.
         */
        public boolean mobile;//是否移动端
    }
}
