/*
 * Shows a finished exam read-only. Loading is a chain: the paper info gives the context and paper
 * URL, and then the paper HTML is parsed. Next the student's answers fill userAnswers and
 * rightIds, and then the correct answers fill rightAnswers. Only after that is the first question
 * shown. The page script reads all three through getAnswer, getRightAnswer and isRight.
 */
package com.telnevan.gaojijiao.activity.exam;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import androidx.collection.LongSparseArray;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.adapter.QuestionResultAdapter;
import com.telnevan.gaojijiao.bean.exam.ExamResultDetail;
import com.telnevan.gaojijiao.bean.exam.QuestionInfo;
import com.telnevan.gaojijiao.bean.exam.WebViewJsObject;
import com.telnevan.gaojijiao.contract.ExamResultContract;
import com.telnevan.gaojijiao.presenter.ExamResultPresenter;
import com.telnevan.gaojijiao.view.MenuTextView;
import com.telnevan.gaojijiao.view.exam.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看试卷：每道题的作答、正确答案，答题卡中答对的题为绿色，其余为红色。
 * 页面脚本通过 __ExamIns 调用 getRightAnswer / isRight。
 */
public class ExamResultActivity extends PaperViewActivity implements ExamResultContract.View,
        QuestionResultAdapter.QuestionResultAdapterCallback {

    private ExamResultContract.Presenter mResultPresenter;
    private WebViewJsObject jsObject;
    /**
     * Correct answer text by question id, read by getRightAnswer.
     */
    private final LongSparseArray<String> rightAnswers = new LongSparseArray<>();
    /**
     * Ids of questions the answer data marks right; the answer card colors questions by this list.
     */
    private final List<Long> rightIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MenuTextView) toolbar.getMenu().findItem(R.id.menu_item).getActionView())
                .setMenuTextView(getString(R.string.icon_exam), v -> navQuestions(true));
        // 从考试记录进入时没有 scope，取试卷信息中的 context
        scope = getIntent().getStringExtra("scope");

        new ExamResultPresenter(this);
        // Everything below follows from the url extra; scope may already be set from the intent.
        mResultPresenter.loadExamPaper(getIntent().getStringExtra("url"));
    }

    @Override
    public void setPresenter(ExamResultContract.Presenter presenter) {
        mResultPresenter = presenter;
        setParentPresenter(presenter);
    }

    @Override
    public void loadExamPaperResult(WebViewJsObject jsObject) {
        this.jsObject = jsObject;
        // A scope passed in the intent is kept; only a missing one is replaced.
        if (scope == null) {
            scope = jsObject.context;
        }
        paperUrl = jsObject.url;
        mResultPresenter.loadResultPaper(jsObject.url, jsObject.context);
    }

    @Override
    public void loadExamPaperFail(String type) {
        showToast(R.string.exam_load_fail_tip);
        finish();
    }

    @Override
    public void loadResultPaperResult(String data) {
        paperHtml = data;
        parseQuestionGroup(data);
        // An empty paper ends the chain here, with no answers requested.
        if (qList == null || qList.isEmpty()) {
            closeLoading();
            showToast(R.string.empty_paper);
            return;
        }
        mResultPresenter.loadUserAnswer(jsObject.context + "/student/exam/answers/json/" + jsObject.getUserExam().userExamId);
    }

    @Override
    public void loadResultPaperFail() {
        showToast(R.string.exam_load_fail_tip);
        finish();
    }

    @Override
    public void loadUserAnswerResult(String data) {
        for (ExamResultDetail detail : parseAnswers(data)) {
            userAnswers.put(detail.getQuestionId(), detail.getAnswer());
            // A null or false right flag counts as wrong.
            if (Boolean.TRUE.equals(detail.getRight())) {
                rightIds.add(detail.getQuestionId());
            }
        }
        // The correct answers are requested only after the student's answers are stored, so both
        // are in place before display.
        mResultPresenter.loadPaperAnswer(jsObject.context + "/student/exam/paper/answers/json/" + jsObject.getUserExam().userExamId);
    }

    @Override
    public void loadPaperAnswerResult(String data) {
        for (ExamResultDetail detail : parseAnswers(data)) {
            rightAnswers.put(detail.getQuestionId(), detail.getAnswer());
        }
        closeLoading();
        showQuestion(null);
        downloadAudios();
    }

    @JavascriptInterface
    public String getRightAnswer(String questionId) {
        // A question with no correct answer on record yields an empty string, not null.
        String answer = rightAnswers.get(Long.parseLong(questionId));
        return answer == null ? "" : answer;
    }

    @JavascriptInterface
    public boolean isRight(String questionId) {
        // The id must be a decimal number; contains scans the list.
        return rightIds.contains(Long.parseLong(questionId));
    }

    @Override
    public void onQuestionResultClick(QuestionInfo info) {
        cancelDialog();
        // Closes the card, then shows the chosen question.
        showQuestion(info);
    }

    @Override
    protected void setAdpater(int width, MyGridView gv_exam, ArrayList<QuestionInfo> squad) {
        // Built from rightIds, not from userAnswers.
        gv_exam.setAdapter(new QuestionResultAdapter(this, width, rightIds, squad, this));
    }

    @Override
    protected void onDestroy() {
        mResultPresenter.onDestroy();
        super.onDestroy();
    }
}
