/*
 * Lists retake courses for the class currently selected in MainActivity through an MVP presenter
 * that calls back into onLoadEmpty or resultOnLoadData. Nothing loads on creation. refreshData
 * runs only on a GetClassIdEvent, on a ForceSubmitEvent from RxBus, or on pull-to-refresh.
 * Subscriptions are registered under fixed keys in initEvent and removed by the same keys in
 * onDestroyView. After a non-empty result, the exam server URL is set from the first model of the
 * first bean.
 */
package com.telnevan.gaojijiao.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.MainActivity;
import com.telnevan.gaojijiao.adapter.RetakeAdapter;
import com.telnevan.gaojijiao.base.BaseMainFragment;
import com.telnevan.gaojijiao.bean.ClassAndSemester;
import com.telnevan.gaojijiao.bean.retake.RetakeBean;
import com.telnevan.gaojijiao.contract.RetakeContract;
import com.telnevan.gaojijiao.event.ForceSubmitEvent;
import com.telnevan.gaojijiao.event.GetClassIdEvent;
import com.telnevan.gaojijiao.presenter.RetakePresenter;
import com.telnevan.gaojijiao.utils.GaoJiJaoSharedPreferences;
import com.telnevan.gaojijiao.utils.RxBus;
import com.telnevan.gaojijiao.utils.Urls;
import com.telnevan.gaojijiao.view.LoadMoreRecyclerView;
import com.telnevan.gaojijiao.view.MultiStatusLayout;

import java.util.List;

/**
 * 重修
 */
public class RetakeFragment extends BaseMainFragment implements RetakeContract.View {
    public LoadMoreRecyclerView recyclerView;
    public MultiStatusLayout multi_status_layout;
    public SwipeRefreshLayout swipe_refresh_layout;
    private RetakeAdapter retakeAdapter;
    /**
     * Assigned only through setPresenter. refreshData calls it directly, so it must be set before
     * any event or refresh arrives.
     */
    private RetakeContract.Presenter mPresenter;
    public Toolbar toolbar;
    public TextView txtClass;
    private String classId;

    public static RetakeFragment newInstance() {
        return new RetakeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_retake, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        multi_status_layout = view.findViewById(R.id.multi_status_layout);
        toolbar = view.findViewById(R.id.toolbar);
        txtClass = view.findViewById(R.id.toolbar_title);
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setColorSchemeResources(R.color.colorPrimary);
        initView();
        initEvent();
        return view;
    }

    private void initView() {

        // The toolbar title is read once from KEY_TAB_INFO and is not updated on refresh.
        txtClass.setText(GaoJiJaoSharedPreferences.getValue("KEY_TAB_INFO"));

        retakeAdapter = new RetakeAdapter(getActivity());

        recyclerView.setLinearLayoutManager(false);
        recyclerView.setAdapter(retakeAdapter);

        multi_status_layout.setEmptyContent("暂无课程");
        multi_status_layout.setEmptyImage(R.mipmap.empty_retake);

        new RetakePresenter(this);

    }

    private void initEvent() {

        // The keys passed to addSubscription must match the ones passed to unSubscribe in
        // onDestroyView, or the subscriptions outlive the view.
        RxBus.getDefault().addSubscription(
                ClassListFragment.RX_GET_CLASS_ID,
                RxBus.getDefault()
                        .toObserverable(GetClassIdEvent.class)
                        .subscribe(
                                getClassIdEvent -> {
                                    refreshData();
                                }
                        ));

        RxBus.getDefault().addSubscription(
                "ForceSubmitEvent",
                RxBus.getDefault()
                        .toObserverable(ForceSubmitEvent.class)
                        .subscribe(
                                forceSubmitEvent -> {
                                    refreshData();
                                }
                        ));

        // The spinner is stopped right away instead of after the load finishes, and any further
        // progress is left to the status layout.
        swipe_refresh_layout.setOnRefreshListener(
                () -> {
                    swipe_refresh_layout.setRefreshing(false);
                    refreshData();
                }
        );

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void refreshData() {
        // Reset first so that, when no class is selected, the adapter and presenter get "" rather
        // than the previous id.
        classId = ""; //初始化
        // Bus events can arrive while the fragment is detached. Without this guard, the
        // MainActivity cast would fail on a null activity.
        if (getActivity() == null) {
            return;
        }

        ClassAndSemester.MajorClass majorClass = ((MainActivity) getActivity()).getMajorClass();
        if (majorClass != null) {
            // For example, classid 7 becomes "7". The adapter gets the same id as the request.
            classId = "" + majorClass.classid;  //设置班级ID
        }

        retakeAdapter.setClassId(classId);

        mPresenter.onLoadData(classId);

    }

    @Override
    public void onDestroyView() {
        // The adapter is released before the view goes away, and the bus subscriptions are dropped
        // so events no longer reach this view.
        retakeAdapter.destroy();
        super.onDestroyView();
        //解除消息订阅
        RxBus.getDefault().unSubscribe(ClassListFragment.RX_GET_CLASS_ID);
        RxBus.getDefault().unSubscribe("ForceSubmitEvent");
    }

    @Override
    public void onLoadEmpty() {
        // Each result callback checks the layout for null, so a result that arrives before the
        // view exists is dropped.
        if (multi_status_layout != null) {
            multi_status_layout.stopLoading();
            multi_status_layout.showEmpty();
        }
    }

    @Override
    public void resultOnLoadData(List<RetakeBean> retakeBeanList) {
        if (multi_status_layout != null) {
            multi_status_layout.stopLoading();
            multi_status_layout.showContent();
            // The list is replaced rather than appended. A null list is passed on to addAll
            // unchanged.
            retakeAdapter.clear();
            retakeAdapter.addAll(retakeBeanList);

            // Each link in the chain is checked so that an empty list, a null first bean, or a
            // null or empty modelList leaves the exam server URL as it was.
            if (retakeBeanList != null && retakeBeanList.size() > 0 && retakeBeanList.get(0) != null && retakeBeanList.get(0).modelList != null &&
                    retakeBeanList.get(0).modelList.size() > 0) {
                Urls.changeExamServerUrl(retakeBeanList.get(0).modelList.get(0).eUrl);
            }

        }
    }

    @Override
    public void setPresenter(RetakeContract.Presenter presenter) {
        this.mPresenter = presenter;
    }
}
