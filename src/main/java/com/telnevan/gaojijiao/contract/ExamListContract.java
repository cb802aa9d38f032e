/*
 * Links an exam list's view and presenter. The presenter has only onLoadMore and reads the exam
 * and module types from the view's getters. Results come back through initView, with onLoadAll
 * when there is nothing more.
 */
package com.telnevan.gaojijiao.contract;

import com.telnevan.gaojijiao.base.BasePresenter;
import com.telnevan.gaojijiao.base.BaseView;
import com.telnevan.gaojijiao.kotlin.bean.NewExam;

import java.util.List;

public interface ExamListContract {

    interface View extends BaseView<Presenter> {

        void initView(List<NewExam> data);

        void onLoadAll();

        void showLoading();

        void closeLoading();

        void showToast(Object text);

        /**
         * Lets the presenter ask the view to close itself.
         */
        void close();

       String getExamType();

        String getModuleType();

    }

    interface Presenter extends BasePresenter {

        void onLoadMore();
    }
}
