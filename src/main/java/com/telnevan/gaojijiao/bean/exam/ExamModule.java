package com.telnevan.gaojijiao.bean.exam;

import com.telnevan.gaojijiao.base.BaseBean;

import java.util.List;

/*
   模块信息
 */
public class ExamModule extends BaseBean {

    /**
     * moduleName : EE1 Evaluation1
     * moduleId : 6
     * moduleCode : 6-1-4id
     * questionBankName : null
     * questionBankId : 5
     * examCount : 6
     * exams : []
     */

    public String moduleName;
    public int moduleId;
    public String moduleCode;
    public Object questionBankName;
    public int questionBankId;
    public int examCount;
    /**
     * examCount is sent separately. In the sample it is 6 while exams is empty, so don't derive it
     * from exams.size().
     */
    public List<ExamBean> exams;


}
