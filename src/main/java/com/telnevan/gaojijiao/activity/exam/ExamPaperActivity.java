/*
 * Runs an exam in the shared paper view. Loading is a chain of presenter callbacks:
 * loadExamPaperResult keeps the paper info and starts the timer, and loadPaperResult parses the
 * questions and asks for saved answers. Then initUserAnswersResult, or fail_userAnswer, shows the
 * first question. The page script hands each answer to saveAnswer, which updates userAnswers and
 * the presenter. The confirm dialog, the end of the countdown and a ForceSubmitEvent all end in
 * submit(), and a successful finish opens ExamFinishedActivity and closes this page.
 */
package com.telnevan.gaojijiao.activity.exam;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.webkit.JavascriptInterface;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.adapter.QuestionInfoAdapter;
import com.telnevan.gaojijiao.bean.exam.ExamResultDetail;
import com.telnevan.gaojijiao.bean.exam.FinishExamBean;
import com.telnevan.gaojijiao.bean.exam.QuestionInfo;
import com.telnevan.gaojijiao.bean.exam.UserExam;
import com.telnevan.gaojijiao.bean.exam.WebViewJsObject;
import com.telnevan.gaojijiao.contract.ExamContract;
import com.telnevan.gaojijiao.event.ForceSubmitEvent;
import com.telnevan.gaojijiao.presenter.ExamPresenter;
import com.telnevan.gaojijiao.utils.DialogUtils;
import com.telnevan.gaojijiao.utils.RxBus;
import com.telnevan.gaojijiao.view.MenuTextView;
import com.telnevan.gaojijiao.view.exam.MyGridView;
import com.rey.material.app.Dialog;

import java.util.ArrayList;

/**
 * 答题：试卷逐题显示，每次作答即保存，倒计时结束或收到强制交卷时自动交卷。
 * 页面脚本（paper_cellphone.js）通过 __ExamIns 调用 saveAnswer。
 */
public class ExamPaperActivity extends PaperViewActivity implements ExamContract.View,
        QuestionInfoAdapter.QuestionInfoAdapterCallback {

    private ExamContract.Presenter mExamPresenter;
    private WebViewJsObject jsObject;
    private String examName;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        examName = getIntent().getStringExtra("examName");
        ((MenuTextView) toolbar.getMenu().findItem(R.id.menu_item).getActionView())
                .setMenuTextView(getString(R.string.icon_exam), v -> {
                    // The inherited save() runs before the answer card opens. ExamResultActivity
                    // passes true to navQuestions where this page passes false.
                    save();
                    navQuestions(false);
                });
        // A forced submit, taking the same path as the timer running out.
        RxBus.getDefault().addSubscription(this, RxBus.getDefault().toObserverable(ForceSubmitEvent.class)
                .subscribe(event -> submit(true)));
        // 已开考（或继续）的考试，返回列表时都要刷新剩余次数和记录
        setResult(RESULT_CODE_REFRESH_EXAM);

        // The new presenter is not kept here; the next line relies on mExamPresenter having been
        // set through setPresenter.
        new ExamPresenter(this);
        mExamPresenter.loadExamPaper(getIntent().getStringExtra("url"), examName, null, null);
    }

    @Override
    public void setPresenter(ExamContract.Presenter presenter) {
        mExamPresenter = presenter;
        setParentPresenter(presenter);
    }

    @Override
    public void loadExamPaperResult(WebViewJsObject jsObject, ExamResultDetail resultBean) {
        this.jsObject = jsObject;
        scope = jsObject.context;
        paperUrl = jsObject.url;
        mExamPresenter.loadPaper(jsObject.url, null);
        // The timer starts when the paper info arrives, before the questions and saved answers
        // finish loading.
        startCountDown(jsObject.getUserExam());
    }

    @Override
    public void loadExamPaperFail(String paperId, String examId) {
        showToast(R.string.exam_load_fail_tip);
        finish();
    }

    @Override
    public void loadPaperResult(String objectJson) {
        paperHtml = objectJson;
        parseQuestionGroup(objectJson);
        // With no questions the chain stops here, before the loading dialog is shown.
        if (qList == null || qList.isEmpty()) {
            showToast(R.string.empty_paper);
            return;
        }
        showLoading();
        // Saved answers are read by userExamId, so a resumed exam shows earlier answers.
        mExamPresenter.initUserAnswers(jsObject.context + "/student/exam/answers/json/" + jsObject.getUserExam().userExamId);
    }

    @Override
    public void loadPaperFail(String paperId, String type) {
        showToast(R.string.exam_load_fail_tip);
        finish();
    }

    @Override
    public void initUserAnswersResult(String userResult) {
        closeLoading();
        for (ExamResultDetail detail : parseAnswers(userResult)) {
            userAnswers.put(detail.getQuestionId(), detail.getAnswer());
        }
        showQuestion(null);
        downloadAudios();
    }

    @Override
    public void fail_userAnswer(String msg) {
        // Without saved answers the paper still opens, with every question unanswered.
        showQuestion(null);
        downloadAudios();
    }

    @Override
    public void loadExamAnswerResult(String result) {
    }

    @Override
    public void fail_examAnswer(String msg) {
    }

    /**
     * 页面脚本在作答（或主观题失去焦点）时交来一道题的答案，多选以逗号分隔
     */
    @JavascriptInterface
    public void saveAnswer(String questionId, String answer) {
        // Script calls arrive on a WebView background thread, so the map and presenter are touched
        // on the UI thread. questionId must be a decimal number for parseLong.
        runOnUiThread(() -> {
            long id = Long.parseLong(questionId);
            // An empty answer removes the entry, so getAnswer then returns an empty string for
            // that question.
            if (TextUtils.isEmpty(answer)) {
                userAnswers.remove(id);
            } else {
                userAnswers.put(id, answer);
            }
            lastAnswerTime = System.currentTimeMillis();
            // An empty answer is still passed to the presenter as well.
            mExamPresenter.saveAnswer(jsObject, id, answer);
        });
    }

    private void startCountDown(UserExam userExam) {
        // No time limit means no timer, so the exam ends only by a manual or forced submit.
        if (userExam.limitTime <= 0) {
            return;
        }
        // Counts down leftTime in milliseconds with one-second ticks; e.g. 90000 ms left shows as
        // 01:30.
        countDownTimer = new CountDownTimer(userExam.leftTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                toolbar.setSubtitle("剩余时间 " + DateUtils.formatElapsedTime(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // The last onTick can come with about a second left, so zero is written here
                // before submitting.
                toolbar.setSubtitle("剩余时间 " + DateUtils.formatElapsedTime(0));
                showToast("考试时间到，自动交卷");
                submit(true);
            }
        }.start();
    }

    @Override
    protected void checkSubmitPaper() {
        DialogUtils.showDialog(this, "提示", "确定交卷吗？", "交卷", "取消", new DialogUtils.OnDialogListener2() {
            @Override
            public void onPositiveActionClicked(Dialog dialog) {
                dialog.dismiss();
                submit(false);
            }

            @Override
            public void onNegativeActionClicked(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    private void submit(boolean forced) {
        // Ignored until the paper info has loaded; forced is passed through unchanged.
        if (jsObject != null) {
            mExamPresenter.finishExam(jsObject, forced);
        }
    }

    @Override
    public void finishExamResult(FinishExamBean finishExamBean) {
        // Stops the timer so its onFinish cannot submit again after success.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        Intent intent = new Intent(this, ExamFinishedActivity.class);
        intent.putExtra("scoreSecret", finishExamBean.userExam.scoreSecret);
        intent.putExtra("allowSeeResult", finishExamBean.userExam.allowSeeResult);
        intent.putExtra("scoreUrl", finishExamBean.scoreUrl);
        intent.putExtra("resultUrl", finishExamBean.resultUrl);
        intent.putExtra("scope", scope);
        intent.putExtra("examName", examName);
        startActivity(intent);
        finish();
    }

    @Override
    public void finishExamFail(WebViewJsObject jsObject) {
        // The page stays open with the timer running, so the user can submit again.
        showToast("交卷失败，请检查网络后重新交卷");
    }

    @Override
    public void onServiceError(WebViewJsObject jsObject, String errorCode, Object data) {
        // Shows the server's message when it has one, otherwise a generic failure text.
        if (data == null || TextUtils.isEmpty(data.toString())) {
            showToast(R.string.request_data_from_svr_fail);
        } else {
            showToast(data);
        }
    }

    @Override
    public void onQuestionInfoClick(QuestionInfo info) {
        // Closes the answer card before jumping to the chosen question.
        cancelDialog();
        showQuestion(info);
    }

    @Override
    protected void setAdpater(int width, MyGridView gv_exam, ArrayList<QuestionInfo> squad) {
        // The card's adapter receives userAnswers, the same map that saveAnswer updates.
        gv_exam.setAdapter(new QuestionInfoAdapter(this, width, userAnswers, squad, this));
    }

    @Override
    protected void onDestroy() {
        // Cancelled so a timer left running cannot call submit() on a destroyed page.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        mExamPresenter.onDestroy();
        super.onDestroy();
    }
}
