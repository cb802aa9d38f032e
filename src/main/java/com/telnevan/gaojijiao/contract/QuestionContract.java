/*
 * Defines one question screen's presenter and view, and two variants built on them.
 * CommonPresenter and CommonView add paged answers and appended questions. VotePresenter and
 * VoteView add voting and the list of voters. The base pair covers loading the question,
 * downloading files and deleting, with the question id read from the view.
 */
package com.telnevan.gaojijiao.contract;

import com.telnevan.gaojijiao.base.BasePresenter;
import com.telnevan.gaojijiao.base.BaseView;
import com.telnevan.gaojijiao.bean.qa.Answer;
import com.telnevan.gaojijiao.bean.qa.CommonQuestion;
import com.telnevan.gaojijiao.bean.qa.Question;
import com.telnevan.gaojijiao.bean.qa.VoteUserInfo;

import java.util.List;

public interface QuestionContract {

    interface View extends BaseView<Presenter> {

        /**
         * Receives the CommonQuestion loaded by Presenter.initQuestion.
         */
        void initView(CommonQuestion question);

        void deleteQuestionResult();

        void showLoading();

        void showToast(Object text);

        String getQuestionId();

        void closeLoading();

    }

    interface Presenter extends BasePresenter {

        void initQuestion();

        void onDownLoadFile(String url, String filePath);

        /**
         * isAdmin is passed by the caller, not read from the view.
         */
        void deleteQuestion(String questionId, String roomId, boolean isAdmin);
    }


    interface CommonPresenter extends Presenter {

        /**
         * Leads to initAnswerResult or onLoadAnswerEmpty, and loadAnswerMore to addAnswerData or
         * onLoadAnswerAll.
         */
        void initAnswer();

        void loadAnswerMore();

        /**
         * Same flow for appended questions, through initAddQuestion, addAddQuestionData and their
         * All and Empty callbacks.
         */
        void initAddQuestion();

        void loadAddQuestionMore();

    }


    interface CommonView extends View {

        void initAnswerResult(List<Answer> data);

        void addAnswerData(List<Answer> data);

        void onLoadAnswerAll();

        void onLoadAnswerEmpty();

        void onLoadAddQuestionAll();

        void onLoadAddQuestionEmpty();

        void initAddQuestion(List<Question> data);

        void addAddQuestionData(List<Question> data);
    }

    interface VotePresenter extends Presenter {

        /**
         * Answered by loadVoterDataResult with a VoteUserInfo for that choice.
         */
        void loadVoterData(String content, String choiceId);

        /**
         * Answered by submitVoteResult, which takes no data.
         */
        void submitVote(String content);
    }


    interface VoteView extends View {

        void submitVoteResult();

        void loadVoterDataResult(VoteUserInfo data);
    }
}
