/*
 * Shows exam scores for one semester by plugging ScoreQueryPresenter into TermQueryBaseFragment.
 * The base class provides the views, the semester picker and the reload triggers. This class
 * titles the screen, gives the RecyclerView to the presenter, and requests data for the host's
 * class id and the selected semesterId.
 */
package com.telnevan.gaojijiao.fragment.studies;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.bean.studies.ScoreQueryData;
import com.telnevan.gaojijiao.contract.TermQueryBaseContract;
import com.telnevan.gaojijiao.presenter.ScoreQueryPresenter;
import com.telnevan.gaojijiao.view.MultiStatusLayout;

public class ScoreQueryFragment extends TermQueryBaseFragment
    implements TermQueryBaseContract.View<ScoreQueryData>
{
	
	public static final String RXBUS_EVENT_TYPE = "ScoreQueryFragment";
	
	private TermQueryBaseContract.Presenter mPresenter;
	
	public static ScoreQueryFragment newInstance() {
		return new ScoreQueryFragment();
	}
	
	@Override
	protected void initView() {
		new ScoreQueryPresenter(this);
		super.initView();
		setRxSubscription(RXBUS_EVENT_TYPE, multi_status_layout);
		txtClass.setText(getString(R.string.score_query));
		mPresenter.initRecycleView(recyclerView);
	}
	
	@Override
	protected void loadData() {
		// Passes -1 as the class id when there is no class, and semesterId is 0 until one is
		// chosen.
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
			// Avoids calling showContent again when content is already visible.
			if (viewStatus != MultiStatusLayout.STATUS_CONTENT) {
				multi_status_layout.showContent();
			}
		}
	}
	
	@Override
	public void OnItemClickListener(ScoreQueryData scoreQueryData) {
	
	}
	
}
