package com.telnevan.gaojijiao.contract;

import com.telnevan.gaojijiao.base.BasePresenter;
import com.telnevan.gaojijiao.base.BaseView;
import com.telnevan.gaojijiao.view.LoadMoreRecyclerView;

public interface TermQueryBaseContract {

    /**
     * Generic over the item type passed to OnItemClickListener. The presenter is not generic.
     */
    interface View<T> extends BaseView<Presenter> {

        void OnItemClickListener(T item);

        void onLoadEmpty();

        void showLoading();

        void closeLoading();

        void showToast(Object toastStr);

        void showContentView();
    }

    interface Presenter extends BasePresenter {
        void initRecycleView(LoadMoreRecyclerView recyclerView);

        /**
         * Takes the class id and the term, unlike EduPlanGroupContract, which takes the class id
         * alone.
         */
        void onLoadData(int classId, int term);

    }
}
