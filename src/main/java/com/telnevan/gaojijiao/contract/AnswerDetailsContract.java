/*
 * Pairs the answer-detail screen's view and presenter. The presenter loads and pages replies,
 * refreshes the reply count, deletes the answer or a reply, marks a good answer and downloads
 * attachments. The view receives each outcome through its callbacks. Only the delete and download
 * calls take arguments; the view exposes getAnswerId for the current answer.
 */
package com.telnevan.gaojijiao.contract;

import com.telnevan.gaojijiao.base.BasePresenter;
import com.telnevan.gaojijiao.base.BaseView;
import com.telnevan.gaojijiao.bean.qa.Reply;

import java.io.File;
import java.util.List;

public class AnswerDetailsContract {

    public interface View extends BaseView<Presenter> {

        /**
         * Declared on both View and Presenter under the same name, so the two interfaces are
         * separate members.
         */
        void initReply();

        /**
         * Takes the first list of replies; addReplyData appends later pages.
         */
        void initReplyResult(List<Reply> data);

        void addReplyData(List<Reply> data);

        /**
         * onLoadReplyAll signals no more pages, while onLoadReplyEmpty below signals there were
         * none at all.
         */
        void onLoadReplyAll();

        void onLoadReplyEmpty();

        void showLoading();

        void showToast(Object text);

        void closeLoading();

        String getAnswerId();

        /**
         * Gets a local File, which pairs with Presenter.onDownLoadFile's url and filePath.
         */
        void openFile(File file);

        /**
         * The count arrives as a String, not an int.
         */
        void refreshReplyCountResult(String numberCount);

        void deleteAnswerResult();
    }

    public interface Presenter extends BasePresenter {

        void initReply();

        void loadReplyMore();

        void refreshReplyCount();

        void deleteAnswer(String questionId);

        void onDownLoadFile(String url, String filePath);

        /**
         * Takes no parameter, unlike deleteAnswer, which is given the question id.
         */
        void setToGoodAnswer();

        void onDeleteReply(String replyId);
    }

}
