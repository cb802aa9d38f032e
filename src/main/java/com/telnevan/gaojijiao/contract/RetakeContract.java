/*
 * Links the retake screen: onLoadData on the presenter loads retake courses for a class, and the
 * view gets a RetakeBean list or onLoadEmpty.
 */
package com.telnevan.gaojijiao.contract;

import com.telnevan.gaojijiao.base.BasePresenter;
import com.telnevan.gaojijiao.base.BaseView;
import com.telnevan.gaojijiao.bean.retake.RetakeBean;

import java.util.List;

public interface RetakeContract {

    interface View extends BaseView<Presenter> {

        void resultOnLoadData(List<RetakeBean> classData);

        void onLoadEmpty();

        void showLoading();

        void closeLoading();

        void showToast(Object toastStr);

    }

    interface Presenter extends BasePresenter {

        /**
         * classId is a String here, unlike EduPlanGroupContract's int.
         */
        void onLoadData(String classId);

    }
}
