/*
 * Holds a URL, an exam id, an exam name and a context string for one exam request.
 */
package com.telnevan.gaojijiao.bean.exam;

import com.telnevan.gaojijiao.base.BaseBean;

//试题请求信息
public class ExamRequestInfo extends BaseBean {
    public String url;
    public int examId;
    public String examName;
    public String context;
}
