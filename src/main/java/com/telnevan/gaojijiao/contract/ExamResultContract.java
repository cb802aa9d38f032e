/*
 * Defines the exam-result screen's presenter and view. The presenter extends
 * ExamContract.ExamBasePresenter, so it also has downloadVideo. Each presenter load is answered by
 * a matching result callback on the view, and the paper loads also have fail callbacks.
 */
package com.telnevan.gaojijiao.contract;

import com.telnevan.gaojijiao.base.BaseView;
import com.telnevan.gaojijiao.bean.exam.WebViewJsObject;

/**
 * 考试结果相关接口
 */
public interface ExamResultContract {

    public interface Presenter extends ExamContract.ExamBasePresenter {

        /**
         * context is a String, not an Android Context object.
         */
        public void loadResultPaper(String paperUrl, String context);

        public void loadExamPaper(String resultUrl);

        /**
         * Answered by loadPaperAnswerResult, and loadUserAnswer below by loadUserAnswerResult,
         * each with the data as a String.
         */
        public void loadPaperAnswer(String url);

        public void loadUserAnswer(String url);

    }

    public interface View extends BaseView<Presenter> {

        public void startMediaPlayer(String base64Data);

        public void showLoading();

        public void showToast(Object extra);

        public void closeLoading();

        public void loadResultPaperResult(String data);

        /**
         * Takes the same URL as Presenter.loadExamPaper. loadResultPaperFail takes no argument.
         */
        public void loadExamPaperFail(String resultUrl);

        /**
         * Gets only the jsObject, unlike ExamContract's two-argument form.
         */
        public void loadExamPaperResult(WebViewJsObject jsObject);

        public void loadPaperAnswerResult(String data);

        public void loadUserAnswerResult(String data);

        public void loadResultPaperFail();
    }

}
