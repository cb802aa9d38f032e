/*
 * Drives a paged message list for one class. The model is built with the class id and exposes
 * refresh, load-more, mark-read and unread-count observables. Each result is observed on the
 * Android main thread and mapped to view calls, with onLoadAll marking that no more pages follow.
 * Every subscription is kept in one composite that onDestroy unsubscribes and sets to null, so no
 * request method may run after it.
 */
package com.telnevan.gaojijiao.presenter;

import com.telnevan.gaojijiao.contract.MessageListContract;
import com.telnevan.gaojijiao.model.MessageListModel;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class MessageListPresenter implements MessageListContract.Presenter {

    private MessageListContract.View mView;
    private MessageListModel mModle;
    private CompositeSubscription mCompositeSubscription;

    public MessageListPresenter(MessageListContract.View view, String classId) {
        mView = view;
        mView.setPresenter(this);
        mModle = new MessageListModel(classId);
        mCompositeSubscription = new CompositeSubscription();
    }


    @Override
    public void onRefreshData() {
        Subscription subscribe = mModle.refreshData()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(messageListBeanList -> {
                    if (messageListBeanList != null && messageListBeanList.size() > 0) {
                        mView.init(messageListBeanList);
                        // A first page shorter than the model's pageCount means nothing more
                        // exists. For example, with pageCount 10, seven items fill the list and
                        // also trigger onLoadAll.
                        if (messageListBeanList.size() > 0 && messageListBeanList.size() < mModle.pageCount) {
                            mView.onLoadAll();
                        }
                    } else {
                        mView.onLoadAll();
                    }
                    mView.closeLoading();
                }, e -> {
                    if (!(e instanceof IllegalStateException)){
                        e.printStackTrace();
                    }
                    mView.closeLoading();
                    // A failed refresh also calls onLoadAll, the same as an empty result.
                    mView.onLoadAll();
                });
        mCompositeSubscription.add(subscribe);
    }


    @Override
    public void onLoadMore() {
        Subscription subscribe = mModle.loadMore()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(messageListBeans -> {
                    // An empty or null page means the end of the list; otherwise the items are
                    // appended.
                    if (messageListBeans == null || messageListBeans.size() == 0) {
                        mView.onLoadAll();
                    } else {
                        mView.addData(messageListBeans);
                    }
                    mView.closeLoading();
                }, e -> {
                    if (!(e instanceof IllegalStateException)){
                        e.printStackTrace();
                    }
                    mView.closeLoading();
                });
        mCompositeSubscription.add(subscribe);
    }



    @Override
    public void onSetAllRead(String classId) {
        Subscription subscribe = mModle.setMessageRead(classId, "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // On success the list is refreshed to show the new read state and the
                    // mark-all-read menu is hidden. A response with success false shows its
                    // message, and a null response does nothing.
                    if (response != null && response.success) {
                        onRefreshData();
                        mView.hiddenReadMenu();
                    } else if (response != null) {
                        mView.showToast(response.message);
                    }
                }, e -> {
                    if (!(e instanceof IllegalStateException)){
                        e.printStackTrace();
                    }
                    mView.closeLoading();
                });
        mCompositeSubscription.add(subscribe);
    }


    @Override
    public void onLoadMessage(String classId) {
        // Uses a static model method, so it does not depend on the class id given to the
        // constructor.
        Subscription subscribe = MessageListModel.getMessageNum(classId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (bean != null) {
                        // A WDCount above zero shows the mark-read menu, and zero or less hides
                        // it; a null bean leaves the menu as it is.
                        if (bean.WDCount > 0) {
                            mView.showReadMenu();
                        } else {
                            mView.hiddenReadMenu();
                        }
                    }
                }, e->{
                    if (!(e instanceof IllegalStateException)){
                        e.printStackTrace();
                    }
                });
        mCompositeSubscription.add(subscribe);
    }



    @Override
    public void onDestroy() {
        if (mCompositeSubscription != null && !mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
            mCompositeSubscription = null;
        }
    }

    @Override
    public void start() {

    }
}
