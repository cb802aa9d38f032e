/*
 * Form for replying to an answer, reusing AddQuestionFragment with the attachment menu hidden. The
 * target answer and the optional reply account come from the arguments. The account id and alias
 * are null when the reply is aimed at the answer itself. On success it returns to the previous
 * screen and reloads the replies in AnswerDetailsFragment if that screen is still present.
 */
package com.telnevan.gaojijiao.fragment.qa;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnevan.gaojijiao.bean.qa.Accessory;

/**
 * 添加回复
 */

public class AnswerReplyFragment extends AddQuestionFragment{

    // 回答ID
    private String answerId;
    // 回复账号
    private String replyAccountId;
    // 回复名称
    private String replyAccountAlias;

    public static AnswerReplyFragment newInstance(String answerId,String replyAccountId,String replyAccountAlias){
        Bundle bundle=new Bundle();
        bundle.putString("answerId",answerId);
        bundle.putString("replyAccountId",replyAccountId);
        bundle.putString("replyAccountAlias",replyAccountAlias);
        AnswerReplyFragment fragment=new AnswerReplyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onQATextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The arguments are read before super.onCreateView so the fields are set before the form
        // is built.
        answerId=getArguments().getString("answerId");
        replyAccountId=getArguments().getString("replyAccountId");
        replyAccountAlias=getArguments().getString("replyAccountAlias");

        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        //隐藏附件菜单
        mToolbar.getMenu().findItem(com.telnevan.gaojijiao.R.id.menu_add_atta).setVisible(false);

        mToolbar.setTitle("回复");
        return rootView;
    }

    /** 提交数据 */
    @Override
    protected void submitData(String content) {
        // Sends only text; the account id and alias are passed through unchanged, null included.
        mPresenter.onReply(answerId,replyAccountId,replyAccountAlias,content);
    }


    /**
     * Nothing to do, because the attachment menu is hidden and no upload is started.
     */
    @Override
    public void uploadingSuccess(Accessory accessory) {

    }

    @Override
    public void submitQuestionResult() {
        _mActivity.onBackPressed();
        AnswerDetailsFragment detailsFragment = findFragment(AnswerDetailsFragment.class);
        if(detailsFragment!=null){
            detailsFragment.initReply();
        }
    }
}
