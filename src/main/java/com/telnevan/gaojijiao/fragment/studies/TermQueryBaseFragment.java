/*
 * Shared base for screens that query data by class and semester. onCreateView binds the views and
 * calls initView and then initEvent; subclasses override initView and chain to super. loadData,
 * which subclasses supply, first runs from onLazyInitView and runs again on swipe refresh, on
 * retry, or when a semester is picked. Class and semester data come from the host
 * TermQueryBaseActivity. semesterId and isPopShowSemester are shared by the click handler, the
 * popup callbacks and updateTxtSemester, which picks the arrow icon by whether the popup is
 * dismissed.
 */
package com.telnevan.gaojijiao.fragment.studies;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allen.library.SuperTextView;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.studies.TermQueryBaseActivity;
import com.telnevan.gaojijiao.base.BaseBackFragment;
import com.telnevan.gaojijiao.bean.ClassAndSemester;
import com.telnevan.gaojijiao.utils.PopupWindowList;
import com.telnevan.gaojijiao.view.LoadMoreRecyclerView;
import com.telnevan.gaojijiao.view.MultiStatusLayout;

import java.util.List;

public abstract class TermQueryBaseFragment extends BaseBackFragment
{
	
	public SuperTextView txtSemester;
	public LoadMoreRecyclerView recyclerView;
	public MultiStatusLayout multi_status_layout;
	public Toolbar toolbar;
	public TextView txtClass;
	public SwipeRefreshLayout swipe_refresh_layout;
	/**
	 * Starts at 0 and keeps that value when the class has no default semester. initView sets it
	 * from the default semester and updateSemesterInfo from the picked one, and the popup uses it
	 * to tick the current item.
	 */
	protected int semesterId;
	/**
	 * Created on the first open and reused afterwards, so its callbacks are built once.
	 */
	private PopupWindowList<ClassAndSemester.SemesterInfo> popupWindowSemesterList;
	//是否显示学期弹出菜单
	private boolean isPopShowSemester = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// All subclasses use this one layout, so each must rely on the same view ids.
		View view = inflater.inflate(R.layout.fragment_class_schedule, container, false);
		recyclerView = view.findViewById(R.id.recyclerView);
		multi_status_layout = view.findViewById(R.id.multi_status_layout);
		toolbar = view.findViewById(R.id.toolbar);
		txtClass = view.findViewById(R.id.toolbar_title);
		swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
		txtSemester = view.findViewById(R.id.st_semester);

		// initView is virtual, so a subclass's version runs here, before initEvent adds the
		// listeners.
		initView();
		initEvent();
		return view;
		
	}
	
	@Override
	public void onLazyInitView(Bundle savedInstanceState) {
		super.onLazyInitView(savedInstanceState);
		//请求接口
		loadData();
	}
	
	protected void initView() {
		initToolbarNav(toolbar);
		swipe_refresh_layout.setColorSchemeResources(R.color.colorPrimary);
		multi_status_layout.setOnRetryClickListener((View v) -> {
			loadData();
		});

		//默认学期 获取班级信息中默认学期
		if(getMajorClass() == null || getMajorClass().getDefaultSemeter() == null) {
			// Returning early leaves the semester text and icons unset and semesterId at 0.
			return;
		} else {
			txtSemester.setCenterString(getMajorClass().getDefaultSemeter().name);
			//重新设置文字位置
			updateTxtSemester();
			semesterId = getMajorClass().getDefaultSemeter().id;
		}
	}
	
	protected void initEvent() {
		swipe_refresh_layout.setOnRefreshListener(() -> {
			swipe_refresh_layout.setRefreshing(false);
			//重新刷新数据
			loadData();
		});

		//弹出学期选择菜单
		txtSemester.setOnClickListener((view) -> {
			//如果有学期信息，才进人
			if (getMajorClass() != null && getMajorClass().semesters != null && getMajorClass().semesters.size() > 0 &&
				//isPopShowSemester代表弹出学期选择菜单的开关
				!isPopShowSemester) {
				//弹出学期选择菜单
				showSemesterList(getMajorClass().semesters);
			} else {
				// When the popup is flagged open, or there are no semesters, a click only clears
				// the flag, so the next click can open the list again.
				isPopShowSemester = false;
			}
			// Runs after either branch so the arrow matches whether the popup is now showing.
			updateTxtSemester();
		});
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		//当视图关闭的时候，关闭学期选择菜单
		if (popupWindowSemesterList != null) {
			// Dismisses the popup so it does not stay on screen after the view is gone.
			popupWindowSemesterList.dismissPop();
		}
		multi_status_layout.stopLoading();
	}
	
	/**
	 * 显示选择学期列表
	 *
	 * @param data
	 */
	protected void showSemesterList(List<ClassAndSemester.SemesterInfo> data) {
		// Built lazily because it needs the activity and the bound txtSemester.
		if (popupWindowSemesterList == null) {
			popupWindowSemesterList = new PopupWindowList<>(new PopupWindowList.PopupWindowListCallBack<ClassAndSemester.SemesterInfo>() {
				@Override
				public void onItemClick(int position, ClassAndSemester.SemesterInfo semesterInfo) {
					// Closes the popup and clears the flag before updateSemesterInfo triggers the
					// reload.
					popupWindowSemesterList.dismissPop();
					isPopShowSemester = false;
					updateSemesterInfo(semesterInfo);
				}
				
				@Override
				public void setItemContent(TextView textView, ClassAndSemester.SemesterInfo semesterInfo) {
					// Only the item whose id equals semesterId gets the tick icon at its end; all
					// others get none.
					textView.setText(semesterInfo.name);
					//菜单选择，比对学期id是不是一样的，选中显示√，否则不显示
					textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
					                                                         semesterId == semesterInfo.id ?
						                                                         getActivity().getResources().getDrawable(R.mipmap.ic_done) : null, null
					);
					
				}
				
				@Override
				public void onDismissCallback() {
					// Resets the arrow however the popup is closed.
					updateTxtSemester();
				}
			});
		}
		//调用显示列表
		popupWindowSemesterList.showList(getActivity(), txtSemester, data, -1, 5, true);
		// Set after showList, so the next click on txtSemester takes the clearing branch.
		isPopShowSemester = true;
	}
	
	/**
	 * 更新学期信息
	 *
	 * @param semesterInfo
	 */
	protected void updateSemesterInfo(ClassAndSemester.SemesterInfo semesterInfo) {
		//获取班级信息
		if (getMajorClass() != null && semesterInfo != null) {
			// Does nothing when the class or the picked semester is null; otherwise it stores the
			// id, updates the text and icon, and reloads.
			semesterId = semesterInfo.id;
			txtSemester.setCenterString(semesterInfo.name);
			updateTxtSemester();
			loadData();
		}
	}

	
	/**
	 * 更新学期文本显示
	 */
	protected void updateTxtSemester() {
		//显示左右图片供显示用
		Drawable rightIcon;
		// Shows the expand-more arrow when no popup exists yet or it is dismissed, and expand-less
		// while it is open.
		if (popupWindowSemesterList == null || popupWindowSemesterList.isDismissPop()) {
			rightIcon = getActivity().getResources().getDrawable(R.mipmap.ic_expand_more);
		} else {
			rightIcon = getActivity().getResources().getDrawable(R.mipmap.ic_expand_less);
		}
		Drawable leftIcon = getActivity().getDrawable(R.mipmap.icon_class_schedule);
		txtSemester.setDefaultDrawable(txtSemester.getCenterTextView(), leftIcon, rightIcon, 5, -1, -1);
	}
	
	protected abstract void loadData();
	
	/**
	 * 取得当前班级（当前年级下）
	 *
	 * @return
	 */
	protected ClassAndSemester.MajorClass getMajorClass() {
		// The host must be a TermQueryBaseActivity, or the cast throws; this is called repeatedly
		// and re-reads the host each time.
		return ((TermQueryBaseActivity) getActivity()).getMajorClass();
	}
	
	protected int getClassId() {
		if(getMajorClass() != null) {
			return getMajorClass().classid;
		} else {
			// A missing class is passed on to the presenter as -1.
			return -1;
		}
	}
}
