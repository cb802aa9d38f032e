/*
 * Presenter for an answer's detail screen. It forwards view requests to AnswerDetailsModel and
 * routes each result back to the view through listener callbacks, using the view's answer id for
 * every answer-level call. start requests the reply count and then the first page of replies;
 * loadReplyMore appends further pages. The first load and paging report their end of data
 * separately, through onLoadReplyEmpty and onLoadReplyAll. Failures are shown as toasts, and
 * onDestroy passes cleanup on to the model.
 */
package com.telnevan.gaojijiao.presenter;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.base.BaseBean;
import com.telnevan.gaojijiao.bean.qa.Reply;
import com.telnevan.gaojijiao.contract.AnswerDetailsContract;
import com.telnevan.gaojijiao.listener.LoadDataListener;
import com.telnevan.gaojijiao.listener.LoadObjectListener;
import com.telnevan.gaojijiao.model.AnswerDetailsModel;

import java.io.File;
import java.util.List;

import okhttp3.Response;

public class AnswerDetailsPresenter implements AnswerDetailsContract.Presenter{
    private AnswerDetailsContract.View mView;
    private AnswerDetailsModel mModel;
    /**
     * Registers itself with the view as soon as it is built, so the view can drive it through the
     * contract right away.
     */
    public AnswerDetailsPresenter(AnswerDetailsContract.View view) {
        this.mModel = new AnswerDetailsModel();
        this.mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        refreshReplyCount();
        initReply();
    }

    @Override
    public void onDestroy() {
        mModel.onDestroy();
    }

    @Override
    public void onDownLoadFile(String url, String savePath) {
        // On success, the downloaded file is opened right after the toast.
        mModel.onDownLoadFile(url, savePath, new LoadObjectListener<File>() {
            @Override
            public void onSuccess(File result, Object... obj) {
                mView.showToast("下载成功");
                mView.openFile(result);
            }

            @Override
            public void onFail(Response response, Object... obj) {
                // The model may pass a reason as the first extra argument; when present, it is
                // appended to the toast text.
                if(obj.length>0)
                    mView.showToast("下载失败 "+obj[0]);
                else
                    mView.showToast("下载失败 ");
            }
        });
    }

    @Override
    public void initReply() {
        mView.showLoading();
        mModel.loadReply(mView.getAnswerId(), new LoadDataListener<Reply>() {
            @Override
            public void onSuccess(List<Reply> data) {
                mView.initReplyResult(data);
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response) {
                mView.showToast(R.string.load_error_msg);
                mView.closeLoading();
            }

            @Override
            public void onLoadAll() {
                mView.onLoadReplyEmpty();
            }
        });
    }

    @Override
    public void loadReplyMore() {
        mView.showLoading();
        mModel.loadReplyMore(mView.getAnswerId(), new LoadDataListener<Reply>() {
            @Override
            public void onSuccess(List<Reply> data) {
                mView.addReplyData(data);
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response) {
                mView.showToast(R.string.load_error_msg);
                mView.closeLoading();
            }

            @Override
            public void onLoadAll() {
                mView.onLoadReplyAll();
            }
        });
    }

    @Override
    public void deleteAnswer(String questionId) {
        // The question id is sent together with the answer id.
        mModel.deleteAnswer(mView.getAnswerId(), questionId, new LoadObjectListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result, Object... obj) {
                mView.deleteAnswerResult();
            }

            @Override
            public void onFail(Response response, Object... obj) {
                mView.showToast(R.string.load_error_msg);
            }
        });
    }

    @Override
    public void refreshReplyCount() {
        mModel.refreshReplyCount(mView.getAnswerId(), new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String result, Object... obj) {
                mView.refreshReplyCountResult(result);
            }

            @Override
            public void onFail(Response response, Object... obj) {
                mView.showToast(R.string.load_error_msg);
            }
        });
    }

    @Override
    public void setToGoodAnswer() {
        mModel.setToGoodAnswer(mView.getAnswerId(), new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String result, Object... obj) {
                mView.showToast(R.string.recommend_success);
            }

            @Override
            public void onFail(Response response, Object... obj) {
                mView.showToast(R.string.load_error_msg);
            }
        });
    }

    @Override
    public void onDeleteReply(String replyId) {
        mModel.onDeleteReply(replyId, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String result, Object... obj) {
                mView.showToast(R.string.submit_success);
                mView.initReply();
            }

            @Override
            public void onFail(Response response, Object... obj) {
                mView.showToast(R.string.load_error_msg);
            }
        });
    }
}
