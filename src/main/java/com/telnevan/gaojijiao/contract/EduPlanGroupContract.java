/*
 * Links the education-plan screen's view and presenter. The presenter is handed the view's
 * LoadMoreRecyclerView and loads plan groups for a class. Results, empty state, loading and toasts
 * go back to the view.
 */
package com.telnevan.gaojijiao.contract;

import com.telnevan.gaojijiao.base.BasePresenter;
import com.telnevan.gaojijiao.base.BaseView;
import com.telnevan.gaojijiao.bean.studies.EduPlanData;
import com.telnevan.gaojijiao.view.LoadMoreRecyclerView;

import java.util.List;

public interface EduPlanGroupContract {

    interface View extends BaseView<Presenter> {

        void resultOnLoadData(List<EduPlanData> data);

        //列表项点击
        void OnItemClickListener(int position);

        void onLoadEmpty();

        void showLoading();

        void closeLoading();

        void showToast(Object toastStr);

    }

    interface Presenter extends BasePresenter {

        /**
         * Gives the presenter the list widget itself, so the presenter deals with this UI object
         * directly.
         */
        void initRecycleView(LoadMoreRecyclerView recyclerView);

        /**
         * classId is an int here, unlike the String ids in the other contracts.
         */
        void onLoadData(int classId);
    }
}
