/*
 * Presenter for the class course screen. It drives ClassModel and MessageListModel requests,
 * observes results on the Android main thread and adds each subscription to a
 * CompositeSubscription. onDestroy unsubscribes them all and nulls the view, which is why most
 * callbacks check mView first. Failures of the class and semester loads are posted on RxBus as
 * NetworkErrorEvent tagged "ClassListFragment" so the fragment can react, while a failed score
 * refresh is reported by toast.
 */
package com.telnevan.gaojijiao.presenter;

import com.telnevan.gaojijiao.contract.ClassCourseContract;
import com.telnevan.gaojijiao.event.NetworkErrorEvent;
import com.telnevan.gaojijiao.model.ClassModel;
import com.telnevan.gaojijiao.model.MessageListModel;
import com.telnevan.gaojijiao.utils.RxBus;
import com.telnevan.gaojijiao.utils.ToastUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class ClassPresenter implements ClassCourseContract.Presenter {
    private ClassCourseContract.View mView;
    private ClassModel mModel;
    /**
     * Created in the constructor; unsubscribed and cleared in onDestroy.
     */
    private CompositeSubscription mCompositeSubscription;

    public ClassPresenter(ClassCourseContract.View view) {
        mView = view;
        mView.setPresenter(this);
        mModel = new ClassModel();
        mCompositeSubscription = new CompositeSubscription();
    }

    @Override
    public void start() {
    }

    @Override
    public void onLoadClassAndSemester() {
        // A null result is ignored. Errors close the loading indicator, show the message through
        // the global ToastUtils and notify the fragment.
        Subscription subscription = mModel.getClassSemester().observeOn(AndroidSchedulers.mainThread()).subscribe(classAndSemester -> {
            if (classAndSemester != null) {
                mView.resultLoadClassAndSemester(classAndSemester);
            }
        }, throwable -> {
            if (!(throwable instanceof IllegalStateException))
                throwable.printStackTrace();
            mView.closeLoading();
            ToastUtils.showToast(throwable.getMessage());
            RxBus.getDefault().post(new NetworkErrorEvent(throwable, "ClassListFragment"));
        });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void onLoadData(String classId, String semester) {
        // showLoading runs at subscription time, and an empty or null list goes to onLoadEmpty so
        // the view can show its empty state.
        Subscription subscription = mModel.getClassData(classId, semester).doOnSubscribe(() -> mView.showLoading()).observeOn(AndroidSchedulers.mainThread()).subscribe(classList -> {
            if (mView == null) return;
            mView.closeLoading();
            if (classList == null || classList.isEmpty()) {
                mView.onLoadEmpty();
            } else {
                mView.resultLoadData(classList);
            }
        }, throwable -> {
            if (!(throwable instanceof IllegalStateException))
                throwable.printStackTrace();
            if (mView == null) return;
            // Errors here are reported only through the RxBus event, for the fragment to handle.
            RxBus.getDefault().post(new NetworkErrorEvent(throwable, "ClassListFragment"));
        });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void onLoadMessage(String clid) {
        // The message count comes from a static model call. On error, nothing reaches the view;
        // only exceptions other than IllegalStateException are logged.
        Subscription subscription = MessageListModel.getMessageNum(clid).observeOn(AndroidSchedulers.mainThread()).subscribe(messageNum -> {
            if (mView == null) return;
            // Only WDCount is passed to the view.
            if (messageNum != null)
                mView.showMessageNum(messageNum.WDCount);
        }, throwable -> {
            if (mView == null) return;
            if (!(throwable instanceof IllegalStateException))
                throwable.printStackTrace();
        });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void onRefreshScore(String courseId, String classId, final int position) {
        // Loading is shown before subscribing; position identifies the list row whose score
        // changes.
        mView.showLoading();
        Subscription subscription = mModel.onRefreshScore(courseId, classId).observeOn(AndroidSchedulers.mainThread()).subscribe(courseScore -> {
            if (mView == null) return;
            if (courseScore != null) {
                mView.closeLoading();
                // The row's refresh state is reset before its total score is written to it.
                mView.updateRefreshItemScoreState();
                // 刷新 Item
                mView.refreshScore(courseScore == null ? 0 : courseScore.totalScore, position);
            }
        }, throwable -> {
            if (mView == null) return;
            if (!(throwable instanceof IllegalStateException))
                throwable.printStackTrace();
            mView.updateRefreshItemScoreState();
            mView.closeLoading();
            mView.showToast(throwable.getMessage());
        });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void onDestroy() {
        // Model cleanup runs first; then the subscriptions are cancelled so no callback reaches
        // the view, and finally the view reference is cleared.
        mModel.onDestroy();
        if (mCompositeSubscription != null && !mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
            mCompositeSubscription = null;
        }
        mView = null;
    }


}
