/*
 * Serves several question-and-answer screens through one QuestionAnswerModel: question search,
 * attachment uploads, question and answer submits, replies and onChoiceness. Most calls show
 * loading first, close it in both callbacks and toast the outcome. Results meant for one
 * particular screen are delivered only after an instanceof check on the view, so views without
 * that subtype get nothing. Room and question ids are read from the view at call time, and
 * onDestroy forwards to the model.
 */
package com.telnevan.gaojijiao.presenter;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.base.BaseBean;
import com.telnevan.gaojijiao.bean.qa.Accessory;
import com.telnevan.gaojijiao.bean.qa.CommonQuestion;
import com.telnevan.gaojijiao.bean.qa.Question;
import com.telnevan.gaojijiao.contract.QuestionAnswerContract;
import com.telnevan.gaojijiao.listener.LoadDataListener;
import com.telnevan.gaojijiao.listener.LoadObjectListener;
import com.telnevan.gaojijiao.model.QuestionAnswerModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class QuestionAnswerPresenter implements QuestionAnswerContract.Presenter {

    private QuestionAnswerModel mModel;
    private QuestionAnswerContract.View mView;


    public QuestionAnswerPresenter(QuestionAnswerContract.View view) {
        mModel = new QuestionAnswerModel();
        mView = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void onLoadQuestionsList(String keyword) {
        // No loading is shown here. Only a CommonQuestionView receives the list, and the load-all
        // and failure callbacks are ignored.
        mModel.onLoadQuestionsList(keyword, mView.getRoomId(), new LoadDataListener<Question>() {
            @Override
            public void onSuccess(List<Question> questionsList) {
                if (mView instanceof QuestionAnswerContract.CommonQuestionView){
                    ((QuestionAnswerContract.CommonQuestionView)mView).onLoadQuestionsDataResult(questionsList);
                }
            }

            @Override
            public void onLoadAll() {

            }

            @Override
            public void onFail(Response response) {

            }
        });
    }

    @Override
    public void uploadingQuestionAccessory(String filePath) {
        mView.showLoading();
        // Question attachments are tied to the view's room id, while uploadingAnswerAccessory ties
        // them to its question id; both report through the same uploadingSuccess callback.
        mModel.uploadingQuestionAccessory(filePath, mView.getRoomId(), new LoadObjectListener<Accessory>() {
            @Override
            public void onSuccess(Accessory accessory, Object... objects) {
                mView.uploadingSuccess(accessory);
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response, Object... objects) {
                mView.showToast("上传附件失败");
                mView.closeLoading();
            }
        });
    }

    @Override
    public void uploadingAnswerAccessory(String filePath) {
        mView.showLoading();
        mModel.uploadingAnswerAccessory(filePath, mView.getQuestionId(), new LoadObjectListener<Accessory>() {
            @Override
            public void onSuccess(Accessory accessory, Object... objects) {
                mView.uploadingSuccess(accessory);
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response, Object... objects) {
                mView.showToast("上传附件失败");
                mView.closeLoading();
            }
        });
    }

    @Override
    public void submitQuestion(String path, String title, String content, String fileUrl) {
        mView.showLoading();
        mModel.submitQuestion(path, title, content, fileUrl, new LoadObjectListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean, Object... objects) {
                // Every successful submit, reply and onChoiceness call ends in
                // submitQuestionResult, so the view gets the same completion callback for all
                // four.
                mView.showToast(R.string.submit_success);
                mView.submitQuestionResult();
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response, Object... objects) {
                // The toast appends the first extra argument the model passes with the failure.
                mView.showToast("提交失败 " + objects[0]);
                mView.closeLoading();
            }
        });
    }

    @Override
    public void onloadQuestionData(String questionId) {
        mView.showLoading();
        mModel.loadQuestionData(questionId, new LoadObjectListener<CommonQuestion>() {
            @Override
            public void onSuccess(CommonQuestion question, Object... objects) {
                // Only a SuperadditionQuestionView gets the loaded question, but loading is closed
                // for any view.
                if (mView instanceof QuestionAnswerContract.SuperadditionQuestionView){
                    ((QuestionAnswerContract.SuperadditionQuestionView)mView).onloadQuestionDataResult(question);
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
    public void submitAnswer(String questionId, String answer, String stuFile, ArrayList<String> attachFileList) {
        mView.showLoading();
        mModel.submitAnswer(questionId, answer, stuFile, attachFileList, new LoadObjectListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean, Object... objects) {
                mView.showToast(R.string.submit_success);
                mView.submitQuestionResult();
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response, Object... objects) {
                // As in submitQuestion, the toast shows the model's first extra failure argument.
                mView.showToast("提交失败 " + objects[0]);
                mView.closeLoading();
            }
        });
    }

    @Override
    public void onReply(String answerId, String replyAccountId, String replyAccountAlias, String replyContent) {
        mView.showLoading();
        mModel.onReply(answerId, replyAccountId, replyAccountAlias, replyContent, new LoadObjectListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean, Object... objects) {
                mView.showToast(R.string.submit_success);
                mView.submitQuestionResult();
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response, Object... objects) {
                // Reply failures show a fixed message without any extra detail from the model.
                mView.showToast("提交失败 ");
                mView.closeLoading();
            }
        });
    }

    @Override
    public void onChoiceness(String content, String questionId) {
        mView.showLoading();
        // The model receives questionId before content, the reverse of this method's parameter
        // order.
        mModel.onChoiceness(questionId, content, new LoadObjectListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean, Object... objects) {
                mView.showToast(R.string.submit_success);
                mView.submitQuestionResult();
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response, Object... objects) {
                mView.showToast("提交失败");
                mView.closeLoading();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Only the model is released; this presenter holds no subscriptions of its own.
        mModel.onDestroy();
    }
}
