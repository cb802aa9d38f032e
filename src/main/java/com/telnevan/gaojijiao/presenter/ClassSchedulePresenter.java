/*
 * Drives a class-schedule list screen. The view first passes its recycler view to initRecycleView,
 * which builds the adapter and routes item clicks back to the view with that item's data.
 * onLoadData then clears the adapter, fetches the schedule for a class and term from the model,
 * and handles the result on the Android main thread. Each load subscription goes into one
 * CompositeSubscription, which onDestroy unsubscribes and drops along with the adapter.
 * initRecycleView must run before onLoadData, because the adapter is created only there.
 */
package com.telnevan.gaojijiao.presenter;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.telnevan.gaojijiao.adapter.ClassScheduleAdapter;
import com.telnevan.gaojijiao.contract.TermQueryBaseContract;
import com.telnevan.gaojijiao.event.NetworkErrorEvent;
import com.telnevan.gaojijiao.model.TermQueryModel;
import com.telnevan.gaojijiao.utils.RxBus;
import com.telnevan.gaojijiao.utils.ToastUtils;
import com.telnevan.gaojijiao.view.LoadMoreRecyclerView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 班级课程表 Presenter 层
 */
public class ClassSchedulePresenter implements TermQueryBaseContract.Presenter {

    private TermQueryBaseContract.View mView;
    private TermQueryModel mModel;
    private ClassScheduleAdapter mClassScheduleAdapter;
    private CompositeSubscription mCompositeSubscription;

    public ClassSchedulePresenter(TermQueryBaseContract.View view) {
        this.mView = view;
        mView.setPresenter(this);
        mModel = new TermQueryModel();
        mCompositeSubscription = new CompositeSubscription();
    }

    @Override
    public void onDestroy() {
        // The null and state checks let onDestroy run more than once without touching an already
        // released composite.
        if (mCompositeSubscription != null && !mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
            mCompositeSubscription = null;
        }
        if (mClassScheduleAdapter != null) {
            mClassScheduleAdapter = null;
        }
    }

    @Override
    public void initRecycleView(LoadMoreRecyclerView recyclerView) {
        mClassScheduleAdapter = new ClassScheduleAdapter(recyclerView.getContext());
        mClassScheduleAdapter.setOnItemClickListener((position, view, holder) -> {
            // The click is translated from an adapter position into the item's data before the
            // view sees it.
            mView.OnItemClickListener(mClassScheduleAdapter.getItemData(position));
        });
        recyclerView.setAdapter(mClassScheduleAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }
    @Override
    public void onLoadData(int classId, int term) {
        // The adapter is cleared before the request, so a failed or null load never leaves the
        // previous class or term on screen.
        mClassScheduleAdapter.clear();
        Subscription subscription = mModel.onLoadClassScheduleData(classId, term).observeOn(AndroidSchedulers.mainThread())
                .subscribe(termQueryList -> {
                    if(termQueryList != null){
                        mClassScheduleAdapter.setData(termQueryList);
                        mView.showContentView();
                    }else {
                        // A null result shows the empty state only when the adapter holds nothing,
                        // which after the clear above is the normal case.
                        if (mClassScheduleAdapter == null || mClassScheduleAdapter.getDatas() == null || mClassScheduleAdapter.getDatas().isEmpty())
                            mView.onLoadEmpty();
                    }
                }, (Throwable e) -> {
                    // Only IllegalStateException skips the stack trace. Every error closes the
                    // loading indicator, posts a NetworkErrorEvent tagged with the fragment name
                    // on RxBus and toasts the message.
                    if (!(e instanceof IllegalStateException)) e.printStackTrace();
                    mView.closeLoading();

                    RxBus.getDefault().post(new NetworkErrorEvent(e, "ClassScheduleFragment"));
                    ToastUtils.showToast(e.getMessage());
                });
        // Registered here so that onDestroy can cancel a request still in flight.
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void start() {

    }
}
