package com.telnevan.gaojijiao.contract;

import com.telnevan.gaojijiao.base.BaseView;
import com.telnevan.gaojijiao.bean.exam.WebViewJsObject;

/**
 * 考试结果相关接口
 */
public interface ExamResultContract {

    /**
     * Extends ExamBasePresenter, so it also carries downloadVideo.
     */
    public interface Presenter extends ExamContract.ExamBasePresenter {

        public void loadResultPaper(String type, String rid);

        public void loadExamPaper(String type);

        public void loadPaperAnswer(String type);

        public void loadUserAnswer(String type);

    }

    public interface View extends BaseView<Presenter> {

        public void startMediaPlayer(String base64Data);

        public void showLoading();

        public void showToast(Object extra);

        public void closeLoading();

        public void loadResultPaperResult(String data);

        /**
         * Takes the same type String as Presenter.loadExamPaper. loadResultPaperFail takes no
         * argument.
         */
        public void loadExamPaperFail(String type);

        public void loadExamPaperResult(WebViewJsObject jsObject);

        public void loadPaperAnswerResult(String data);

        public void loadUserAnswerResult(String data);

        public void loadResultPaperFail();
    }

}
