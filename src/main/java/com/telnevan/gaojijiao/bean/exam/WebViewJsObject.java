/*
 * Gathers the values handed between the app and a web page showing an exam: server and page URLs,
 * online state, saved answers, scores and flags. Two fields, tablet and userExam, are private and
 * reached only through their accessors.
 */
package com.telnevan.gaojijiao.bean.exam;

import com.telnevan.gaojijiao.base.BaseBean;

import java.util.List;

public class WebViewJsObject extends BaseBean {

    public String exam_main_server;
    public String url;
    public Integer type;
    public String context;
    //拓展属性 在线 离线 还有保存的答案
    public boolean online=true;
    /**
     * Null until set, so readers must check for null before iterating.
     */
    public List<ExamResultDetail> offlineAnswers=null;
    public ExamResultDetail lastUserSaveAnswer=null;
    public String answer;
    public long psqId;
    public long qId;
    /**
     * Null means no total was set; this is distinct from a score of zero.
     */
    public Float totalScore=null;
   public boolean allowSeeAnswer;//是否已经交卷 可以看到全部解析
    public boolean hasJoinErrorBook;//是否已经加入到错题本

    private boolean tablet;//是否是平板
    private UserExam userExam;

    public boolean isTablet() {
        return tablet;
    }

    public void setTablet(boolean tablet) {
        this.tablet = tablet;
    }

    public UserExam getUserExam() {
        return userExam;
    }

    public void setUserExam(UserExam userExam) {
        this.userExam = userExam;
    }
}
