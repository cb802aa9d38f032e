/*
 * Lists the courseware of one class module, with pull-to-refresh and page-by-page loading.
 * onCreate reads the module info and its moduleCode, onCreateView builds the list, adapter, footer
 * and presenter, and onLazyInitView triggers the first onLoad. onLoad either starts the presenter
 * or shows a "cannot play" empty state, depending on the module source. The presenter then calls
 * back into initView for the first page, addData for later pages, onLoadAll once nothing is left,
 * and networkError on failure. The footer's state decides whether scrolling to the bottom requests
 * another page.
 */
package com.telnevan.gaojijiao.fragment.cws;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.adapter.CoursewarePlayAdapter;
import com.telnevan.gaojijiao.adapter.recycle.HeaderAndFooterWrapperAdapter;
import com.telnevan.gaojijiao.bean.ClassModuleInfo;
import com.telnevan.gaojijiao.bean.my_study.cws.Courseware;
import com.telnevan.gaojijiao.contract.CoursewarePlayContract;
import com.telnevan.gaojijiao.event.NetworkErrorEvent;
import com.telnevan.gaojijiao.fragment.StudyBaseFragment;
import com.telnevan.gaojijiao.listener.LoadMoreDataListener;
import com.telnevan.gaojijiao.presenter.CoursewarePlayPresenter;
import com.telnevan.gaojijiao.utils.AppUtils;
import com.telnevan.gaojijiao.view.LoadMoreRecyclerView;
import com.telnevan.gaojijiao.view.LoadMoreView;
import com.telnevan.gaojijiao.view.MultiStatusLayout;

import java.util.List;

//课件播放类。
public class CoursewarePlayFragmet extends StudyBaseFragment implements CoursewarePlayContract.View, LoadMoreDataListener {
    private static final String TAG = CoursewarePlayFragmet.class.getSimpleName();
    /**
     * Bus event type that setRxSubscription registers together with the status layout.
     */
    public static final String RXBUS_EVENT_TYPE = "CoursewarePlayFragmet";

    public MultiStatusLayout multi_status_layout;
    public LoadMoreRecyclerView recycle_view_courseware_play;
    public SwipeRefreshLayout swipeRefreshLayout;


    private ClassModuleInfo classModuleInfo;
    private CoursewarePlayContract.Presenter mPresenter;
    private CoursewarePlayAdapter mAdapter;
    private HeaderAndFooterWrapperAdapter mWrapperAdapter;
    private LoadMoreView mFoot;
    /**
     * Passed to the adapter along with the module info and its message.
     */
    private String moduleCode;
    public TextView textView;
    public View line;


    /**
     * The key "class_module_url" must match the key onCreate reads back.
     */
    public static CoursewarePlayFragmet newInstance(ClassModuleInfo classModuleInfo) {
        CoursewarePlayFragmet fragment = new CoursewarePlayFragmet();
        Bundle args = new Bundle();
        args.putSerializable("class_module_url", classModuleInfo);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        // onLoad needs mAdapter, mFoot and mPresenter, so this relies on onCreateView having
        // already run.
        super.onLazyInitView(savedInstanceState);

        onLoad();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        classModuleInfo = (ClassModuleInfo) getArguments().getSerializable("class_module_url");
        //从模块链接中解析 moduleCode。
        moduleCode = AppUtils.analysisURLCode(classModuleInfo.moduleUrl, "moduleCode");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_courseware_play, container, false);
        recycle_view_courseware_play = view.findViewById(R.id.recycle_view_courseware_play);
        multi_status_layout = view.findViewById(R.id.multi_status_layout);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        textView = view.findViewById(R.id.text);
        line = view.findViewById(R.id.line);
        setTextViewTime(textView, classModuleInfo.time);


        // The presenter is not kept here: mPresenter is assigned only through setPresenter, and
        // onLoad and loadMore use it without a null check.
        new CoursewarePlayPresenter(this, classModuleInfo.moduleUrl);
        mAdapter = new CoursewarePlayAdapter(getActivity(), moduleCode, classModuleInfo.message, classModuleInfo);
        // The wrapper lets the LoadMoreView sit as a footer below the courseware rows.
        mWrapperAdapter = new HeaderAndFooterWrapperAdapter(mAdapter);
        mFoot = new LoadMoreView(getContext());
        mWrapperAdapter.setFooterView(mFoot);

        recycle_view_courseware_play.setLinearLayoutManager(true);
        recycle_view_courseware_play.setAdapter(mWrapperAdapter);
        //根据无穷滚动作特殊处理。
        recycle_view_courseware_play.setLoadMoreListener(this);

        swipeRefreshLayout.setColorSchemeResources(R.color.primary);
        // The spinner is hidden at once, without waiting for the reload's response.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            onLoad();
            swipeRefreshLayout.setRefreshing(false);
        });

        multi_status_layout.setOnRetryClickListener(v -> onLoad());

        setRxSubscription(RXBUS_EVENT_TYPE, multi_status_layout);

        return view;

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops any loading indicator still running on the status layout when the view goes away.
        closeLoading();
    }

    @Override
    public void onDestroy() {
        // Presenter and adapter are released before the base class tears down.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }

        if (mAdapter != null) {
            mAdapter.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    public void initView(List<Courseware> data) {
        // Returns early when the view has not been created yet.
        if (multi_status_layout == null) {
            return;
        }

        multi_status_layout.showContent();

        mAdapter.setData(data);

        // Only initView puts the footer into the load-more state, so loadMore can fetch the next
        // page only after a first page has arrived.
        if (mFoot != null)
            mFoot.setLoadMore();
        data.clear();
    }

    @Override
    public void addData(List<Courseware> data) {
        if (mAdapter != null) {
            mAdapter.addAll(data);
        }
        data.clear();
    }

    @Override
    public void showLoading() {
        if (multi_status_layout != null) {
            multi_status_layout.showLoading();
        }
    }

    @Override
    public void closeLoading() {
        if (multi_status_layout != null) {
            multi_status_layout.stopLoading();
        }
    }

    @Override
    public void onLoadAll() {
        if (mFoot != null)
            mFoot.setLoadEnd();

        if (multi_status_layout != null && mAdapter != null) {
            if (mAdapter.getDatas() == null || mAdapter.getDatas().isEmpty())
                multi_status_layout.showEmpty();
        }
    }

    @Override
    public void setPresenter(CoursewarePlayContract.Presenter presenter) {
        mPresenter = presenter;
    }


    @Override
    public void loadMore() {
        //仅在底部处于可加载更多状态时请求下一页
        if (mFoot.getLoadType() == 0)
            mPresenter.onLoadMore();
    }

    @Override
    public void networkError(NetworkErrorEvent event, MultiStatusLayout multi_status_layout) {
        super.networkError(event, multi_status_layout);
        closeLoading();
        mFoot.setLoadEmpty();
    }

    /**
     * source 为空或为 HXDD 时加载课件，否则显示不可播放的提示。
     */
    private void onLoad() {
        String source = classModuleInfo.source;
        if (TextUtils.isEmpty(source) || "HXDD".equals(source)) {
            // The list and footer are reset before presenter.start, so a refresh or retry rebuilds
            // from an empty list instead of appending. For example, source "" or "HXDD" loads,
            // while any other source shows the module message.
            mAdapter.clear();
            mFoot.setLoadEmpty();
            mPresenter.start();
        }
        else {
            multi_status_layout.setEmptyContent(classModuleInfo.message);
            multi_status_layout.setEmptyImage(R.mipmap.bg_cannot_play);
            multi_status_layout.showEmpty();
            // The divider is hidden whenever the not-playable state is shown.
            line.setVisibility(View.GONE);
        }

    }
}
