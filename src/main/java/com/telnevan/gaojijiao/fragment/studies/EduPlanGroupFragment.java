/*
 * Shows the top level of a teaching plan for the class held by the host EduPlanActivity.
 * onCreateView binds the views, then initView creates EduPlanGroupPresenter, sets up the toolbar
 * and hands the RecyclerView to the presenter. The first request runs in onLazyInitView, and later
 * ones run on swipe refresh or the retry button. Loaded results are stored on the activity before
 * the status layout switches to content, and tapping an item pushes EduPlanFragment with that
 * item's index.
 */
package com.telnevan.gaojijiao.fragment.studies;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.studies.EduPlanActivity;
import com.telnevan.gaojijiao.base.BaseBackFragment;
import com.telnevan.gaojijiao.bean.studies.EduPlanData;
import com.telnevan.gaojijiao.contract.EduPlanGroupContract;
import com.telnevan.gaojijiao.presenter.EduPlanGroupPresenter;
import com.telnevan.gaojijiao.view.LoadMoreRecyclerView;
import com.telnevan.gaojijiao.view.MultiStatusLayout;

import java.util.List;

/**
 * 教学计划 群显示（最外）
 */

public class EduPlanGroupFragment extends BaseBackFragment
    implements EduPlanGroupContract.View
{
	
	public static final String RXBUS_EVENT_TYPE = "EduPlanGroupFragment";
	public LoadMoreRecyclerView recyclerView;
	public MultiStatusLayout multi_status_layout;
	public Toolbar toolbar;
	public TextView txtClass;
	public SwipeRefreshLayout swipe_refresh_layout;
	/**
	 * Assigned only through setPresenter; initView and loadData both assume it is already set.
	 */
	private EduPlanGroupContract.Presenter mPresenter;
	
	public static EduPlanGroupFragment newInstance() {
		return new EduPlanGroupFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_edu_plan_group, container, false);
		recyclerView = view.findViewById(R.id.recyclerView);
		multi_status_layout = view.findViewById(R.id.multi_status_layout);
		toolbar = view.findViewById(R.id.toolbar);
		txtClass = view.findViewById(R.id.toolbar_title);
		swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
		
		// initView must run after the findViewById calls above, because it uses every bound view;
		// initEvent then adds the refresh listener.
		initView();
		initEvent();
		return view;
		
	}
	
	@Override
	public void onLazyInitView(Bundle savedInstanceState) {
		// The first load happens here rather than in onCreateView, so the views and presenter
		// already exist when the request starts.
		super.onLazyInitView(savedInstanceState);
		//请求接口
		loadData();
	}
	
	private void initView() {
		new EduPlanGroupPresenter(this);
		setRxSubscription(RXBUS_EVENT_TYPE, multi_status_layout);
		initToolbarNav(toolbar);
		txtClass.setText(getString(R.string.edu_plan));
		mPresenter.initRecycleView(recyclerView);
		swipe_refresh_layout.setColorSchemeResources(R.color.colorPrimary);
		multi_status_layout.setOnRetryClickListener((View v) -> {
			loadData();
		});
	}
	
	private void initEvent() {
		swipe_refresh_layout.setOnRefreshListener(() -> {
			// The refresh spinner is stopped at once instead of when the data arrives.
			swipe_refresh_layout.setRefreshing(false);
			//重新刷新数据
			loadData();
		});
	}
	
	private void loadData() {
		// The host must be an EduPlanActivity; any other host throws ClassCastException, and a
		// detached fragment with a null activity throws NullPointerException.
		mPresenter.onLoadData(((EduPlanActivity) getActivity()).getClassId());
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onLoadEmpty() {
		if (multi_status_layout != null)
			multi_status_layout.showEmpty();
	}
	
	/**
	 * Hands the list to the activity first, then shows content; the status switch is skipped when
	 * the view is gone or already showing content.
	 */
	@Override
	public void resultOnLoadData(List<EduPlanData> list) {
		((EduPlanActivity) getActivity()).setEduPlanDataList(list);
		if (multi_status_layout != null) {
			int viewStatus = multi_status_layout.getViewStatus();
			if (viewStatus != MultiStatusLayout.STATUS_CONTENT) {
				multi_status_layout.showContent();
			}
		}
	}
	
	/**
	 * Opens EduPlanFragment on top of this one, passing the index of the tapped item.
	 */
	@Override
	public void OnItemClickListener(int index) {
		//进入教学计划（内层）
		start(EduPlanFragment.newInstance(index));
	}
	
	@Override
	public void setPresenter(EduPlanGroupContract.Presenter presenter) {
		mPresenter = presenter;
	}
}
