/*
 * Shows one answer to a question together with its replies, and lets the user recommend, edit,
 * delete or reply depending on role and ownership. The Answer and Question come from the arguments
 * written by newInstance; the toolbar menu is wired from them in onCreateView, and the answer
 * header is built into view_question_add_item by AnswerTitleView. Replies are requested through
 * the presenter in initReply, which runs on every resume and on swipe refresh. The presenter
 * answers through the contract callbacks, which fill mReplyAdpater and switch the mFoot footer
 * between its empty and finished states. onDestroyView releases the header, presenter and adapter.
 */
package com.telnevan.gaojijiao.fragment.qa;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.adapter.ReplyAdpater;
import com.telnevan.gaojijiao.adapter.recycle.HeaderAndFooterWrapperAdapter;
import com.telnevan.gaojijiao.base.BaseApplication;
import com.telnevan.gaojijiao.base.BaseBackFragment;
import com.telnevan.gaojijiao.bean.qa.Answer;
import com.telnevan.gaojijiao.bean.qa.Question;
import com.telnevan.gaojijiao.bean.qa.Reply;
import com.telnevan.gaojijiao.contract.AnswerDetailsContract;
import com.telnevan.gaojijiao.file.OpenFileUtils;
import com.telnevan.gaojijiao.listener.OnItemLongClickListener;
import com.telnevan.gaojijiao.presenter.AnswerDetailsPresenter;
import com.telnevan.gaojijiao.utils.DialogUtils;
import com.telnevan.gaojijiao.view.JudgeSlideScrollView;
import com.telnevan.gaojijiao.view.LoadMoreRecyclerView;
import com.telnevan.gaojijiao.view.LoadMoreView;
import com.telnevan.gaojijiao.view.MenuTextView;
import com.telnevan.gaojijiao.view.qa.AnswerTitleView;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

import java.io.File;
import java.util.List;

/**
 * 回答详情
 */
public class AnswerDetailsFragment extends BaseBackFragment
        implements AnswerDetailsContract.View, AnswerTitleView.AnswerTitleViewCallback {


    //标题栏
    public Toolbar toolbar;

    //滚动组件
    public JudgeSlideScrollView scroll_view_question_view;

    //回复列表
    public LoadMoreRecyclerView recycle_view_common_question;
    //添加项
    public LinearLayout view_question_add_item;

    public TextView answer;

    public TextView answer_icon;
    public LinearLayout layout_bottom;


    public SwipeRefreshLayout swipeLayout;


    //回复数据
    private ReplyAdpater mReplyAdpater;
    private HeaderAndFooterWrapperAdapter mWrapperAdapter;
    // 加载布局
    private LoadMoreView mFoot;
    //回答数据
    private Answer answerData;
    //问题
    private Question mQuestion;

    //title
    private AnswerTitleView mTitleView;
    /**
     * Both objects are put in the arguments as Serializable, and onCreate reads them back under
     * the same two keys, so those key strings must stay identical in both places.
     */
    public static AnswerDetailsFragment newInstance(Answer answerData,Question question){
        Bundle bundle=new Bundle();
        bundle.putSerializable("Answer",answerData);
        bundle.putSerializable("quesiton",question);
        AnswerDetailsFragment fragment=new AnswerDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    private AnswerDetailsContract.Presenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //获取回答数据
        answerData = (Answer) getArguments().getSerializable("Answer");
        mQuestion=(Question) getArguments().getSerializable("quesiton");
        // The new presenter is not stored here; mPresenter is only assigned in setPresenter, so
        // every later mPresenter call depends on that method having been called.
        new AnswerDetailsPresenter(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Sets the title view's mLinesPictureCount to 4 in portrait and 7 in any other
        // orientation; it uses mTitleView, which exists only once onCreateView has run.
        if (newConfig.orientation== Configuration.ORIENTATION_PORTRAIT){
            //竖屏
            mTitleView.mLinesPictureCount=4;
        }else{
            //横屏
            mTitleView.mLinesPictureCount=7;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_question_answer_info, container, false);

        //标题栏
        toolbar = root.findViewById(R.id.toolbar);
        //滚动组件
        scroll_view_question_view = root.findViewById(R.id.scroll_view_question_view);
        //回复列表
        recycle_view_common_question = root.findViewById(R.id.recycle_view_common_question);
        //添加项
        view_question_add_item = root.findViewById(R.id.view_question_title_layout);

        //回复
        answer = root.findViewById(R.id.answer);//回复视图

        answer_icon = root.findViewById(R.id.answer_icon);//回复视图
        layout_bottom=root.findViewById(R.id.layout_bottom);

        swipeLayout=root.findViewById(R.id.swipeLayout);

        // The bottom bar stays hidden on this screen.
        layout_bottom.setVisibility(View.GONE);

        //导航
        initToolbarNav(toolbar);
        //加载菜单
        toolbar.inflateMenu(R.menu.menu_view_answer);

        toolbar.setTitle("查看回答");

        // The recommend item is shown and wired only for an admin or teacher, and only when the
        // answer is not already marked good.
        if(mQuestion.isAdmin||mQuestion.isTeacher){
            if(!answerData.isGoodAnswer){
                toolbar.getMenu().findItem(R.id.menu_recommend).setVisible(true);
                MenuTextView menu= (MenuTextView) toolbar.getMenu().findItem(R.id.menu_recommend).getActionView();
                menu.setMenuTextView(getString(R.string.icon_recommend), new MenuTextView.MenuTextViewListener() {
                    @Override
                    public void onClickAnim(View view) {
                        mPresenter.setToGoodAnswer();
                    }
                });
            }
        }

        // The edit item is always wired; it opens AnswerReplyFragment with null reply account and
        // alias, so the reply targets the answer itself rather than a particular reply author.
        MenuTextView menu= (MenuTextView) toolbar.getMenu().findItem(R.id.menu_edit).getActionView();
        menu.setMenuTextView(getString(R.string.icon_edit), new MenuTextView.MenuTextViewListener() {
            @Override
            public void onClickAnim(View view) {
                start(AnswerReplyFragment.newInstance(answerData.id,null,null));
            }
        });

        swipeLayout.setColorSchemeResources(R.color.primary);
        // The spinner is cleared right after initReply starts the reload, without waiting for the
        // presenter's result.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initReply();
                swipeLayout.setRefreshing(false);
            }
        });


        // The delete item is shown only when the answer's creatorId equals the logged-in user's
        // id; nothing is deleted unless the confirm dialog's positive action is pressed.
        if(answerData.creatorId.equals(BaseApplication.getInstance().getUserData().id)){
            toolbar.getMenu().findItem(R.id.menu_delete).setVisible(true);
            MenuTextView menuDelete= (MenuTextView) toolbar.getMenu().findItem(R.id.menu_delete).getActionView();
            menuDelete.setMenuTextView(getString(R.string.icon_delete), new MenuTextView.MenuTextViewListener() {
                @Override
                public void onClickAnim(View view) {
                    DialogUtils.showDialog(getFragmentManager(), getString(R.string.delete),
                            getString(R.string.delete_content_question), null, null, new DialogUtils.OnDialogListener() {
                        @Override
                        public void onPositiveActionClicked(SimpleDialog.Builder builder) {
                            mPresenter.deleteAnswer(mQuestion.id);
                        }

                        @Override
                        public void onNegativeActionClicked() {

                        }
                    });
                }
            });
        }

        // Built after the menu setup; passing this as the callback routes the header's download
        // requests to onDownLoadFile.
        mTitleView=new AnswerTitleView(getContext(), view_question_add_item,answerData,mQuestion,this);

        answer_icon.setTextColor(getResources().getColor(R.color.primary));
        answer_icon.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "iconfont/iconfont.ttf"));
        answer_icon.setText(getString(R.string.icon_reply));

        answer.setTextColor(getResources().getColor(R.color.primary));

        recycle_view_common_question.setLinearLayoutManager(true);

        //回复
        mReplyAdpater=new ReplyAdpater(getContext());
        // The wrapper adds mFoot as a footer under the replies, and mFoot shows its empty text
        // when there are no replies.
        mWrapperAdapter=new HeaderAndFooterWrapperAdapter(mReplyAdpater);
        mFoot=new LoadMoreView(getContext());
        mFoot.setLoadEmptyContent("暂无回复");
        mWrapperAdapter.setFooterView(mFoot);
        recycle_view_common_question.setAdapter(mWrapperAdapter);

        //长按
        mReplyAdpater.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(final int position, View itemView, RecyclerView.ViewHolder holder) {
                // Long-press dialog for a single reply. The reply is read from the adapter when
                // the dialog is confirmed, not when it is opened. Index 0 opens a reply aimed at
                // that reply's creator, and index 1 deletes it.
                SimpleDialog.Builder builder= new SimpleDialog.Builder(){
                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {
                        super.onPositiveActionClicked(fragment);
                        switch (getSelectedIndex()){
                            case 0:
                                //回复
                                start(AnswerReplyFragment.newInstance(answerData.id,mReplyAdpater.getItemData(position).creatorId,mReplyAdpater.getItemData(position).creatorAlias));
                                break;
                            case 1:
                                //删除
                                mPresenter.onDeleteReply(mReplyAdpater.getItemData(position).id);
                                break;
                        }
                    }

                    @Override
                    public void onNegativeActionClicked(DialogFragment fragment) {
                        super.onNegativeActionClicked(fragment);
                    }
                };

                SimpleDialog.Builder simpleDialog;
                // Only the reply's own creator gets the second "删除" item, so index 1 can never be
                // chosen for someone else's reply. In both lists item 0 starts selected.
                if(mReplyAdpater.getItemData(position).creatorId.equals(BaseApplication.getInstance().getUserData().id))
                    simpleDialog= builder.items(new String[]{"回复","删除"}, 0);
                else
                    simpleDialog= builder.items(new String[]{"回复"}, 0);
                simpleDialog.title("请选择").positiveAction(getString(R.string.str_ok))
                        .negativeAction(getString(R.string.str_cancel));
                DialogFragment fragment = DialogFragment.newInstance(simpleDialog);
                fragment.show(getFragmentManager(), null);
            }
        });

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the replies every time the fragment resumes, so the list is fresh again when the
        // user comes back from AnswerReplyFragment or another screen.
        initReply();
    }

    /** 首次回复 */
    @Override
    public void initReplyResult(List<Reply> reply) {
        // The null checks cover a result that arrives after onDestroyView has set mReplyAdpater to
        // null.
        if(mReplyAdpater!=null)
            mReplyAdpater.setData(reply);

        if(mFoot!=null)
            mFoot.setLoadEnd();
    }

    @Override
    public void addReplyData(List<Reply> reply) {
        // Appends further pages to the existing list; unlike initReplyResult it does not check
        // mReplyAdpater for null.
        mReplyAdpater.addAll(reply);
    }

    @Override
    public void onDownLoadFile(String fileUrl, String fileName) {
        // Called by the title view and handed on to the presenter, which later delivers the
        // downloaded file to openFile.
        mPresenter.onDownLoadFile(fileUrl,fileName);
    }

    @Override
    public void openFile(File files) {
        OpenFileUtils.openFile(answer.getContext(),files);
    }

    /** 回复加载完毕 */
    @Override
    public void onLoadReplyAll() {
        if(mFoot!=null)
            mFoot.setLoadEnd();
    }

    /** 回复加载空 */
    @Override
    public void onLoadReplyEmpty() {
        if(mFoot!=null){
            mFoot.setLoadEmpty();
        }
    }

    /** 刷新回复数量 */
    @Override
    public void refreshReplyCountResult(String count) {
        // For count "5" the label reads "回复 ( 5 )".
        answer.setText("回复"+" ( "+count+" )");
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void closeLoading() {
    }

    //回答ID
    @Override
    public String getAnswerId() {
        return answerData.id;
    }

    @Override
    public void deleteAnswerResult() {
        // First leaves this screen, then refreshes the question list if a CommonQuestionFragment
        // is still on the stack, so the deleted answer disappears from it.
        _mActivity.onBackPressed();
        CommonQuestionFragment questionFragment = findFragment(CommonQuestionFragment.class);
        if(questionFragment!=null)
        questionFragment.onRefresh(null);
    }

    @Override
    public void setPresenter(AnswerDetailsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the header views and calling onDestroy on the title view, presenter and adapter
        // lets them release their work. mReplyAdpater is then set to null, which is why the result
        // callbacks check it first.
        if(view_question_add_item!=null)
            view_question_add_item.removeAllViews();

        if(mTitleView!=null)
            mTitleView.onDestroy();

        if(mPresenter!=null)
            mPresenter.onDestroy();

        if(mReplyAdpater!=null){
            mReplyAdpater.onDestroy();
            mReplyAdpater=null;
        }
    }

    @Override
    public void initReply() {
        // The presenter is started before the list is cleared and the footer is set to empty. This
        // order relies on the presenter's results arriving after this method returns, because a
        // result delivered during start would be cleared straight away.
        mPresenter.start();

        //清空原有的回复
        mReplyAdpater.clear();
        if(mFoot!=null)
            mFoot.setLoadEmpty();
    }
}
