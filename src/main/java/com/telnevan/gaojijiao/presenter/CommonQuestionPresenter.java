/*
 * Loads the answers and the follow-up questions for one question. The first page comes from
 * initAnswer or initAddQuestion, and later pages come from the matching loadMore method. Each
 * method reads the question id from the view at call time and calls the model inherited from
 * QuestionBasePresenter. It then maps the three LoadDataListener outcomes onto view callbacks: a
 * result list, a generic load-error toast, or an all-loaded signal. The all-loaded signal means
 * "empty" on a first page and "no more" on later pages.
 */
package com.telnevan.gaojijiao.presenter;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.bean.qa.Answer;
import com.telnevan.gaojijiao.bean.qa.Question;
import com.telnevan.gaojijiao.contract.QuestionContract;
import com.telnevan.gaojijiao.listener.LoadDataListener;

import java.util.List;

import okhttp3.Response;

public class CommonQuestionPresenter extends QuestionBasePresenter implements QuestionContract.CommonPresenter {

    /**
     * Typed as CommonView so that the answer and follow-up callbacks, which the base view type
     * does not expose, can be called.
     */
    private QuestionContract.CommonView mCommonView;

    public CommonQuestionPresenter(QuestionContract.CommonView view) {
        super(view);
        mCommonView = view;
        // Called after the base constructor, so the view ends up holding this subclass as its
        // presenter.
        view.setPresenter(this);
    }

    @Override
    public void initAnswer() {
        mModel.initAnswer(mCommonView.getQuestionId(), new LoadDataListener<Answer>() {
            @Override
            public void onSuccess(List<Answer> result) {
                mCommonView.initAnswerResult(result);
            }

            @Override
            public void onFail(Response response) {
                mCommonView.showToast(R.string.load_error_msg);
            }

            @Override
            public void onLoadAll() {
                // On the first page, nothing left to load means there is nothing at all, so the
                // empty callback is used rather than onLoadAnswerAll.
                mCommonView.onLoadAnswerEmpty();
            }
        });
    }

    @Override
    public void initAddQuestion() {
        mModel.initAddQuestion(mCommonView.getQuestionId(), new LoadDataListener<Question>() {
            @Override
            public void onSuccess(List<Question> result) {
                mCommonView.initAddQuestion(result);
            }

            @Override
            public void onFail(Response response) {
                mCommonView.showToast(R.string.load_error_msg);
            }

            @Override
            public void onLoadAll() {
                // Same first-page rule as for answers: all loaded here means the follow-up list is
                // empty.
                mCommonView.onLoadAddQuestionEmpty();
            }
        });
    }

    @Override
    public void loadAnswerMore() {
        mModel.loadAnswerMore(mCommonView.getQuestionId(), new LoadDataListener<Answer>() {
            @Override
            public void onSuccess(List<Answer> result) {
                // Later pages are appended to what initAnswer put on screen; they do not replace
                // it.
                mCommonView.addAnswerData(result);
            }

            @Override
            public void onFail(Response response) {
                mCommonView.showToast(R.string.load_error_msg);
            }

            @Override
            public void onLoadAll() {
                mCommonView.onLoadAnswerAll();
            }
        });
    }

    @Override
    public void loadAddQuestionMore() {
        mModel.loadAddQuestionMore(mCommonView.getQuestionId(), new LoadDataListener<Question>() {
            @Override
            public void onSuccess(List<Question> result) {
                // Appends follow-up questions beyond the first page delivered through
                // initAddQuestion.
                mCommonView.addAddQuestionData(result);
            }

            @Override
            public void onFail(Response response) {
                mCommonView.showToast(R.string.load_error_msg);
            }

            @Override
            public void onLoadAll() {
                mCommonView.onLoadAddQuestionAll();
            }
        });
    }

}
