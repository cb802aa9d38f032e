/*
 * Defines the exam-taking screen's presenter and view. ExamBasePresenter holds the video download
 * that ExamResultContract's presenter shares. Each load request on Presenter has a matching pair
 * on View: a result callback and a fail callback. Fail callbacks get back the same URL or
 * arguments, so the view can retry. Media data reaches the view as a base64 String through
 * startMediaPlayer.
 */
package com.telnevan.gaojijiao.contract;

import com.telnevan.gaojijiao.base.BasePresenter;
import com.telnevan.gaojijiao.base.BaseView;
import com.telnevan.gaojijiao.bean.exam.ExamResultDetail;
import com.telnevan.gaojijiao.bean.exam.FinishExamBean;
import com.telnevan.gaojijiao.bean.exam.WebViewJsObject;

public interface ExamContract {


    /**
     * Base interface for both exam presenters, so downloadVideo exists on each of them.
     */
    public interface ExamBasePresenter extends BasePresenter {

        /**
         * openByDefaultPlayer lets the caller choose how the downloaded file is opened.
         */
        public void downloadVideo(String url, String filePath, boolean openByDefaultPlayer);

    }

    public interface Presenter extends ExamBasePresenter {

        /**
         * loadPaperResult receives the result as a JSON string; loadPaperFail gets paperUrl and
         * type back.
         */
        public void loadPaper(String paperUrl, String type);

        /**
         * paperType is a boxed Integer, so null is a possible value and must not be unboxed
         * without a check.
         */
        public void loadExamPaper(String examUrl, String examName, Integer paperType, ExamResultDetail resultDetail);

        /**
         * A failure returns the jsObject through finishExamFail.
         */
        public void finishExam(WebViewJsObject jsObject, boolean forced);

        /**
         * Reports to initUserAnswersResult on success or fail_userAnswer with the same URL.
         */
        public void initUserAnswers(String userAnswerUrl);

        /**
         * Reports to loadExamAnswerResult on success or fail_examAnswer with the same URL.
         */
        public void loadExamAnswer(String answerUrl);

        public void downloadAttachFile(String url, String filePath);

        /**
         * questionId is a long here, while the Q&A contracts pass ids as Strings.
         */
        public void saveAnswer(WebViewJsObject jsObject, long questionId, String answer);
    }

    public interface View extends BaseView<Presenter> {

        public void loadPaperResult(String objectJson);

        /**
         * Gets the jsObject together with the result detail.
         */
        public void loadExamPaperResult(WebViewJsObject jsObject, ExamResultDetail resultBean);

        public void loadPaperFail(String paperUrl, String type);

        public void loadExamPaperFail(String examUrl, String examName);

        public void fail_examAnswer(String answerUrl);

        public void fail_userAnswer(String userAnswerUrl);

        public void finishExamResult(FinishExamBean finishExamBean);

        public void finishExamFail(WebViewJsObject jsObject);

        public void loadExamAnswerResult(String result);

        public void initUserAnswersResult(String userResult);

        public void startMediaPlayer(String base64Data);

        /**
         * data is typed Object, so the receiver must check its type.
         */
        public void onServiceError(WebViewJsObject jsObject, String errorCode, Object data);

        public void showLoading();

        public void showToast(Object text);

        public void closeLoading();
    }

}
