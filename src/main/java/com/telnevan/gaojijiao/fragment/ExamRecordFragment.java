/*
 * Shows a refreshable list of exam records fetched from a URL given at creation. The presenter
 * loads the records and drives the empty and loading states through the view methods. The list
 * reloads on pull-to-refresh, on retry, on first lazy show, and when a continued exam returns the
 * refresh result. Row taps either continue an exam or open its result. The face-check type and
 * config are kept across recreation and passed on to the exam screen.
 */
package com.telnevan.gaojijiao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.exam.ExamBaseActivity;
import com.telnevan.gaojijiao.activity.exam.ExamPaperActivity;
import com.telnevan.gaojijiao.activity.exam.ExamResultActivity;
import com.telnevan.gaojijiao.adapter.ExamComprehensiveRecordListAdapter;
import com.telnevan.gaojijiao.adapter.ExamRecordListAdapter;
import com.telnevan.gaojijiao.base.BaseBackFragment;
import com.telnevan.gaojijiao.bean.FaceConfig;
import com.telnevan.gaojijiao.bean.exam.ExamRecord;
import com.telnevan.gaojijiao.contract.ExamRecordContract;
import com.telnevan.gaojijiao.presenter.ExamRecordListPresenter;
import com.telnevan.gaojijiao.utils.ToastUtils;
import com.telnevan.gaojijiao.view.LoadMoreRecyclerView;
import com.telnevan.gaojijiao.view.MultiStatusLayout;

public class ExamRecordFragment extends BaseBackFragment implements ExamRecordContract.View,
        ExamRecordListAdapter.ExamRecordListAdapterCallBack,
        ExamComprehensiveRecordListAdapter.ExamComprehensiveRecordListAdapterCallBack {


    /**
     * Event key passed to setRxSubscription together with the status layout.
     */
    public static final String RXBUS_EVENT_TYPE = "ExamRecordFragment";
    public static final String EXAM_RECORDS_URL = "EXAM_RECORDS_URL";
    private String recordsUrl = null;
    public static String FACE_TYPE = "FACE_TYPE";
    public static final String FACE_CONFIG = "FACE_CONFIG";


    /**
     * All three values go into the arguments; onCreate reads them back on first creation.
     */
    public static ExamRecordFragment newInstance(String url, String faceType, FaceConfig faceConfig) {
        ExamRecordFragment fragment = new ExamRecordFragment();
        Bundle args = new Bundle();

        args.putString(EXAM_RECORDS_URL, url);
        args.putString(FACE_TYPE, faceType);
        args.putSerializable(FACE_CONFIG, faceConfig);

        fragment.setArguments(args);
        return fragment;
    }

    private FaceConfig faceConfigBean;
    private String faceType;
    private Toolbar toolbar;
    private SwipeRefreshLayout swipe_refresh_layout;
    private LoadMoreRecyclerView recyclerView;
    private MultiStatusLayout multi_status_layout;
    private ExamRecordListAdapter mAdapter;
    private ExamRecordContract.Presenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh fragment reads its arguments, while a recreated one reads the same keys from the
        // state saved in onSaveInstanceState.
        if (savedInstanceState == null) {
            recordsUrl = getArguments().getString(EXAM_RECORDS_URL);
            faceType = getArguments().getString(FACE_TYPE);
            faceConfigBean = (FaceConfig) getArguments().getSerializable(FACE_CONFIG);
        } else {
            recordsUrl = savedInstanceState.getString(EXAM_RECORDS_URL);
            faceType = savedInstanceState.getString(FACE_TYPE);
            faceConfigBean = (FaceConfig) savedInstanceState.getSerializable(FACE_CONFIG);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(EXAM_RECORDS_URL, recordsUrl);
        outState.putString(FACE_TYPE, faceType);
        outState.putSerializable(FACE_CONFIG, faceConfigBean);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_exam_record, container, false);
        bindView(view);

        initToolbarNav(toolbar, "考试记录");

        multi_status_layout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshList();
            }
        });

        swipe_refresh_layout.setColorSchemeResources(R.color.primary);
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });

        // This fragment is the row callback, so row taps arrive at onClickContinueExam and
        // onClickResultExam.
        mAdapter = new ExamRecordListAdapter(getContext(), R.layout.fragment_exam_record_item, this);

        recyclerView.setLinearLayoutManager(true);
        recyclerView.setAdapter(mAdapter);

        // The instance is not kept here; mPresenter is set only through setPresenter, which
        // refreshList relies on.
        new ExamRecordListPresenter(this);

        setRxSubscription(RXBUS_EVENT_TYPE, multi_status_layout);

        return view;
    }

    /**
     * The first load waits until the fragment is lazily shown rather than running in onCreateView.
     */
    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);


        refreshList();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets the presenter release its work together with the view it reports to.
        if (mPresenter != null)
            mPresenter.onDestroy();
    }

    /**
     * The whole record goes to the adapter before its row list, so rows can use data shared by the
     * record.
     */
    @Override
    public void initView(ExamRecord examRecord) {
        mAdapter.setExamRecord(examRecord);
        mAdapter.setDatas(examRecord.records);
    }

    @Override
    public void showLoading() {
        if (multi_status_layout != null)
            multi_status_layout.showLoading();
    }

    @Override
    public void closeLoading() {
        if (multi_status_layout != null)
            multi_status_layout.stopLoading();
    }

    @Override
    public void onLoadEmpty() {
        if (multi_status_layout != null) {
            multi_status_layout.showEmpty();
            multi_status_layout.setEmptyContent("暂无考试记录");
        }
    }

    @Override
    public void setPresenter(ExamRecordContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onClickContinueExam(ExamRecord.RecordsBean record) {
        // The exam screen gets the continue URL, the title, the face type and config, and the
        // config's feedback when a config exists.
        Intent intent = new Intent(getActivity(), ExamPaperActivity.class);
        intent.putExtra("url", record.continueExamUrl); //继续考试地址
        intent.putExtra("examName", record.examTitle);
        intent.putExtra("faceType", faceType);
        intent.putExtra("data", faceConfigBean);

        if(faceConfigBean!=null){
            intent.putExtra("feedback", faceConfigBean.feedback);
        }
        // onActivityResult checks this request code to decide whether the list reloads on return.
        startActivityForResult(intent, CONTINUE_EXAM_REQUEST);

    }

    @Override
    public void onClickResultExam(ExamRecord.RecordsBean record) {
        Intent intent = new Intent(getActivity(), ExamResultActivity.class);
        intent.putExtra("url", record.studentViewPaperUrl); //查看试卷地址
        intent.putExtra("examName", record.examTitle);
        startActivity(intent);

    }

    @Override
    public void showToast(String message) {
        ToastUtils.showToast(message);
    }



    /**
     * Request code for continued exams, matched in onActivityResult.
     */
    private static final int CONTINUE_EXAM_REQUEST = 10001;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a continued exam that comes back with the refresh result code reloads the list;
        // other results leave it as it is.
        if (requestCode == CONTINUE_EXAM_REQUEST && resultCode == ExamBaseActivity.RESULT_CODE_REFRESH_EXAM) {
            refreshList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears the rows and asks the presenter for the records. The swipe spinner stops at once, so
     * loading progress shows only in the status layout. Nothing loads before bindView has found
     * the status layout.
     */
    private void refreshList() {


        if (multi_status_layout != null) {
            multi_status_layout.showContent();
            mAdapter.clear();
            mPresenter.loadRecordList(recordsUrl);
        }

        if (swipe_refresh_layout != null)
            swipe_refresh_layout.setRefreshing(false);
    }

    private void bindView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        multi_status_layout = view.findViewById(R.id.multi_status_layout);
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        toolbar = view.findViewById(R.id.toolbar);
    }
}
