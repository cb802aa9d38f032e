/*
 * Loads the exam list for the exam type and module type the view reports when start runs, and
 * delivers it in one piece. A successful load is followed at once by onLoadAll, since onLoadMore
 * is empty and there are no further pages. onDestroy releases both models, although only the list
 * model is used for loading.
 */
package com.telnevan.gaojijiao.presenter;

import com.telnevan.gaojijiao.contract.ExamListContract;
import com.telnevan.gaojijiao.kotlin.bean.NewExam;
import com.telnevan.gaojijiao.listener.LoadObjectListener;
import com.telnevan.gaojijiao.model.ExamListModel;
import com.telnevan.gaojijiao.model.ExamModel;

import java.util.List;

import okhttp3.Response;

public class ExamListPresenter implements ExamListContract.Presenter {

    private ExamListContract.View mView;
    private ExamListModel mModel = new ExamListModel();
    private ExamModel mExamModel = new ExamModel();

    public ExamListPresenter(ExamListContract.View view) {
        mView = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        getExamList(mView.getExamType(), mView.getModuleType());
    }

    public void getExamList(String ksType, String moduleType) {
        mModel.getExamList(ksType, moduleType, new LoadObjectListener<List<NewExam>>() {
            @Override
            public void onSuccess(List<NewExam> examList, Object... extras) {
                mView.initView(examList);
                // Signals the end of the list right after the first load, since the whole list
                // arrives in one response.
                mView.onLoadAll();
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response, Object... extras) {
                mView.closeLoading();
                // The first extra is expected to hold the error message; a null one becomes an
                // empty toast, so extras needs at least one element.
                mView.showToast(extras[0] == null ? "" : extras[0].toString());
            }
        });
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onDestroy() {
        mExamModel.onDestroy();
        mModel.onDestroy();
    }
}
