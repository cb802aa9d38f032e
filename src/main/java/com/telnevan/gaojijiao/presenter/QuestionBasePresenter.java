/*
 * Shared question-screen logic that forwards each user action to one CommonQuestionModel and
 * routes the model's asynchronous success or failure back to the View. Every request here passes a
 * LoadObjectListener whose callbacks only drive the View through toasts, the loading indicator,
 * initView or deleteQuestionResult. The model is created per presenter and released through
 * onDestroy, and subclasses send their own requests through the same mModel.
 */
package com.telnevan.gaojijiao.presenter;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.base.BaseBean;
import com.telnevan.gaojijiao.bean.qa.CommonQuestion;
import com.telnevan.gaojijiao.contract.QuestionContract;
import com.telnevan.gaojijiao.listener.LoadObjectListener;
import com.telnevan.gaojijiao.model.CommonQuestionModel;

import java.io.File;

import okhttp3.Response;

/**
 * 问答通用Presenter类<br>
 * 由{@link VoteQuestionPresenter}等子类继承使用。
 */

class QuestionBasePresenter {

    /**
     * Protected so subclasses such as VoteQuestionPresenter send their own requests on this same
     * model instance.
     */
    protected CommonQuestionModel mModel;
    private QuestionContract.View mView;

    QuestionBasePresenter(QuestionContract.View view) {
        mModel = new CommonQuestionModel();
        mView = view;
    }

    /**
     * 下载文件
     */
    public void onDownLoadFile(String url, String filePath) {
        mModel.onDownLoadFile(url, filePath, new LoadObjectListener<File>() {
            @Override
            public void onSuccess(File file, Object... objects) {
                mView.showToast("下载成功\n" + file.getName());
            }

            @Override
            public void onFail(Response response, Object... objects) {
                // The model may pass a failure reason as the first extra argument; it is appended
                // to the toast when present, otherwise only the generic text shows.
                if (objects.length > 0) {
                    mView.showToast("下载失败 " + objects[0]);
                } else {
                    mView.showToast("下载失败 ");
                }
            }
        });
    }

    public void initQuestion() {
        mView.showLoading();
        mModel.loadQuestionData(mView.getQuestionId(), new LoadObjectListener<CommonQuestion>() {
            @Override
            public void onSuccess(CommonQuestion question, Object... o) {
                mView.initView(question);
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response, Object... o) {
                // A 403 adds a permission toast first; the generic load-error toast and
                // closeLoading still follow on every failure.
                if (response.code() == 403) {
                    mView.showToast("暂无权限进入答疑室");
                }
                mView.showToast(R.string.load_error_msg);
                mView.closeLoading();
            }
        });
    }

    public void deleteQuestion(String questionId, String roomId, boolean isAdmin) {
        mModel.deleteQuestion(questionId, roomId, isAdmin, new LoadObjectListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean, Object... objects) {
                mView.deleteQuestionResult();
            }

            @Override
            public void onFail(Response response, Object... objects) {
                mView.showToast(response.message());
            }
        });
    }


    /**
     * Starting the screen only loads the question, and initQuestion reads the id from the View, so
     * the View must be able to supply it by then.
     */
    public void start() {
        initQuestion();
    }

    public void onDestroy() {
        mModel.onDestroy();
    }
}
