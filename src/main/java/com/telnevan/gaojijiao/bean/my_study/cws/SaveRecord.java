/*
 * Holds the sequence token returned after a record is saved.
 */
package com.telnevan.gaojijiao.bean.my_study.cws;

import com.telnevan.gaojijiao.base.BaseBean;

public class SaveRecord extends BaseBean {


    /**
     * sequenceToken : 17375769
     */


    public int sequenceToken;



}
