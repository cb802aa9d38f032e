/*
 * Loads a question's answers and its appended questions page by page, submits a vote and fetches
 * the voters of one vote option, all against Urls.QA_SERVER. Two separate counters, pageAnswer and
 * pageAddQuestion, let the two lists page independently; each init method resets its counter to 1
 * and each loadMore method advances it before requesting. Results go to the caller's listener, and
 * network errors are also posted on RxBus as a NetworkErrorEvent carrying a fragment name.
 */
package com.telnevan.gaojijiao.model;

import com.telnevan.gaojijiao.base.BaseBean;
import com.telnevan.gaojijiao.bean.qa.Answer;
import com.telnevan.gaojijiao.bean.qa.Question;
import com.telnevan.gaojijiao.bean.qa.QuestionList;
import com.telnevan.gaojijiao.bean.qa.VoteUserInfo;
import com.telnevan.gaojijiao.event.NetworkErrorEvent;
import com.telnevan.gaojijiao.listener.LoadDataListener;
import com.telnevan.gaojijiao.listener.LoadObjectListener;
import com.telnevan.gaojijiao.okhttp.JsonCallback;
import com.telnevan.gaojijiao.okhttp.JsonMapCallback;
import com.telnevan.gaojijiao.utils.RxBus;
import com.telnevan.gaojijiao.utils.Urls;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CommonQuestionModel extends QuestionModel {
    /**
     * Answer page, shared by initAnswer and loadAnswerMore; it is not keyed by question id.
     */
    private int pageAnswer = 1;
    /**
     * Appended-question page, shared by initAddQuestion and loadAddQuestionMore.
     */
    private int pageAddQuestion = 1;
    /**
     * Page size used by both lists.
     */
    private int pageCount = 50;

    public void initAnswer(final String _questionId, final LoadDataListener<Answer> answerListener) {
        // Reset first so the request below always fetches page 1.
        pageAnswer = 1;
        GetRequest request = OkGo.<String>get(Urls.QA_SERVER + "/qa/home/room/question/answer/list/" + pageAnswer + "?pageCount=" + pageCount + "&_questionId=" + _questionId);
        request.tag(this);
        request.execute(new JsonMapCallback<Answer>(Answer.class) {
            @Override
            public void onSuccess(List<Answer> answerList, Call call, Response response) {
                if (answerList == null) {
                    answerListener.onFail(response);
                    return;
                }
                // An empty first page is reported as onLoadAll rather than onSuccess with no
                // items.
                if (answerList.size() == 0) {
                    answerListener.onLoadAll();
                } else {
                    answerListener.onSuccess(answerList);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // After the default handling in super, the exception is broadcast with the name
                // "CommonQuestionFragment" so a subscriber for that screen can react.
                RxBus.getDefault().post(new NetworkErrorEvent(e, "CommonQuestionFragment"));
            }
        });
    }

    /**
     * 加载更多回答
     *
     * @param _questionId
     * @param answerListener
     */
    public void loadAnswerMore(String _questionId, final LoadDataListener<Answer> answerListener) {
        // Pre-increment: after initAnswer the first call requests page 2. A failure rolls the
        // counter back, so the next call asks for the same page again; an empty page does not.
        GetRequest request = OkGo.get(Urls.QA_SERVER + "/qa/home/room/question/answer/list/" + (++pageAnswer) + "?pageCount=" + pageCount + "&_questionId=" + _questionId);
        request.tag(this);
        request.execute(new JsonMapCallback<Answer>(Answer.class) {
            @Override
            public void onSuccess(List<Answer> answerList, Call call, Response response) {
                if (answerList == null) {
                    pageAnswer--;
                    answerListener.onFail(response);
                    return;
                }
                // An empty page ends paging and is not treated as a failure, so the counter is not
                // stepped back here.
                if (answerList.size() == 0) {
                    answerListener.onLoadAll();
                } else {
                    answerListener.onSuccess(answerList);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                pageAnswer--;
                RxBus.getDefault().post(new NetworkErrorEvent(e, "CommonQuestionFragment"));
            }
        });
    }

    /**
     * 加载补充问题
     *
     * @param _questionId
     */
    public void initAddQuestion(String _questionId, final LoadDataListener<Question> initAddQuestionListener) {
        pageAddQuestion = 1;
        // Unlike the answer list, the question id is a path segment and the page follows it, e.g.
        // .../question/q1/appendquestions/list/1?pageCount=50.
        GetRequest request = OkGo.get(Urls.QA_SERVER + "/qa/home/room/question/" + _questionId + "/appendquestions/list/" + pageAddQuestion + "?pageCount=" + pageCount);
        request.tag(this);
        request.execute(new JsonCallback<QuestionList>() {
            @Override
            public void onSuccess(QuestionList questionList, Call call, Response response) {
                // The status is checked first, so questionList is only read after a 200 response.
                if (response.code() != 200) {
                    initAddQuestionListener.onFail(response);
                    return;
                }
                // A false success flag and a missing list both count as failure; only a present
                // list is split into empty (onLoadAll) and non-empty (onSuccess).
                if (!questionList.success || questionList.appendQuestions == null) {
                    initAddQuestionListener.onFail(response);
                } else {
                    if (questionList.appendQuestions.size() == 0) {
                        initAddQuestionListener.onLoadAll();
                    } else {
                        initAddQuestionListener.onSuccess(questionList.appendQuestions);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                RxBus.getDefault().post(new NetworkErrorEvent(e, "CommonQuestionFragment"));
            }
        });
    }

    /**
     * 加载补充问题
     *
     * @param _questionId
     */
    public void loadAddQuestionMore(String _questionId, final LoadDataListener<Question> initAddQuestionListener) {
        // Advances pageAddQuestion before the request, like loadAnswerMore, and rolls it back on a
        // failure. It is only reset by initAddQuestion.
        GetRequest request = OkGo.get(Urls.QA_SERVER + "/qa/home/room/question/" + _questionId + "/appendquestions/list/" + (++pageAddQuestion) + "?pageCount=" + pageCount);
        request.tag(this);
        request.execute(new JsonCallback<QuestionList>() {
            @Override
            public void onSuccess(QuestionList questionList, Call call, Response response) {
                if (response.code() != 200) {
                    // There are three failure paths (non-200 status, failed body, onError) and
                    // each undoes the increment exactly once.
                    pageAddQuestion--;
                    initAddQuestionListener.onFail(response);
                    return;
                }
                if (!questionList.success || questionList.appendQuestions == null) {
                    pageAddQuestion--;
                    initAddQuestionListener.onFail(response);
                } else {
                    // An empty page ends paging but keeps the counter advanced.
                    if (questionList.appendQuestions.size() == 0) {
                        initAddQuestionListener.onLoadAll();
                    } else {
                        initAddQuestionListener.onSuccess(questionList.appendQuestions);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                pageAddQuestion--;
                RxBus.getDefault().post(new NetworkErrorEvent(e, "CommonQuestionFragment"));
            }
        });
    }

    /**
     * 提交投票
     *
     * @param questionId
     * @param choiceId
     * @param submitVoteListener
     */
    public void submitVote(String questionId, String choiceId, final LoadObjectListener<BaseBean> submitVoteListener) {
        // The chosen option goes as form field "_choices".
        PostRequest request = OkGo.post(Urls.QA_SERVER + "/qa" + "/home/room/question/answer/vote/" + questionId);
        request.tag(this);
        request.params("_choices", choiceId);
        request.execute(new JsonCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean, Call call, Response response) {
                // A non-200 reply fails without a message, while a 200 reply with success=false
                // passes the server's message to onFail.
                if (response.code() != 200) {
                    submitVoteListener.onFail(response);
                    return;
                }
                if (!baseBean.success) {
                    submitVoteListener.onFail(response, baseBean.message);
                } else {
                    submitVoteListener.onSuccess(baseBean);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Vote failures are broadcast under "VoteQuestionFragment" rather than the answer
                // screen's name.
                RxBus.getDefault().post(new NetworkErrorEvent(e, "VoteQuestionFragment"));
            }
        });
    }

    /**
     * 加载投票数据
     *
     * @param label
     * @param questionId
     * @param optionId
     * @param loadVoterListener
     */
    public void loadVoterData(final String label, String questionId, String optionId, final LoadObjectListener<VoteUserInfo> loadVoterListener) {
        // offset=0 with a very large count asks for all voters of the option in one request; this
        // call does no paging.
        GetRequest request = OkGo.get(Urls.QA_SERVER + "/qa/home/room/question/choice/users/" + questionId + "/" + optionId + "/json?offset=0&count=1000000");
        request.tag(this);
        request.execute(new JsonCallback<VoteUserInfo>() {
            @Override
            public void onSuccess(VoteUserInfo voteInfo, Call call, Response response) {
                if (response.code() != 200) {
                    loadVoterListener.onFail(response);
                    return;
                }
                if (voteInfo.success) {
                    // The caller's label is copied onto the result, linking it back to the option
                    // it was requested for.
                    voteInfo.label = label;
                    loadVoterListener.onSuccess(voteInfo);
                } else {
                    loadVoterListener.onFail(response, voteInfo.message);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                RxBus.getDefault().post(new NetworkErrorEvent(e, "VoteQuestionFragment"));
            }
        });
    }

}
