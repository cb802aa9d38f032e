/*
 * Holds one answer string, such as "A,B" for several chosen options.
 */
package com.telnevan.gaojijiao.bean.my_study.cws;

import com.telnevan.gaojijiao.base.BaseBean;

public class ExamAnswer  extends BaseBean {

    /**
     * psqId : 53114030063235
     * answer : A,B
     */

    public String answer;



}
