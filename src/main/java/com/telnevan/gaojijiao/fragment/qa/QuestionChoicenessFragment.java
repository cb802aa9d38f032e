/*
 * Reuses the AddQuestionFragment editor to send a "choiceness" entry for an existing question. The
 * editor text goes with questionId to mPresenter.onChoiceness, and the attachment menu item is
 * hidden. On success the screen closes and any CommonQuestionFragment that can be found is
 * refreshed. The loading, text-change and upload callbacks do nothing here.
 */
package com.telnevan.gaojijiao.fragment.qa;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.bean.qa.Accessory;

public class QuestionChoicenessFragment extends AddQuestionFragment {

    public static QuestionChoicenessFragment newInstance(String questionId) {
        Bundle args = new Bundle();
        args.putString("questionId", questionId);
        QuestionChoicenessFragment fragment = new QuestionChoicenessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // questionId is read before super.onCreateView, so it is already set while the parent
        // builds the view.
        questionId = getArguments().getString("questionId");

        View view = super.onCreateView(inflater, container, savedInstanceState);
        mToolbar.getMenu().findItem(R.id.menu_add_atta).setVisible(false);
        return view;
    }

    @Override
    protected void submitData(String text) {
        mPresenter.onChoiceness(text, questionId);
    }

    @Override
    protected void onQATextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void submitQuestionResult() {
        // Leaves this screen first, then refreshes the question list if a CommonQuestionFragment
        // is found.
        _mActivity.onBackPressed();
        CommonQuestionFragment fragment = findFragment(CommonQuestionFragment.class);
        if (fragment != null) {
            fragment.onRefresh(null);
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void closeLoading() {

    }

    @Override
    public void uploadingSuccess(Accessory accessory) {

    }
}
