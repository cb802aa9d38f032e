/*
 * Shows one group of the teaching plan that the hosting EduPlanActivity already holds, picked by
 * the index that newInstance stores in the arguments. onCreateView looks the group up in the
 * activity's list, titles the toolbar with its course type name and hands its course list to an
 * EduPlanAdapter, switching to the empty state when that list is null or empty.
 */
package com.telnevan.gaojijiao.fragment.studies;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.studies.EduPlanActivity;
import com.telnevan.gaojijiao.adapter.EduPlanAdapter;
import com.telnevan.gaojijiao.base.BaseBackFragment;
import com.telnevan.gaojijiao.bean.studies.EduPlanData;
import com.telnevan.gaojijiao.view.LoadMoreRecyclerView;
import com.telnevan.gaojijiao.view.MultiStatusLayout;

/**
 * 教学计划 一组的课程（内层），数据取自 EduPlanActivity 已加载的分组
 */
public class EduPlanFragment extends BaseBackFragment {

	/**
	 * The index lives in the arguments rather than a field, so it survives the fragment being
	 * recreated.
	 */
	public static EduPlanFragment newInstance(int index) {
		Bundle args = new Bundle();
		args.putInt("index", index);
		EduPlanFragment fragment = new EduPlanFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_edu_plan_group, container, false);
		// Throws if the host is not EduPlanActivity or its list has no element at this index, so
		// the group list must be loaded before this fragment is shown.
		EduPlanData eduPlanData = ((EduPlanActivity) getActivity()).getEduPlanDataList().get(getArguments().getInt("index"));
		initToolbarNav(view.findViewById(R.id.toolbar));
		((TextView) view.findViewById(R.id.toolbar_title)).setText(eduPlanData.courseTypeName);
		view.findViewById(R.id.swipe_refresh_layout).setEnabled(false);
		LoadMoreRecyclerView recyclerView = view.findViewById(R.id.recyclerView);
		recyclerView.setLinearLayoutManager(false);
		EduPlanAdapter adapter = new EduPlanAdapter(getContext());
		recyclerView.setAdapter(adapter);
		adapter.setData(eduPlanData.courseList);
		// For a group with an empty courseList the adapter gets no rows and the empty status is
		// shown in their place.
		if (eduPlanData.courseList == null || eduPlanData.courseList.isEmpty()) {
			((MultiStatusLayout) view.findViewById(R.id.multi_status_layout)).showEmpty();
		}
		return view;
	}
}
