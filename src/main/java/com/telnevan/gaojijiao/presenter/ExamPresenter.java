/*
 * Connects the exam screen to ExamModel. It loads the paper and answers as strings or as a
 * WebViewJsObject, saves single answers, submits the exam, and downloads videos and attachments.
 * Each method passes a LoadObjectListener to the model and turns the outcome into view callbacks.
 * The trailing extras carry further data, such as a result detail, a server-error flag or an error
 * payload. The loading indicator is handled per method: paper loads and submission show it and
 * close it, while the answer loads only close it, and only on failure.
 */
package com.telnevan.gaojijiao.presenter;

import android.text.TextUtils;

import com.telnevan.gaojijiao.base.BaseBean;
import com.telnevan.gaojijiao.bean.exam.ExamResultDetail;
import com.telnevan.gaojijiao.bean.exam.FinishExamBean;
import com.telnevan.gaojijiao.bean.exam.WebViewJsObject;
import com.telnevan.gaojijiao.contract.ExamContract;
import com.telnevan.gaojijiao.listener.LoadObjectListener;
import com.telnevan.gaojijiao.model.ExamModel;
import com.orhanobut.logger.Logger;

import okhttp3.Response;

public class ExamPresenter implements ExamContract.Presenter {

    private ExamContract.View mView;
    private ExamModel mModel = new ExamModel();

    public ExamPresenter(ExamContract.View view) {
        mView = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void downloadVideo(String url, String filePath, boolean openByDefaultPlayer) {
        // The player is started on completion only when openByDefaultPlayer is set. Otherwise the
        // download runs with a null listener and no result is reported.
        if (openByDefaultPlayer) {
            mModel.downloadVideo(url, filePath, new LoadObjectListener<String>() {
                @Override
                public void onSuccess(String path, Object... extras) {
                    mView.startMediaPlayer(path);
                }

                @Override
                public void onFail(Response response, Object... extras) {
                    // A download failure is only logged with the response message; the view is not
                    // told.
                    Logger.e("downloadVideo -----Error------- in  :" + response.message());
                }
            });
        } else {
            mModel.downloadVideo(url, filePath, null);
        }
    }

    @Override
    public void loadExamPaper(String loadUrl, String examName, Integer paperType, ExamResultDetail detailResult) {
        mView.showLoading();
        mModel.loadExamPaper(loadUrl, examName, paperType, detailResult, new LoadObjectListener<WebViewJsObject>() {

            @Override
            public void onSuccess(WebViewJsObject jsObject, Object... extras) {
                mView.closeLoading();
                // Success counts only when the model also supplies the result detail as the first
                // extra. Without it, the view gets the failure path with the URL and the name.
                if (extras != null && extras.length > 0) {
                    mView.loadExamPaperResult(jsObject, (ExamResultDetail)extras[0]);
                }else {
                    mView.loadExamPaperFail(loadUrl, examName);
                }
            }

            @Override
            public void onFail(Response response, Object... extras) {
                mView.closeLoading();
                // A failure that comes without extras closes the loading indicator and reports
                // nothing else to the view.
                if (extras != null && extras.length > 0) {
                    mView.loadExamPaperFail(loadUrl, examName);
                }
            }
        });
    }

    @Override
    public void loadPaper(String loadUrl, String type) {
        mView.showLoading();
        mModel.loadData4String(loadUrl, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String loadResult, Object... extras) {
                mView.closeLoading();
                // An empty body is handled like a failed request, so the view gets the same URL
                // and type in both cases.
                if (TextUtils.isEmpty(loadResult)) {
                    mView.loadPaperFail(loadUrl, type);
                } else {
                    mView.loadPaperResult(loadResult);
                }
            }

            @Override
            public void onFail(Response response, Object... extras) {
                mView.closeLoading();
                mView.loadPaperFail(loadUrl, type);
            }
        });
    }

    @Override
    public void finishExam(WebViewJsObject jsObject, boolean interruptedSubmit) {
        mView.showLoading();
        mModel.finishExam(jsObject, interruptedSubmit, new LoadObjectListener<FinishExamBean>() {
            @Override
            public void onSuccess(FinishExamBean finishExamBean, Object... extras) {
                mView.closeLoading();
                mView.finishExamResult(finishExamBean);
            }

            @Override
            public void onFail(Response response, Object... extras) {
                mView.closeLoading();
                if (extras != null && extras.length > 0) {
                    // extras[0] is the server-error flag, and when it is true extras[1] is passed
                    // on as the error detail. A server error goes to onServiceError with the
                    // action "submit"; any other failure goes to finishExamFail with the same js
                    // object. Without extras, the view only sees loading close.
                    boolean isServiceError = (boolean)extras[0];
                    if (isServiceError)
                        mView.onServiceError(jsObject, "submit", extras[1]);
                    else
                        mView.finishExamFail(jsObject);
                }
            }
        });
    }

    @Override
    public void loadExamAnswer(String answerUrl) {
        // No loading indicator is shown here; success hands the raw string to the view, and
        // failure closes loading, toasts and returns the URL.
        mModel.loadData4String(answerUrl, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String result, Object... extras) {
                mView.loadExamAnswerResult(result);
            }

            @Override
            public void onFail(Response response, Object... extras) {
                mView.closeLoading();
                mView.showToast("获取试卷答案失败");
                mView.fail_examAnswer(answerUrl);
            }
        });
    }

    @Override
    public void initUserAnswers(final String userAnswerUrl) {
        // Same pattern as loadExamAnswer, applied to the user's saved answers.
        mModel.loadData4String(userAnswerUrl, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String answerList, Object... extras) {
                mView.initUserAnswersResult(answerList);
            }

            @Override
            public void onFail(Response response, Object... extras) {
                mView.closeLoading();
                mView.showToast("获取用户答案失败");
                mView.fail_userAnswer(userAnswerUrl);
            }
        });
    }

    @Override
    public void downloadAttachFile(String url, String filePath) {
        mModel.downloadAttachFile(url, filePath, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String path, Object... extras) {
                // Only success is reported; a failed attachment download is silent.
                mView.showToast("已下载完成");
            }

            @Override
            public void onFail(Response response, Object... extras) {

            }
        });
    }

    @Override
    public void saveAnswer(WebViewJsObject jsObject, long questionId, String answer) {
        // Saving is silent on success. On failure the view gets onServiceError with the action
        // "save" and the first extra, or null when there are no extras.
        mModel.saveAnswer(jsObject, questionId, answer, new LoadObjectListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean, Object... extras) {
            }

            @Override
            public void onFail(Response response, Object... extras) {
                mView.onServiceError(jsObject, "save", extras.length > 0 ? extras[0] : null);
            }
        });
    }

    @Override
    public void onDestroy() {
        mModel.onDestroy();
    }

}
