/*
 * Wraps a list of learning records, with a fixed serialization id.
 */
package com.telnevan.gaojijiao.bean.my_study.cws;

import com.telnevan.gaojijiao.base.BaseBean;

import java.util.List;

public class LearnScoRecordList  extends BaseBean {
    private static final long serialVersionUID = 1L;
    public List<LearnScoRecord> records;


}
