/*
 * Links the exam record screen: loadRecordList on the presenter fetches records from a URL, and
 * the view gets them in initView or onLoadEmpty.
 */
package com.telnevan.gaojijiao.contract;

import com.telnevan.gaojijiao.base.BasePresenter;
import com.telnevan.gaojijiao.base.BaseView;
import com.telnevan.gaojijiao.bean.exam.ExamRecord;

public interface ExamRecordContract {

    public interface Presenter extends BasePresenter {

        /**
         * Takes a full URL, not an id.
         */
        public void loadRecordList(String recordsUrl);

    }

    public interface View extends BaseView<Presenter> {

        //初始化考试记录列表
        public void initView(ExamRecord data);

        public void onLoadEmpty();
    }
}
