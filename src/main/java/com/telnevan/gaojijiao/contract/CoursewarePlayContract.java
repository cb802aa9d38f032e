/*
 * Links a courseware list's view and presenter: onRefreshData and onLoadMore on the presenter lead
 * to initView or addData on the view, with onLoadAll when paging ends.
 */
package com.telnevan.gaojijiao.contract;

import com.telnevan.gaojijiao.base.BasePresenter;
import com.telnevan.gaojijiao.base.BaseView;
import com.telnevan.gaojijiao.bean.my_study.cws.Courseware;

import java.util.List;

public interface CoursewarePlayContract {

    interface View extends BaseView<Presenter> {

        /**
         * Replaces the shown list, while addData appends a further page.
         */
        void initView(List<Courseware> data);

        void addData(List<Courseware> data);

        void showLoading();

        void closeLoading();

        void showToast(Object text);

        void onLoadAll();
    }

    interface Presenter extends BasePresenter {

        void onRefreshData();

        void onLoadMore();
    }
}
