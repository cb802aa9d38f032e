/*
 * Extends the shared question page with two paged lists, answers and follow-up questions, which
 * share one RecyclerView. showList swaps the wrapped adapter on screen and records the choice in
 * isAnswerList. The presenter fills each list through initAnswerResult and initAddQuestion,
 * appends pages through the add callbacks, and marks end or empty through the onLoad callbacks.
 * Each footer's load type gates loadMore. Paging is triggered when the outer NestedScrollView
 * reaches its bottom, and by checkLoadMore when the content is too short to scroll. Returning with
 * RESULT_OK from the add, record or QuestionAnswerActivity screens reloads the question and both
 * lists.
 */
package com.telnevan.gaojijiao.fragment.qa;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import com.tbruyelle.rxpermissions.RxPermissions;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.qa.AddQuestionActivity;
import com.telnevan.gaojijiao.activity.qa.QuestionAnswerActivity;
import com.telnevan.gaojijiao.activity.qa.RecordAudioActivity;
import com.telnevan.gaojijiao.adapter.AddQuestionAdpater;
import com.telnevan.gaojijiao.adapter.AnswerAdpater;
import com.telnevan.gaojijiao.adapter.recycle.HeaderAndFooterWrapperAdapter;
import com.telnevan.gaojijiao.bean.qa.Answer;
import com.telnevan.gaojijiao.bean.qa.CommonQuestion;
import com.telnevan.gaojijiao.bean.qa.Question;
import com.telnevan.gaojijiao.contract.QuestionContract;
import com.telnevan.gaojijiao.listener.LoadMoreDataListener;
import com.telnevan.gaojijiao.presenter.CommonQuestionPresenter;
import com.telnevan.gaojijiao.view.LoadMoreView;
import com.telnevan.gaojijiao.view.MenuTextView;

import java.util.List;

/**
 * 问题详情：回答与追问两个列表（滑到底部加载下一页）。我来回答、追加提问（提问者），长按为语音；
 * 点击回答查看回答详情；管理员、老师可加精。
 */
public class CommonQuestionFragment extends QuestionBaseFragment implements QuestionContract.CommonView, LoadMoreDataListener {
    /**
     * Tag this fragment subscribes under through setRxSubscription; VoteQuestionFragment uses its
     * own tag.
     */
    public static final String RXBUS_EVENT_TYPE = "CommonQuestionFragment";
    private QuestionContract.CommonPresenter mCommonPresenter;
    private AnswerAdpater mAnswerAdapter;
    private AddQuestionAdpater mAddQuestionAdapter;
    private HeaderAndFooterWrapperAdapter mAnswerWrapper;
    private HeaderAndFooterWrapperAdapter mAddQuestionWrapper;
    private LoadMoreView mAnswerFoot;
    private LoadMoreView mAddQuestionFoot;
    /**
     * Tells loadMore which list to page. It starts false, but onCreateView sets it to true through
     * showList(true).
     */
    private boolean isAnswerList;

    public static CommonQuestionFragment newInstance(String questionId, String roomId, boolean isAdmin, boolean isTeacher) {
        CommonQuestionFragment fragment = new CommonQuestionFragment();
        fragment.setArguments(arguments(questionId, roomId, isAdmin, isTeacher));
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before any view exists, so it is ready when the lazy init's
        // onRefresh asks it for both lists.
        mCommonPresenter = new CommonQuestionPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super inflates the shared layout and binds the views, so toolbar, the buttons and the
        // list are usable only after this call.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        toolbar.setTitle("问题详情");
        setRxSubscription(RXBUS_EVENT_TYPE, null);

        mAnswerAdapter = new AnswerAdpater(getContext());
        mAnswerWrapper = new HeaderAndFooterWrapperAdapter(mAnswerAdapter);
        mAnswerFoot = new LoadMoreView(getContext());
        // The footer shows this text once onLoadAnswerEmpty puts it in the empty state.
        mAnswerFoot.setLoadEmptyContent("暂无回答");
        mAnswerWrapper.setFooterView(mAnswerFoot);
        // Opens the answer detail inside this fragment stack, passing the tapped answer and the
        // loaded question.
        mAnswerAdapter.setOnItemClickListener((position, v, holder) ->
                start(AnswerDetailsFragment.newInstance(mAnswerAdapter.getItemData(position), mCommonQuestion.question)));

        mAddQuestionAdapter = new AddQuestionAdpater(getContext());
        mAddQuestionWrapper = new HeaderAndFooterWrapperAdapter(mAddQuestionAdapter);
        mAddQuestionFoot = new LoadMoreView(getContext());
        mAddQuestionFoot.setLoadEmptyContent("暂无追问");
        mAddQuestionWrapper.setFooterView(mAddQuestionFoot);
        // Follow-up questions open as a separate activity with request code 0. A RESULT_OK from it
        // reloads everything through onActivityResult.
        mAddQuestionAdapter.setOnItemClickListener((position, v, holder) ->
                startActivityForResult(new Intent(getActivity(), QuestionAnswerActivity.class)
                        .putExtra("questionId", mAddQuestionAdapter.getItemData(position).id)
                        .putExtra("roomId", roomId)
                        .putExtra("admin", isAdmin())
                        .putExtra("isTeacher", isTeacher()), 0));

        recycle_view_common_question.setLinearLayoutManager(true);
        question_icon.setText(getString(R.string.icon_add));
        question_icon.setVisibility(View.VISIBLE);
        question.setVisibility(View.VISIBLE);
        answer.setOnClickListener(v -> showList(true));
        question.setOnClickListener(v -> showList(false));
        // Makes answers the default tab and queues a first checkLoadMore.
        showList(true);

        // A tap opens text entry. A long press asks for permissions and opens RecordAudioActivity
        // with the same question type.
        button_answer.setOnClickListener(v -> toAddQuestion(AddQuestionActivity.class, AddQuestionActivity.TYPE_ANSWER));
        button_answer.setOnLongClickListener(v -> onAnswerQuestion());
        button_add.setOnClickListener(v -> toAddQuestion(AddQuestionActivity.class, AddQuestionActivity.TYPE_APPEND));
        button_add.setOnLongClickListener(v -> onAddQuestion());
        // Paging follows the outer scroll view, not the RecyclerView: once it cannot scroll
        // further down, the visible list asks for its next page. The cast picks the
        // NestedScrollView listener overload.
        scroll_view_question_view.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, x, y, oldX, oldY) -> {
            if (!v.canScrollVertically(1)) loadMore();
        });
        return root;
    }

    /**
     * 问题、回答、追问全部重新加载
     */
    @Override
    public void onRefresh(View view) {
        // super reloads the question itself, then both lists restart from their first page,
        // whichever tab is shown.
        super.onRefresh(view);
        mCommonPresenter.initAnswer();
        mCommonPresenter.initAddQuestion();
    }

    /**
     * Switching tabs swaps the adapter rather than the data, so each list keeps its loaded pages
     * and footer state. The closing checkLoadMore pages the newly shown list if it is too short to
     * scroll.
     */
    private void showList(boolean answers) {
        isAnswerList = answers;
        recycle_view_common_question.setAdapter(answers ? mAnswerWrapper : mAddQuestionWrapper);
        int selected = getResources().getColor(R.color.primary);
        int other = getResources().getColor(R.color.A0A0A0);
        answer.setTextColor(answers ? selected : other);
        answer_icon.setTextColor(answers ? selected : other);
        question.setTextColor(answers ? other : selected);
        question_icon.setTextColor(answers ? other : selected);
        checkLoadMore();
    }

    @Override
    public void initView(CommonQuestion commonQuestion) {
        super.initView(commonQuestion);
        // Tab counts come from the question data, not from how many rows the lists have loaded.
        answer.setText("回答 ( " + commonQuestion.question.answerNum + " )");
        question.setText("追问 ( " + commonQuestion.appendQuestionsCount + " )");
        // Only the question's creator sees the button for appending a follow-up question.
        button_add.setVisibility(commonQuestion.isCreater ? View.VISIBLE : View.GONE);
        MenuItem classic = toolbar.getMenu().findItem(R.id.menu_recommend);
        // The recommend action shows for admins and teachers, and only while the question is not
        // yet classic. Tapping it opens QuestionChoicenessFragment.
        classic.setVisible((isAdmin() || isTeacher()) && !commonQuestion.question.isClassic);
        ((MenuTextView) classic.getActionView()).setMenuTextView(getString(R.string.icon_recommend),
                view -> start(QuestionChoicenessFragment.newInstance(questionId)));
    }

    private void toAddQuestion(Class<?> screen, int questionType) {
        // Returns silently until the question has loaded, because userType and the role checks
        // read mCommonQuestion.
        if (mCommonQuestion == null) return;
        // The request code is the question type, so it is TYPE_ANSWER or TYPE_APPEND, although
        // onActivityResult checks only resultCode.
        startActivityForResult(new Intent(getActivity(), screen)
                .putExtra("questionType", questionType)
                .putExtra("questionId", questionId)
                .putExtra("roomId", roomId)
                .putExtra("admin", isAdmin())
                .putExtra("isTeacher", isTeacher())
                .putExtra("userType", mCommonQuestion.userType), questionType);
    }

    private void recordAudio(int questionType) {
        // RxPermissions emits a single true only when every requested permission is granted, so
        // both recording and storage access are required.
        RxPermissions.getInstance(getContext()).request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        toAddQuestion(RecordAudioActivity.class, questionType);
                    } else {
                        showToast("请打开存储、录音权限后再试！");
                    }
                });
    }

    /**
     * 长按追加提问：语音
     */
    public boolean onAddQuestion() {
        // Returning true consumes the long press, so the button's click listener does not also
        // fire and open text entry.
        recordAudio(AddQuestionActivity.TYPE_APPEND);
        return true;
    }

    /**
     * 长按我来回答：语音
     */
    public boolean onAnswerQuestion() {
        recordAudio(AddQuestionActivity.TYPE_ANSWER);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, whatever the request code, reloads the question and both lists.
        if (resultCode == Activity.RESULT_OK) {
            onRefresh(null);
        }
    }

    @Override
    public void loadMore() {
        // Pages only the visible list, and only while its footer's load type is 0. setLoadEnd and
        // setLoadEmpty change that state, and setLoadMore on new first-page results resets it.
        if (isAnswerList && mAnswerFoot.getLoadType() == 0) {
            mCommonPresenter.loadAnswerMore();
        } else if (!isAnswerList && mAddQuestionFoot.getLoadType() == 0) {
            mCommonPresenter.loadAddQuestionMore();
        }
    }

    /**
     * 列表未填满页面时不会滚动，直接加载下一页
     */
    private void checkLoadMore() {
        // post waits until layout has measured the new rows; checking at once would still see the
        // old content height.
        scroll_view_question_view.post(() -> {
            if (!scroll_view_question_view.canScrollVertically(1)) loadMore();
        });
    }

    @Override
    public void initAnswerResult(List<Answer> data) {
        // Replaces the rows and resets the footer with setLoadMore, so paging resumes after a
        // refresh.
        mAnswerAdapter.setData(data);
        mAnswerFoot.setLoadMore();
        checkLoadMore();
    }

    @Override
    public void addAnswerData(List<Answer> data) {
        // Checks again after each appended page, so short pages keep chaining loads until the view
        // can scroll or the presenter reports all loaded.
        mAnswerAdapter.addAll(data);
        checkLoadMore();
    }

    @Override
    public void onLoadAnswerAll() {
        // No checkLoadMore follows here; the footer's new state stops further loadMore calls for
        // answers.
        mAnswerFoot.setLoadEnd();
    }

    @Override
    public void onLoadAnswerEmpty() {
        // Clearing keeps a refresh that finds nothing from leaving the old rows on screen.
        mAnswerAdapter.clear();
        mAnswerFoot.setLoadEmpty();
    }

    @Override
    public void initAddQuestion(List<Question> data) {
        mAddQuestionAdapter.setData(data);
        mAddQuestionFoot.setLoadMore();
        checkLoadMore();
    }

    @Override
    public void addAddQuestionData(List<Question> data) {
        mAddQuestionAdapter.addAll(data);
        checkLoadMore();
    }

    @Override
    public void onLoadAddQuestionAll() {
        mAddQuestionFoot.setLoadEnd();
    }

    @Override
    public void onLoadAddQuestionEmpty() {
        mAddQuestionAdapter.clear();
        mAddQuestionFoot.setLoadEmpty();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both adapters are created together in onCreateView, so one null check covers both when
        // the view was never built.
        if (mAnswerAdapter != null) {
            mAnswerAdapter.onDestroy();
            mAddQuestionAdapter.onDestroy();
        }
    }
}
