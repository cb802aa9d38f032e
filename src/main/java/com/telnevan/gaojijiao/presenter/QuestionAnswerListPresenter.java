/*
 * Loads a question-and-answer list for the view's room code through QuestionAnswerListModel. start
 * first calls the accredit URL the view supplies and refreshes the list only once that call
 * succeeds; on failure it shows an error toast and loads nothing. refreshData replaces the view's
 * content, onLoadMore appends pages until an empty one arrives, and onDestroy forwards to the
 * model.
 */
package com.telnevan.gaojijiao.presenter;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.bean.qa.QAModule;
import com.telnevan.gaojijiao.contract.QuestionAnswerContractList;
import com.telnevan.gaojijiao.listener.LoadObjectListener;
import com.telnevan.gaojijiao.model.QuestionAnswerListModel;

import okhttp3.Response;

public class QuestionAnswerListPresenter implements QuestionAnswerContractList.Presenter {

    private QuestionAnswerListModel mModel;
    private QuestionAnswerContractList.View mView;

    public QuestionAnswerListPresenter(QuestionAnswerContractList.View view) {
        mModel = new QuestionAnswerListModel();
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        accredit();
    }

    private void accredit() {
        // The accredit result string is not used; success only triggers the first refresh.
        mModel.accredit(mView.getAccreditUrl(), new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String s, Object... objects) {
                refreshData();
            }

            @Override
            public void onFail(Response response, Object... objects) {
                mView.showToast(R.string.load_error_msg);
            }
        });
    }

    @Override
    public void refreshData() {
        mView.showLoading();
        // The room code is read from the view on each call, so a changed code takes effect on the
        // next refresh or page.
        mModel.refreshData(mView.getRoomCode(), new LoadObjectListener<QAModule>() {
            @Override
            public void onSuccess(QAModule qaModule, Object... objects) {
                mView.initView(qaModule);
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response, Object... objects) {
                mView.closeLoading();
            }
        });
    }

    @Override
    public void onLoadMore() {
        mModel.loadMore(mView.getRoomCode(), new LoadObjectListener<QAModule>() {
            @Override
            public void onSuccess(QAModule qaModule, Object... objects) {
                // A page with null or no questions marks the list as fully loaded; otherwise it is
                // appended.
                if (qaModule.questions == null || qaModule.questions.isEmpty()){
                    mView.onLoadAll();
                }else {
                    mView.addData(qaModule);
                }
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response, Object... objects) {
                mView.closeLoading();
            }
        });
    }

    @Override
    public void onDestroy() {
        mModel.onDestroy();
    }
}
