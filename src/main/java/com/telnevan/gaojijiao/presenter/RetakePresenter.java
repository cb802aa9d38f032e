/*
 * Loads make-up exam records for a class from RetakeModel's observable, delivers them on the
 * Android main thread, and maps the outcome to the View as data, an empty state, or an empty state
 * plus an error toast. Each subscription is added to one CompositeSubscription so onDestroy can
 * cancel them all together, after which mView is cleared.
 */
package com.telnevan.gaojijiao.presenter;

import com.telnevan.gaojijiao.contract.RetakeContract;
import com.telnevan.gaojijiao.model.RetakeModel;
import com.telnevan.gaojijiao.utils.ToastUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 补考查询的PresenterImpl类<br>
 * 主要获取model层的数据，并通过presenter转发给View层
 */
public class RetakePresenter implements RetakeContract.Presenter {

    private RetakeContract.View mView;
    private RetakeModel mModel;
    private CompositeSubscription mCompositeSubscription;

    public RetakePresenter(RetakeContract.View view) {
        mView = view;
        view.setPresenter(this);
        mModel = new RetakeModel();
        mCompositeSubscription = new CompositeSubscription();
    }


    /**
     * 异步获取补考信息
     *
     * @param classId 班级id
     */
    @Override
    public void onLoadData(String classId) {

        mView.showLoading();
        //直接获得数据
        Subscription subscription
                = mModel.getRetake(classId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    // onDestroy sets mView to null, so both callbacks stop here if the screen is
                    // already gone.
                    if (mView == null) {
                        return;
                    }
                    mView.closeLoading();
                    if (items != null) {
                        mView.resultOnLoadData(items);
                    } else {//数据为null则显示为空状态界面
                        mView.onLoadEmpty();
                    }
                }, error -> {
                    if (mView == null) {
                        return;
                    }
                    mView.closeLoading();
                    // A failure also shows the empty state, so the loading view is always replaced
                    // by something.
                    mView.onLoadEmpty();

                    // An IllegalStateException skips the stack trace, but its message is still
                    // shown in the toast below.
                    if (!(error instanceof IllegalStateException))
                        error.printStackTrace();

                    ToastUtils.showToast(error.getMessage());
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void onDestroy() {
        mModel.onDestroy();
        //取消订阅
        if (mCompositeSubscription != null && !mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
            // Together with the null check above, this keeps a second onDestroy from unsubscribing
            // again.
            mCompositeSubscription = null;
        }
        mView = null;
    }

    @Override
    public void start() {

    }
}
