/*
 * Describes one Q&A question, vote or survey item as public fields with no behaviour. It holds
 * identity (questionId, questionCode, code), text in full and short forms, one optional attached
 * file, counters and role flags. A few fields start from explicit defaults instead of Java's zero
 * values, noted where they appear.
 */
package com.telnevan.gaojijiao.bean.qa;

import com.telnevan.gaojijiao.base.BaseBean;

public class Question extends BaseBean {

    /**
     * Starts at 1, not 0, when nothing else sets it.
     */
    public int     type                = 1;
    public boolean isAdmin             = false;                  // 默认是普通用户
    public boolean secretQuestion; 														// 是否匿名提问
    public boolean anonymousSurvey;
    public boolean isTeacher           = false;
    public boolean viewResults;

    /**
     * tenantCode
     */
    public String  tenantCode;

    /**
     * A long here, while Answer and Reply keep createTime as a String, so values can't move
     * between them without conversion.
     */
    public long createTime;

    /**
     * Starts at -1 rather than 0, so readers can test for -1 to see that no target was set.
     */
    public int     targetQuestionId    = -1;

    /**
     * shared
     */
    public int     shared;

    /**
     * creatorId 提问人id
     */
    public String  creatorId;

    /**
     *  提问人 当前用户
     */
    public String  ownerUserid;

    public String  roomId;

    /**
     * questionId
     */
    public String  questionId;

    /**
     * questionCode
     */
    public String  questionCode;

    public String  code;

    /**
     * Typed Object, unlike the int checkNum below; the two are separate fields, and readers must
     * check this one's type.
     */
    public Object  questionCheckNum;

    public String  title;
    public String  shortTitle;
    public String  content;
    public String  shortContent;

    /**
     * tags
     */
    public String  tags;

    /**
     * uploadCategory through fileName describe a single attachment; all five stay null when no
     * file is set.
     */
    public String  uploadCategory;
    public String  file;
    public String  fileExtension;
    public String  filePath;
    public String  fileName;

    /**
     * answerNum
     */
    public int     answerNum           = 0;
    public int     checkNum;
    public int     upNum;
    public int     viewNum;

    public boolean isClassic;

    public long lastUpdateTime;

    /**
     * questionAnswerNum, questionDownNum, questionViewNum and questionUpNum likewise parallel
     * answerNum, downNum, viewNum and upNum without any syncing.
     */
    public int questionAnswerNum;
    public int questionDownNum;

    /**
     * questionTitle, questionshortTitle, questionContent and questionShortContent parallel title,
     * shortTitle, content and shortContent; nothing here keeps the two sets equal.
     */
    public String questionTitle;

    public String questionshortTitle;

    public String questionContent;

    public String questionShortContent;

    public int questionViewNum;
    public int questionUpNum;

    /**
     * 投票附加
     * multiSelect
     */
    public boolean multiSelect;

    /**
     * teacherAnswerd
     */
    public boolean teacherAnswerd;

    /**
     * downNum
     */
    public int     downNum;

}
