/*
 * Supplies the layout, toolbar and question header shared by the question detail screens, reading
 * the question id, room id and role flags from the arguments built by arguments(). Loading begins
 * in onLazyInitView and on swipe refresh through onRefresh, which subclasses extend. The presenter
 * answers with initView, which rebuilds the header views inside view_question_title_layout and
 * wires the delete menu. mPresenter arrives from outside through setPresenter, and a delete
 * finishes the host activity with an is_delete result.
 */
package com.telnevan.gaojijiao.fragment.qa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.Button;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.base.BaseBackFragment;
import com.telnevan.gaojijiao.bean.qa.CommonQuestion;
import com.telnevan.gaojijiao.bean.qa.Question;
import com.telnevan.gaojijiao.contract.QuestionContract;
import com.telnevan.gaojijiao.file.GetIconByFileName;
import com.telnevan.gaojijiao.utils.AppUtils;
import com.telnevan.gaojijiao.utils.DialogUtils;
import com.telnevan.gaojijiao.utils.SDCardUtils;
import com.telnevan.gaojijiao.utils.Urls;
import com.telnevan.gaojijiao.view.JudgeSlideScrollView;
import com.telnevan.gaojijiao.view.LoadMoreRecyclerView;
import com.telnevan.gaojijiao.view.MenuTextView;

/**
 * 问题详情的公共部分：问题描述（附件点击下载）、原问题、点评，提问者或管理员可删除问题。
 * 子类在下方显示回答与追问，或投票。
 */
public abstract class QuestionBaseFragment extends BaseBackFragment implements QuestionContract.View {
    public Toolbar toolbar;
    public JudgeSlideScrollView scroll_view_question_view;
    public LoadMoreRecyclerView recycle_view_common_question;
    public Button button_add;
    public Button button_answer;
    public LinearLayout view_question_title_layout;
    public TextView answer;
    public TextView question;
    public TextView answer_icon;
    public TextView question_icon;
    public SwipeRefreshLayout swipeLayout;
    protected QuestionContract.Presenter mPresenter;
    protected CommonQuestion mCommonQuestion;
    protected String questionId;
    protected String roomId;
    protected boolean isAdmin;
    protected boolean isTeacher;

    /**
     * These keys must match the ones onCreate reads back.
     */
    protected static Bundle arguments(String questionId, String roomId, boolean isAdmin, boolean isTeacher) {
        Bundle bundle = new Bundle();
        bundle.putString("questionId", questionId);
        bundle.putString("roomId", roomId);
        bundle.putBoolean("admin", isAdmin);
        bundle.putBoolean("isTeacher", isTeacher);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments Bundle, so these fragments must be created through their
        // newInstance methods.
        questionId = getArguments().getString("questionId");
        roomId = getArguments().getString("roomId");
        isAdmin = getArguments().getBoolean("admin");
        isTeacher = getArguments().getBoolean("isTeacher");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned root itself.
        View root = inflater.inflate(R.layout.fragment_question_answer_info, container, false);
        toolbar = root.findViewById(R.id.toolbar);
        scroll_view_question_view = root.findViewById(R.id.scroll_view_question_view);
        recycle_view_common_question = root.findViewById(R.id.recycle_view_common_question);
        button_add = root.findViewById(R.id.button_add);
        button_answer = root.findViewById(R.id.button_answer);
        view_question_title_layout = root.findViewById(R.id.view_question_title_layout);
        answer = root.findViewById(R.id.answer);
        question = root.findViewById(R.id.question);
        answer_icon = root.findViewById(R.id.answer_icon);
        question_icon = root.findViewById(R.id.question_icon);
        swipeLayout = root.findViewById(R.id.swipeLayout);

        initToolbarNav(toolbar);
        toolbar.inflateMenu(R.menu.menu_view_answer);
        // Edit is never shown on these screens; delete and recommend visibility are set later in
        // initView.
        toolbar.getMenu().findItem(R.id.menu_edit).setVisible(false);
        // The icon_* strings are glyphs in this asset font, so they render correctly only in views
        // that use it.
        Typeface iconFont = Typeface.createFromAsset(getContext().getAssets(), "iconfont/iconfont.ttf");
        answer_icon.setTypeface(iconFont);
        question_icon.setTypeface(iconFont);
        answer_icon.setText(getString(R.string.icon_reply));
        swipeLayout.setColorSchemeResources(R.color.primary);
        // The spinner is cleared right away instead of waiting for the presenter's results.
        swipeLayout.setOnRefreshListener(() -> {
            onRefresh(null);
            swipeLayout.setRefreshing(false);
        });
        return root;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first load happens at lazy init, not in onCreateView.
        onRefresh(null);
    }

    /**
     * 重新加载问题
     */
    public void onRefresh(View view) {
        // mPresenter must already be set through setPresenter when lazy init runs.
        mPresenter.initQuestion();
    }

    protected boolean isAdmin() {
        // Argument flag OR the loaded question's flag. When the argument is false it reads
        // mCommonQuestion, so it may only be called after initView.
        return isAdmin || mCommonQuestion.question.isAdmin;
    }

    protected boolean isTeacher() {
        return isTeacher || mCommonQuestion.question.isTeacher;
    }

    @Override
    public void initView(CommonQuestion commonQuestion) {
        mCommonQuestion = commonQuestion;
        Question q = commonQuestion.question;
        // A roomId passed in the arguments wins; the question's own roomId fills it only when none
        // was passed.
        if (roomId == null) {
            roomId = q.roomId;
        }
        // The header is rebuilt from scratch on each load, so repeated refreshes do not stack
        // views. Subclasses then append their own views, such as vote choices, after this.
        view_question_title_layout.removeAllViews();
        View info = LayoutInflater.from(getContext()).inflate(R.layout.layout_superaddadd_question_info, view_question_title_layout, false);
        TextView title = info.findViewById(R.id.text_view_question_content);
        title.setText(q.title);
        // Only classic questions get the tag drawable; 0 clears it.
        title.setCompoundDrawablesWithIntrinsicBounds(q.isClassic ? R.drawable.ic_icon_question_list_tag : 0, 0, 0, 0);
        ((TextView) info.findViewById(R.id.text_view_question_user)).setText(q.ownerUserid);
        ((TextView) info.findViewById(R.id.text_view_question_answer_time)).setText(AppUtils.formatTime(q.createTime));
        view_question_title_layout.addView(info);
        if (commonQuestion.parentQuestion != null) {
            addText("原问题：" + commonQuestion.parentQuestion.title);
        }
        if (!TextUtils.isEmpty(q.content)) {
            addText(Html.fromHtml(q.content).toString().trim());
        }
        // 附件：完整地址或 URL_QA_IMAGE 下的路径，点击下载到 qa 目录
        if (!TextUtils.isEmpty(q.file)) {
            // Without fileName, the last path segment is used: "upload/qa/a.pdf" gives "a.pdf". A
            // path with no '/' gives lastIndexOf -1, so the whole string is used.
            String name = TextUtils.isEmpty(q.fileName) ? q.file.substring(q.file.lastIndexOf('/') + 1) : q.fileName;
            // Anything starting with "http", https included, is used as is; any other value is
            // taken as a path under Urls.URL_QA_IMAGE.
            String url = q.file.startsWith("http") ? q.file : Urls.URL_QA_IMAGE + q.file;
            TextView file = addText(name);
            file.setTextColor(getResources().getColor(R.color.primary));
            file.setCompoundDrawablesWithIntrinsicBounds(GetIconByFileName.getIcon("", name), 0, 0, 0);
            // url and name are captured when the header is built, so a click downloads the
            // attachment currently shown.
            file.setOnClickListener(v -> mPresenter.onDownLoadFile(url, SDCardUtils.SDPath(getContext(), "qa") + name));
        }
        if (commonQuestion.remark != null) {
            addText("点评：" + commonQuestion.remark.content + "（" + commonQuestion.remark.accountAlias + "）");
        }

        MenuItem delete = toolbar.getMenu().findItem(R.id.menu_delete);
        // Creator or admin, where isAdmin() also counts the question's own admin flag.
        delete.setVisible(commonQuestion.isCreater || isAdmin());
        ((MenuTextView) delete.getActionView()).setMenuTextView(getString(R.string.icon_delete), view ->
                DialogUtils.showDialog(getFragmentManager(), getString(R.string.delete),
                        getString(R.string.delete_content_question), null, null, new DialogUtils.OnDialogListener() {
                            @Override
                            public void onPositiveActionClicked(SimpleDialog.Builder builder) {
                                // Reads questionId and roomId when the click is confirmed, so a
                                // roomId filled in by initView is used.
                                mPresenter.deleteQuestion(questionId, roomId, isAdmin());
                            }

                            @Override
                            public void onNegativeActionClicked() {

                            }
                        }));
    }

    protected TextView addText(CharSequence text) {
        TextView textView = new TextView(getContext());
        // getDimension returns pixels and the cast truncates them. No top padding, so stacked
        // lines sit close together.
        int padding = (int) getResources().getDimension(R.dimen.padding_10_dp);
        textView.setPadding(padding, 0, padding, padding);
        textView.setText(text);
        view_question_title_layout.addView(textView);
        return textView;
    }

    /**
     * 删除后返回列表，列表据 is_delete 刷新
     */
    @Override
    public void deleteQuestionResult() {
        // The presenter can answer after the fragment has detached; with no activity nothing is
        // done.
        if (getActivity() == null) return;
        // The calling list reads is_delete to decide whether to refresh.
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("is_delete", true));
        getActivity().finish();
    }

    @Override
    public String getQuestionId() {
        return questionId;
    }

    @Override
    public void setPresenter(QuestionContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        // mPresenter is null if setPresenter was never called.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
