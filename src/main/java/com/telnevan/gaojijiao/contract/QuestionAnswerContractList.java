/*
 * Links the Q&A room list's view and presenter. refreshData fills the view through initView, and
 * onLoadMore through addData or onLoadAll. The presenter reads the room code and an access URL
 * from the view.
 */
package com.telnevan.gaojijiao.contract;

import com.telnevan.gaojijiao.base.BasePresenter;
import com.telnevan.gaojijiao.base.BaseView;
import com.telnevan.gaojijiao.bean.qa.QAModule;

/**
 * 课中专业问答
 */
public interface QuestionAnswerContractList {

    public interface View extends BaseView<Presenter> {

        /**
         * Gets a full QAModule, room details included, not just its question list.
         */
        void initView(QAModule data);

        void addData(QAModule data);

        void onLoadAll();

        void showLoading();

        void closeLoading();

        void showToast(Object text);

        /**
         * The presenter reads this URL and the room code from the view, not from its own
         * arguments.
         */
        String getAccreditUrl();

        String getRoomCode();
    }

    public interface Presenter extends BasePresenter {

        void refreshData();

        void onLoadMore();

    }

}
