/*
 * Shows a class timetable for one semester by plugging ClassSchedulePresenter into
 * TermQueryBaseFragment. The base class builds the views and the semester picker. This class sets
 * the title, gives the RecyclerView to the presenter, and asks it to load data for the current
 * class id and semesterId.
 */
package com.telnevan.gaojijiao.fragment.studies;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.bean.studies.ClassScheduleData;
import com.telnevan.gaojijiao.contract.TermQueryBaseContract;
import com.telnevan.gaojijiao.presenter.ClassSchedulePresenter;
import com.telnevan.gaojijiao.view.MultiStatusLayout;

public class ClassScheduleFragment extends TermQueryBaseFragment
    implements TermQueryBaseContract.View<ClassScheduleData>
{
	
	public static final String RXBUS_EVENT_TYPE = "ClassScheduleFragment";
	
	private TermQueryBaseContract.Presenter mPresenter;
	
	public static ClassScheduleFragment newInstance() {
		return new ClassScheduleFragment();
	}
	
	@Override
	protected void initView() {
		new ClassSchedulePresenter(this);
		super.initView();
		setRxSubscription(RXBUS_EVENT_TYPE, multi_status_layout);
		txtClass.setText(getString(R.string.class_schedule));
		mPresenter.initRecycleView(recyclerView);
	}
	
	@Override
	protected void loadData() {
		// getClassId returns -1 when the host has no class, and semesterId stays 0 until a default
		// or picked semester sets it.
		mPresenter.onLoadData(getClassId(), semesterId);
	}
	
	@Override
	public void setPresenter(TermQueryBaseContract.Presenter presenter) {
		mPresenter = presenter;
	}
	
	@Override
	public void onLoadEmpty() {
		if (multi_status_layout != null)
			multi_status_layout.showEmpty();
	}
	
	@Override
	public void showContentView() {
		if (multi_status_layout != null) {
			int viewStatus = multi_status_layout.getViewStatus();
			// Switches only when the layout is not already in the content state.
			if (viewStatus != MultiStatusLayout.STATUS_CONTENT) {
				multi_status_layout.showContent();
			}
		}
	}
	
	@Override
	public void OnItemClickListener(ClassScheduleData classScheduleData) {
	}
}
