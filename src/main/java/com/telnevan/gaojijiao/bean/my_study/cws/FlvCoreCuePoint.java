/*
 * Holds a video URL and its timed quiz cue points for a flash courseware.
 */
package com.telnevan.gaojijiao.bean.my_study.cws;

import java.util.List;

public class FlvCoreCuePoint {


    /**
     * items : [{"type":"answerOptions","name":"quiz","parameterName":"quizId","parameterValue":"5qnh8c9zvbl4qn5qsyc1","startTime":7000},{"type":"answerOptions","name":"quiz","parameterName":"quizId","parameterValue":"5qj8bbm6m82q84d8rfox","startTime":10000},{"type":"answerOptions","name":"quiz","parameterName":"quizId","parameterValue":"5rzwn0c6v35qw4rmr5ql","startTime":291000},{"type":"answerOptions","name":"quiz","parameterName":"quizId","parameterValue":"6w9ub6f4beml7aod7tgt","startTime":295000},{"type":"answerOptions","name":"quiz","parameterName":"quizId","parameterValue":"2i5s0dzupix0l6xm10le","startTime":591000},{"type":"answerOptions","name":"quiz","parameterName":"quizId","parameterValue":"raoxjdj955toa6cuw4ws","startTime":595000},{"type":"answerOptions","name":"quiz","parameterName":"quizId","parameterValue":"u12exr3kavd5etue7pmf","startTime":891000},{"type":"answerOptions","name":"quiz","parameterName":"quizId","parameterValue":"7839rt81ewlhjfw72040","startTime":895000},{"type":"answerOptions","name":"quiz","parameterName":"quizId","parameterValue":"m5oellzey4oua6pd57l5","startTime":1191000},{"type":"answerOptions","name":"quiz","parameterName":"quizId","parameterValue":"n35e75mmpw66x3xcytfj","startTime":1195000}]
     * coreTimeline : {"flvUrl":"scorm/BBC_MGMT_033/BBC_MGMT_033.flv"}
     */


    public String flvUrl;
    /**
     * Sorted by startTime in milliseconds in the sample: 7000 is 7 s. Quizzes come in pairs 4 s
     * apart (291000 and 295000) about every 300 s, and each names its quiz through parameterValue.
     */
    public List<CuePoint> items;

}
