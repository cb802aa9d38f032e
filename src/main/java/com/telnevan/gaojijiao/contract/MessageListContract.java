/*
 * Links a message list's view and presenter. The presenter refreshes, pages, loads messages for a
 * class and marks them all read. The view shows or hides its read menu and adds pages.
 */
package com.telnevan.gaojijiao.contract;

import com.telnevan.gaojijiao.base.BasePresenter;
import com.telnevan.gaojijiao.base.BaseView;
import com.telnevan.gaojijiao.bean.MessageBean;

import java.util.List;

public interface MessageListContract {

    interface View extends BaseView<Presenter> {

        void init(List<MessageBean> data);

        void addData(List<MessageBean> data);

        void onLoadAll();

        void showLoading();

        void closeLoading();

        void showToast(Object text);

        /**
         * showReadMenu and hiddenReadMenu are a pair that the presenter toggles.
         */
        void showReadMenu();

        void hiddenReadMenu();
    }

    interface Presenter extends BasePresenter {

        /**
         * Leads to init, while onLoadMore leads to addData or onLoadAll.
         */
        void onRefreshData();

        void onLoadMore();

        /**
         * Takes the class id, like onLoadMessage.
         */
        void onSetAllRead(String classId);

        void onLoadMessage(String classId);

    }

}
