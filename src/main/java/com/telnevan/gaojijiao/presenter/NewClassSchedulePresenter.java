/*
 * Loads a class schedule for a class and term from TermQueryModel and shows it in a
 * LoadMoreRecyclerView through NewClassScheduleAdapter. initRecycleView creates the adapter, so it
 * must run before onLoadData, which clears and then fills that adapter. Errors are broadcast on
 * RxBus as a NetworkErrorEvent and shown as a toast. onDestroy unsubscribes the shared composite
 * and releases the adapter.
 */
package com.telnevan.gaojijiao.presenter;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.telnevan.gaojijiao.adapter.NewClassScheduleAdapter;
import com.telnevan.gaojijiao.bean.studies.NewClassScheduleBean;
import com.telnevan.gaojijiao.contract.TermQueryBaseContract;
import com.telnevan.gaojijiao.event.NetworkErrorEvent;
import com.telnevan.gaojijiao.model.TermQueryModel;
import com.telnevan.gaojijiao.utils.RxBus;
import com.telnevan.gaojijiao.utils.ToastUtils;
import com.telnevan.gaojijiao.view.LoadMoreRecyclerView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class NewClassSchedulePresenter implements TermQueryBaseContract.Presenter {

    private TermQueryBaseContract.View mView;
    private NewClassScheduleAdapter mClassScheduleAdapter;

    private CompositeSubscription mCompositeSubscription;
    private TermQueryModel mModel;


    public NewClassSchedulePresenter(TermQueryBaseContract.View view) {
        this.mView = view;
        this.mView.setPresenter(this);
        this.mModel = new TermQueryModel();
        this.mCompositeSubscription = new CompositeSubscription();
    }

    @Override
    public void start() {

    }

    @Override
    public void onDestroy() {
        if (mCompositeSubscription != null && !mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
            mCompositeSubscription = null;
        }
        if (mClassScheduleAdapter != null){
            mClassScheduleAdapter = null;
        }
    }

    @Override
    public void initRecycleView(LoadMoreRecyclerView rv) {
        mClassScheduleAdapter = new NewClassScheduleAdapter(rv.getContext());
        // Records which child view was tapped in the item's bean before handing the bean to the
        // view, so one callback serves every clickable part of a row.
        mClassScheduleAdapter.setOnItemClickListener((position,view,holder)->{
            NewClassScheduleBean dataBean = mClassScheduleAdapter.getItemData(position);
            dataBean.clickViewId = view.getId();
            mView.OnItemClickListener(dataBean);
        });
        rv.setAdapter(mClassScheduleAdapter);
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
    }


    @Override
    public void onLoadData(int classId, int termId) {
        // Clears old rows before the request so a previous class or term is not shown while the
        // new one loads.
        mClassScheduleAdapter.clear();
        Subscription subscribe = mModel.onLoadNewClassScheduleData(classId, termId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // Null or empty results switch the view to its empty state instead of the
                    // content.
                    if (list != null && list.size() > 0) {
                        mClassScheduleAdapter.setData(list);
                        mView.showContentView();
                    } else {
                        mView.onLoadEmpty();
                    }
                }, e -> {
                    if (!(e instanceof IllegalStateException)){
                        e.printStackTrace();
                    }
                    mView.closeLoading();
                    // The event carries a fragment tag so listeners can tell which screen failed.
                    RxBus.getDefault().post(new NetworkErrorEvent(e, "NewClassScheduleFragment"));
                    ToastUtils.showToast(e.getMessage());
                });
        mCompositeSubscription.add(subscribe);
    }
}
