/*
 * Turns the shared question page into a vote: the answer list and the follow-up button are hidden,
 * and button_answer becomes the submit button. initView appends either selectable choices, kept in
 * mChoiceViews for submit, or a result line and a bar per option, depending on isVote. Submitting
 * sends the checked choice ids joined by commas and reloads the page on success. Tapping a result
 * line asks the presenter for that option's voters and shows them in a dialog.
 */
package com.telnevan.gaojijiao.fragment.qa;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.bean.qa.CommonQuestion;
import com.telnevan.gaojijiao.bean.qa.QuestionChoice;
import com.telnevan.gaojijiao.bean.qa.VoteResult;
import com.telnevan.gaojijiao.bean.qa.VoteUserInfo;
import com.telnevan.gaojijiao.contract.QuestionContract;
import com.telnevan.gaojijiao.presenter.VoteQuestionPresenter;
import com.telnevan.gaojijiao.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票问题：未投票时选择选项（multiSelect 可多选）提交；已投票时显示各选项票数与比例，点击查看投票人
 */
public class VoteQuestionFragment extends QuestionBaseFragment implements QuestionContract.VoteView {
    public static final String RXBUS_EVENT_TYPE = "VoteQuestionFragment";
    private QuestionContract.VotePresenter mVotePresenter;
    /**
     * Rebuilt on each initView; submit reads the checked state from these buttons.
     */
    private final List<CompoundButton> mChoiceViews = new ArrayList<>();

    public static VoteQuestionFragment newInstance(String questionId, String roomId, boolean isAdmin, boolean isTeacher) {
        VoteQuestionFragment fragment = new VoteQuestionFragment();
        fragment.setArguments(arguments(questionId, roomId, isAdmin, isTeacher));
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVotePresenter = new VoteQuestionPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        toolbar.setTitle("投票");
        setRxSubscription(RXBUS_EVENT_TYPE, null);
        // Vote pages have no list and no follow-up button. The answer tab label is reused below as
        // a section title.
        recycle_view_common_question.setVisibility(View.GONE);
        button_add.setVisibility(View.GONE);
        button_answer.setText("投票");
        button_answer.setOnClickListener(v -> submit());
        return root;
    }

    @Override
    public void initView(CommonQuestion commonQuestion) {
        super.initView(commonQuestion);
        // Cleared on each load because super.initView has already removed the old buttons from the
        // header.
        mChoiceViews.clear();
        // Once the user has voted, the submit button is hidden.
        button_answer.setVisibility(commonQuestion.isVote ? View.GONE : View.VISIBLE);
        if (!commonQuestion.isVote) {
            answer.setText("请选择");
            if (commonQuestion.questionChoice == null) return;
            for (QuestionChoice choice : commonQuestion.questionChoice) {
                // multiSelect gives CheckBoxes. Otherwise RadioButtons are used, but they are not
                // in a RadioGroup, so the click listener below enforces a single choice.
                CompoundButton button = commonQuestion.question.multiSelect ? new CheckBox(getContext()) : new RadioButton(getContext());
                button.setText(choice.content);
                // The tag holds the choice id, which submit reads back.
                button.setTag(choice.id);
                if (!commonQuestion.question.multiSelect) {
                    button.setOnClickListener(v -> {
                        // Tapping the second of three options sets the first and third to false
                        // and the second to true.
                        for (CompoundButton other : mChoiceViews) other.setChecked(other == v);
                    });
                }
                mChoiceViews.add(button);
                view_question_title_layout.addView(button);
            }
        } else {
            answer.setText("投票结果");
            if (commonQuestion.voteResult == null) return;
            for (VoteResult result : commonQuestion.voteResult) {
                // ratio is shown with a % sign and also used as progress. A ProgressBar's default
                // max is 100, so ratio is read as a percent.
                TextView text = addText(result.content + "    " + result.count + "票  " + result.ratio + "%");
                ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
                bar.setProgress(result.ratio);
                view_question_title_layout.addView(bar);
                // A result is tied back to its choice through orderIndex to obtain the id that the
                // voter lookup needs.
                text.setOnClickListener(v -> mVotePresenter.loadVoterData(result.content, choiceId(result.orderIndex)));
            }
        }
    }

    /**
     * 投票结果与选项以 orderIndex 对应
     */
    private String choiceId(int orderIndex) {
        // Returns null when no choice has the given orderIndex.
        for (QuestionChoice choice : mCommonQuestion.questionChoice) {
            if (choice.orderIndex == orderIndex) return choice.id;
        }
        return null;
    }

    private void submit() {
        List<String> choices = new ArrayList<>();
        for (CompoundButton button : mChoiceViews) {
            // Tags are set from choice ids in initView, so the cast to String holds.
            if (button.isChecked()) choices.add((String) button.getTag());
        }
        // Nothing checked shows a toast and sends no request.
        if (choices.isEmpty()) {
            showToast("请选择投票选项");
            return;
        }
        // Checked ids "a1" and "b2" are sent as "a1,b2".
        mVotePresenter.submitVote(TextUtils.join(",", choices));
    }

    @Override
    public void submitVoteResult() {
        showToast(R.string.submit_success);
        // The reload rebuilds the page from fresh data, so the view reflects the submitted vote.
        onRefresh(null);
    }

    @Override
    public void loadVoterDataResult(VoteUserInfo data) {
        // A null or empty voter list shows "暂无投票"; otherwise the names are joined with "、".
        String users = data.userInfo == null || data.userInfo.isEmpty() ? "暂无投票" : TextUtils.join("、", data.userInfo);
        DialogUtils.showDialog(getContext(), data.label, users, getString(R.string.str_ok), dialog -> dialog.dismiss());
    }
}
