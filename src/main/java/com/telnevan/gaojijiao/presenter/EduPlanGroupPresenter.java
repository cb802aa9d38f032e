/*
 * Drives the teaching-plan group list for a class. initRecycleView builds the adapter and forwards
 * clicks to the view as a bare position, so the view resolves the item itself. onLoadData clears
 * the adapter, fetches the groups for a class id and, on the Android main thread, fills the
 * adapter and passes the same list to the view through resultOnLoadData. Load subscriptions are
 * kept in one CompositeSubscription that onDestroy cancels, after which the adapter reference is
 * dropped. initRecycleView has to be called first, because onLoadData uses the adapter without
 * creating it.
 */
package com.telnevan.gaojijiao.presenter;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.telnevan.gaojijiao.adapter.EduPlanGroupAdapter;
import com.telnevan.gaojijiao.contract.EduPlanGroupContract;
import com.telnevan.gaojijiao.event.NetworkErrorEvent;
import com.telnevan.gaojijiao.model.EduPlanGroupModel;
import com.telnevan.gaojijiao.utils.RxBus;
import com.telnevan.gaojijiao.utils.ToastUtils;
import com.telnevan.gaojijiao.view.LoadMoreRecyclerView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 教学计划分组 Presenter 层
 */
public class EduPlanGroupPresenter implements EduPlanGroupContract.Presenter {

    private EduPlanGroupContract.View mView;
    private EduPlanGroupModel mModel;
    private EduPlanGroupAdapter mEduPlanGroupAdapter;
    private CompositeSubscription mCompositeSubscription;

    public EduPlanGroupPresenter(EduPlanGroupContract.View view) {
        this.mView = view;
        mView.setPresenter(this);
        mModel = new EduPlanGroupModel();
        mCompositeSubscription = new CompositeSubscription();
    }

    @Override
    public void onDestroy() {
        // Guarded so that a repeated onDestroy does not unsubscribe or null the composite twice.
        if (mCompositeSubscription != null && !mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
            mCompositeSubscription = null;
        }
        if (mEduPlanGroupAdapter != null) {
            mEduPlanGroupAdapter = null;
        }
    }

    @Override
    public void initRecycleView(LoadMoreRecyclerView recyclerView) {
        mEduPlanGroupAdapter = new EduPlanGroupAdapter(recyclerView.getContext());
        mEduPlanGroupAdapter.setOnItemClickListener((position, view, holder) -> {
            // Only the position is sent, unlike the class schedule screen, which sends the item's
            // data.
            mView.OnItemClickListener(position);
        });
        recyclerView.setAdapter(mEduPlanGroupAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }
    @Override
    public void onLoadData(int classId) {
        // Clearing first means a null or failed result leaves an empty list rather than groups
        // from an earlier class.
        mEduPlanGroupAdapter.clear();
        Subscription subscription = mModel.onLoadEduPLanData(classId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(eduPlanGroupList -> {
                    if(eduPlanGroupList != null){
                        mEduPlanGroupAdapter.setData(eduPlanGroupList);
                        // The view receives the list itself as well, because on this screen the
                        // content state is driven by resultOnLoadData rather than a separate
                        // show-content call.
                        mView.resultOnLoadData(eduPlanGroupList);
                    }else {
                        // With the adapter just cleared, a null list normally leads to the empty
                        // state.
                        if (mEduPlanGroupAdapter == null || mEduPlanGroupAdapter.getDatas() == null || mEduPlanGroupAdapter.getDatas().isEmpty())
                            mView.onLoadEmpty();
                    }
                }, (Throwable e) -> {
                    // Errors close loading, post a NetworkErrorEvent tagged with this fragment's
                    // name on RxBus and toast the message; IllegalStateException is not printed.
                    if (!(e instanceof IllegalStateException)) e.printStackTrace();
                    mView.closeLoading();

                    RxBus.getDefault().post(new NetworkErrorEvent(e, "EduPlanGroupFragment"));
                    ToastUtils.showToast(e.getMessage());
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void start() {

    }
}
