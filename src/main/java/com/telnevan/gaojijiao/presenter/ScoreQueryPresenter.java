/*
 * Drives a score list: initRecycleView builds a ScoreQueryAdapter and wires item clicks to the
 * View, and onLoadData then fills that adapter from TermQueryModel's observable on the main
 * thread. initRecycleView must be called before onLoadData, because every load starts by clearing
 * the adapter. A non-null result replaces the adapter data and shows the content; a null result
 * shows the empty state only when the adapter holds nothing; an error closes the loading view and
 * posts a NetworkErrorEvent on RxBus. onDestroy cancels all load subscriptions and drops the
 * adapter.
 */
package com.telnevan.gaojijiao.presenter;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.telnevan.gaojijiao.adapter.ScoreQueryAdapter;
import com.telnevan.gaojijiao.contract.TermQueryBaseContract;
import com.telnevan.gaojijiao.event.NetworkErrorEvent;
import com.telnevan.gaojijiao.model.TermQueryModel;
import com.telnevan.gaojijiao.utils.RxBus;
import com.telnevan.gaojijiao.view.LoadMoreRecyclerView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 成绩查询的PresenterImpl类<br>
 * 主要获取model层的数据，并通过presenter转发给View层
 */

public class ScoreQueryPresenter implements TermQueryBaseContract.Presenter {

    private TermQueryBaseContract.View mView;
    private TermQueryModel mModel;
    private CompositeSubscription mCompositeSubscription;
    /**
     * Created in initRecycleView, read by every load and every click, and set to null in
     * onDestroy.
     */
    private ScoreQueryAdapter mScoreQueryAdapter;

    public ScoreQueryPresenter(TermQueryBaseContract.View view) {
        mView = view;
        view.setPresenter(this);
        mModel = new TermQueryModel();
        mCompositeSubscription = new CompositeSubscription();

    }

    @Override
    public void onDestroy() {
        //取消订阅
        if (mCompositeSubscription != null && !mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
            mCompositeSubscription = null;
        }
        if (mScoreQueryAdapter != null) {
            mScoreQueryAdapter = null;
        }
    }


    @Override
    public void initRecycleView(LoadMoreRecyclerView recyclerView) {
        mScoreQueryAdapter = new ScoreQueryAdapter(recyclerView.getContext());

        // The listener hands the View the data item at the clicked position rather than the
        // position itself.
        mScoreQueryAdapter.setOnItemClickListener((position, view, holder) ->
                mView.OnItemClickListener(mScoreQueryAdapter.getItemData(position)));

        recyclerView.setAdapter(mScoreQueryAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }

    @Override
    public void start() {
    }

    /**
     * 成绩查询的数据
     */
    @Override
    public void onLoadData(int classId, int term) {
        //先清除数据
        mScoreQueryAdapter.clear();

        Subscription subscription = mModel.onLoadScoreQueryData(classId, term)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(scoreQueryList -> {
                            if (scoreQueryList != null) {
                                //有数据时移除加载页
                                mScoreQueryAdapter.setData(scoreQueryList);
                                mView.showContentView();
                            } else {//数据为null则显示为空状态界面
                                // The adapter was cleared when this load began, so the empty state
                                // shows unless another load has filled it since.
                                if (mScoreQueryAdapter == null ||
                                        mScoreQueryAdapter.getDatas() == null ||
                                        mScoreQueryAdapter.getDatas().isEmpty()) {//适配器为null或者没有数据，则显示空状态界面
                                    mView.onLoadEmpty();
                                }
                            }
                        }
                        , error -> {
                            if (!(error instanceof IllegalStateException))
                                error.printStackTrace();

                            mView.closeLoading();
                            // The error is not shown here; it is broadcast as a NetworkErrorEvent
                            // tagged "ScoreQueryFragment", so an RxBus subscriber for that event
                            // presents it.
                            RxBus.getDefault().post(new NetworkErrorEvent(error, "ScoreQueryFragment"));
                        });
        mCompositeSubscription.add(subscription);

    }
}
