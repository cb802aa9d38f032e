/*
 * Defines the in-class Q&A contract around one shared Presenter. View holds the common callbacks
 * and getters; CommonQuestionView adds the question list result, and SuperadditionQuestionView
 * adds a single question's detail. The presenter lists questions, submits questions, answers and
 * replies, uploads attachments and marks a question as featured. The view's getRoomId and
 * getQuestionId supply the context.
 */
package com.telnevan.gaojijiao.contract;

import com.telnevan.gaojijiao.base.BasePresenter;
import com.telnevan.gaojijiao.base.BaseView;
import com.telnevan.gaojijiao.bean.qa.Accessory;
import com.telnevan.gaojijiao.bean.qa.CommonQuestion;
import com.telnevan.gaojijiao.bean.qa.Question;

import java.util.ArrayList;
import java.util.List;

/**
 * 课中专业问答
 */
public interface QuestionAnswerContract {

    /**
     * 问答加载列表
     */
    public interface CommonQuestionView extends View{

        /**
         * Delivers the result of Presenter.onLoadQuestionsList.
         */
        public void onLoadQuestionsDataResult(List<Question> questions);

    }

    /**
     * 问答基础视图
     */
    public interface View extends BaseView<Presenter> {

        public void showLoading();

        public void showToast(Object text);

        public void closeLoading();

        /**
         * getRoomId and getQuestionId let the presenter read the view's current room and question.
         */
        String getRoomId();

        void submitQuestionResult();

        String getQuestionId();

        /**
         * The only View callback that takes an Accessory, the type filled by the two upload calls.
         */
        void uploadingSuccess(Accessory accessory);/**  上传返回的数据 */

    }

    /**
     * 问答 详情
     */
    public interface SuperadditionQuestionView extends View{

        /**
         * Delivers the result of Presenter.onloadQuestionData.
         */
        void onloadQuestionDataResult(CommonQuestion detail);/**  问题详情 */

    }

    public interface Presenter extends BasePresenter {

        /**
         * keyword filters the list query.
         */
        public void onLoadQuestionsList(String keyword);

        /**
         * fileUrl passes an already uploaded file, while path is a separate argument.
         */
        void submitQuestion(String path,String title,String content,String fileUrl); //提交问题
        /**
         * attachFileList is a concrete ArrayList, so other List types cannot be passed.
         */
        void submitAnswer(String questionId,String answer,String stuFile, ArrayList<String> attachFileList);//提交问题回答

        void uploadingQuestionAccessory(String filePath);/** 上传提问中出现的文件  */
        void uploadingAnswerAccessory(String filePath);/** 上传回答中出现的文件  */

        void onloadQuestionData(String id);/** 查询单个问题详细信息   */
        void onChoiceness(String content,String questionId);  /** 问题加精 */
        /**
         * All four are Strings, including the account id.
         */
        void onReply(String answerId, String replyAccountId, String replyAccountAlias, String replyContent);
    }

}
