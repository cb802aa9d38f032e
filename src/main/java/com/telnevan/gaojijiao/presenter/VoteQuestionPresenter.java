/*
 * Adds voting to the shared question presenter: submitVote sends the chosen options for the View's
 * current question, and loadVoterData fetches who voted for one choice. Both reuse the inherited
 * model and report through the VoteView, showing a generic failure toast followed by the model's
 * reason when one is passed.
 */
package com.telnevan.gaojijiao.presenter;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.base.BaseBean;
import com.telnevan.gaojijiao.bean.qa.VoteUserInfo;
import com.telnevan.gaojijiao.contract.QuestionContract;
import com.telnevan.gaojijiao.listener.LoadObjectListener;

import okhttp3.Response;

/**
 * 投票
 */

public class VoteQuestionPresenter extends QuestionBasePresenter implements QuestionContract.VotePresenter {

    /**
     * Holds the same object passed to super, typed as VoteView so the vote callbacks are
     * reachable; the base class keeps its own private reference.
     */
    private QuestionContract.VoteView mView;

    public VoteQuestionPresenter(QuestionContract.VoteView view) {
        super(view);
        mView = view;
        // Registered after super returns, so the View receives a presenter that is already fully
        // built.
        view.setPresenter(this);
    }

    @Override
    public void submitVote(String choices) {
        mView.showLoading();
        mModel.submitVote(mView.getQuestionId(), choices, new LoadObjectListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean, Object... objects) {
                mView.submitVoteResult();
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response, Object... objects) {
                mView.showToast(R.string.no_submit_success);
                if (objects.length > 0) {
                    // Concatenating with "" turns any reason object, including null, into text for
                    // the toast.
                    mView.showToast(objects[0] + "");
                }
                mView.closeLoading();
            }
        });

    }

    @Override
    public void loadVoterData(String label, String questionChoiceId) {
        // Unlike submitVote, this request shows no loading indicator, so its failure path has none
        // to close.
        mModel.loadVoterData(label, mView.getQuestionId(), questionChoiceId, new LoadObjectListener<VoteUserInfo>() {
            @Override
            public void onSuccess(VoteUserInfo voteUserInfo, Object... objects) {
                mView.loadVoterDataResult(voteUserInfo);
            }

            @Override
            public void onFail(Response response, Object... objects) {
                mView.showToast(R.string.no_submit_success);
                if (objects.length > 0) {
                    mView.showToast(objects[0] + "");
                }
            }
        });
    }


}
