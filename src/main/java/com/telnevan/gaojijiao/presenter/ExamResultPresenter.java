/*
 * Relays exam-result screen requests to an ExamModel and routes each callback back to the view.
 * The constructor creates the model and registers itself as the view's presenter, and onDestroy
 * forwards to the model. The exam paper, result paper, user answer and paper answer loads each
 * take a URL and give the view either the loaded data or a failure call. downloadVideo either
 * plays the saved file or only stores it.
 */
package com.telnevan.gaojijiao.presenter;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.bean.exam.WebViewJsObject;
import com.telnevan.gaojijiao.contract.ExamResultContract;
import com.telnevan.gaojijiao.listener.LoadObjectListener;
import com.telnevan.gaojijiao.model.ExamModel;
import com.orhanobut.logger.Logger;

import okhttp3.Response;

public class ExamResultPresenter implements ExamResultContract.Presenter {


    private ExamModel mModel;

    private ExamResultContract.View mView;

    /**
     * Registers itself with the view during construction, so the view can call back into this
     * presenter as soon as it exists.
     */
    public ExamResultPresenter(ExamResultContract.View view) {
        this.mModel = new ExamModel();
        this.mView = view;
        this.mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void onDestroy() {
        mModel.onDestroy();
    }

    @Override
    public void loadExamPaper(final String resutlUrl) {
        mView.showLoading();
        // The URL is final so the anonymous listener can hand the same value back to
        // loadExamPaperFail.
        mModel.loadExamPaper(resutlUrl, null, null, null, new LoadObjectListener<WebViewJsObject>() {
            @Override
            public void onSuccess(WebViewJsObject jsObject, Object... objects) {
                mView.loadExamPaperResult(jsObject);
            }

            @Override
            public void onFail(Response response, Object... objects) {
                mView.closeLoading();
                mView.loadExamPaperFail(resutlUrl);
            }
        });
    }

    @Override
    public void loadResultPaper(String paperUrl,String context) {
        // Fetches the page as a plain string and passes it to the view unchanged; a failure
        // notifies the view and then closes loading.
        mModel.loadData4String(paperUrl, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String result, Object... objects) {
                mView.loadResultPaperResult(result);
            }

            @Override
            public void onFail(Response response, Object... objects) {
                mView.loadResultPaperFail();
                mView.closeLoading();
            }
        });
    }

    @Override
    public void loadUserAnswer(String url) {
        // Uses the same string fetch as loadResultPaper, but a failure is reported with a generic
        // server-error toast instead of a dedicated view callback.
        mModel.loadData4String(url, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String result, Object... objects) {
                mView.loadUserAnswerResult(result);
            }

            @Override
            public void onFail(Response response, Object... objects) {
                mView.closeLoading();
                mView.showToast(R.string.request_data_from_svr_fail);

            }
        });
    }

    @Override
    public void loadPaperAnswer(String url) {
        mModel.loadData4String(url, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String result, Object... objects) {
                mView.loadPaperAnswerResult(result);
            }

            @Override
            public void onFail(Response response, Object... objects) {
                mView.closeLoading();
                mView.showToast(R.string.request_data_from_svr_fail);
            }
        });
    }

    @Override
    public void downloadVideo(String url, String filePath, boolean openByDefaultPlayer) {
        // When true, the model gets a listener so the saved file's path can be handed to the
        // view's media player. When false, the listener is null, so the file is only downloaded
        // and nothing is reported back.
        if (openByDefaultPlayer) {
            //打开系统默认播放器
            mModel.downloadVideo(url, filePath, new LoadObjectListener<String>() {
                @Override
                public void onSuccess(String path, Object... objects) {
                    mView.startMediaPlayer(path);
                }

                @Override
                public void onFail(Response response, Object... objects) {
                    // A failed download is only logged with the response message; the view is not
                    // told.
                    Logger.e("downloadVideo ------Error------ in  :" + response.message());
                }
            });
        } else {
            //下载视频操作，不打开系统播放器
            mModel.downloadVideo(url, filePath, null);
        }

    }
}
