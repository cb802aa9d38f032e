/*
 * Shows one Q&A room's questions as a list with pull-to-refresh and load-more, and lets the user
 * ask a new question by voice, video or text. onCreate pairs the fragment with a
 * QuestionAnswerListPresenter and reads the room URL. Lazy init, retry and pull-to-refresh all go
 * through onLoad, which clears the list and restarts the presenter. The presenter answers through
 * the View callbacks: initView fills the first page and sets roomId, addData appends later pages,
 * and onLoadAll marks the end. roomId decides whether the floating action menu is shown, and
 * onActivityResult turns finished child screens into a presenter refresh.
 */
package com.telnevan.gaojijiao.fragment.qa;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.qa.AddQuestionActivity;
import com.telnevan.gaojijiao.activity.qa.QuestionAnswerActivity;
import com.telnevan.gaojijiao.activity.qa.RecordAudioActivity;
import com.telnevan.gaojijiao.adapter.QuestionAnswerAdapter;
import com.telnevan.gaojijiao.adapter.recycle.HeaderAndFooterWrapperAdapter;
import com.telnevan.gaojijiao.base.BaseApplication;
import com.telnevan.gaojijiao.base.BaseFragment;
import com.telnevan.gaojijiao.bean.qa.QAModule;
import com.telnevan.gaojijiao.bean.qa.Question;
import com.telnevan.gaojijiao.contract.QuestionAnswerContractList;
import com.telnevan.gaojijiao.event.NetworkErrorEvent;
import com.telnevan.gaojijiao.listener.LoadMoreDataListener;
import com.telnevan.gaojijiao.listener.OnItemClickListener;
import com.telnevan.gaojijiao.presenter.QuestionAnswerListPresenter;
import com.telnevan.gaojijiao.utils.AppUtils;
import com.telnevan.gaojijiao.view.LoadMoreRecyclerView;
import com.telnevan.gaojijiao.view.LoadMoreView;
import com.telnevan.gaojijiao.view.MultiStatusLayout;
import com.telnevan.kotlin.view.popup.XpopupUtils;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;

/**
 * Serves as the presenter's view, the list's load-more listener and the row click listener, and
 * initEvent wires up all three roles.
 */
public class QuestionAnswerListFragment extends BaseFragment implements QuestionAnswerContractList.View, LoadMoreDataListener, OnItemClickListener {

    /**
     * newInstance stores the room URL in the arguments under this key, and onCreate reads it back.
     */
    public static final String URL_KEY = "url_key";
    /**
     * Subscription key passed to setRxSubscription together with multi_status_layout in
     * onCreateView.
     */
    public static final String RXBUS_EVENT_TYPE = "QuestionAnswerListFragment";
    public LoadMoreRecyclerView recycle_view_qa;
    public FloatingActionButton action_voice;
    public FloatingActionButton action_video;
    public FloatingActionButton action_edit;
    public FloatingActionButton action_top;
    public FloatingActionMenu main_fab_menu;
    public SwipeRefreshLayout swipeLayout;

    public MultiStatusLayout multi_status_layout;

    private QuestionAnswerAdapter mAdapter;
    private HeaderAndFooterWrapperAdapter mWrapperAdapter;
    private QuestionAnswerContractList.Presenter mPresenter;
    private LoadMoreView mFoot;
    private String mUrl;
    /**
     * Parsed from mUrl once in onCreate and handed to the presenter through getRoomCode.
     */
    private String roomCode;
    /**
     * Output location given to the camera app by the video action, read back in onActivityResult
     * when the returned intent has no matching path, then cleared.
     */
    private Uri mVideoUri;
    /**
     * Null until initView receives a QAModule. While it is null, every ask action shows a toast
     * instead of opening an editor, and initView and onLoadAll hide the action menu.
     */
    private String roomId;


    /**
     * Passes the URL through the arguments bundle so it survives fragment re-creation. onCreate
     * calls getArguments() without a null check, so the fragment must be built through this
     * factory.
     */
    public static QuestionAnswerListFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(URL_KEY, url);
        QuestionAnswerListFragment fragment = new QuestionAnswerListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter instance is not kept here, because mPresenter is only assigned in
        // setPresenter. onLoad, loadMore and onActivityResult use mPresenter without a null check,
        // so it must be set before any of them runs.
        new QuestionAnswerListPresenter(this);
        mUrl = getArguments().getString(URL_KEY);
        // Pulls the "roomCode" value out of the URL via AppUtils.analysisURLCode and caches it for
        // getRoomCode.
        roomCode = AppUtils.analysisURLCode(mUrl, "roomCode");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_question_answer, container, false);
        recycle_view_qa = view.findViewById(R.id.recycle_view_qa);
        action_voice = view.findViewById(R.id.action_voice);
        action_video = view.findViewById(R.id.action_video);
        action_edit = view.findViewById(R.id.action_edit);
        action_top = view.findViewById(R.id.action_top);
        main_fab_menu = view.findViewById(R.id.main_fab_menu);
        swipeLayout = view.findViewById(R.id.multi_status_layout_content_view);
        multi_status_layout = view.findViewById(R.id.multi_status_layout);

        recycle_view_qa.setLinearLayoutManager(false);
        mAdapter = new QuestionAnswerAdapter(view.getContext());

        // The wrapper adds header and footer slots around mAdapter. The footer is the LoadMoreView
        // whose load type drives loadMore and the empty and end states.
        mWrapperAdapter = new HeaderAndFooterWrapperAdapter(mAdapter);

        mFoot = new LoadMoreView(getContext());

        mWrapperAdapter.setFooterView(mFoot);

        // The RecyclerView shows the wrapper, while data calls such as setData, addAll and clear
        // go straight to mAdapter.
        recycle_view_qa.setAdapter(mWrapperAdapter);

        swipeLayout.setColorSchemeResources(R.color.primary);

        main_fab_menu.setClosedOnTouchOutside(true);

        //事件监听处理
        initEvent();

        //加载状态图监听
        setRxSubscription(RXBUS_EVENT_TYPE, multi_status_layout);
        return view;
    }

    /**
     * Wires retry, pull-to-refresh, row clicks, load-more and the four floating actions. It runs
     * from onCreateView after mAdapter and the views exist, since it uses them directly.
     */
    private void initEvent() {

        multi_status_layout.setOnRetryClickListener(v -> onLoad());

        swipeLayout.setOnRefreshListener(() -> {
            onLoad();
            // The refresh spinner is stopped as soon as onLoad has started the reload, so it does
            // not stay up while the request is pending.
            swipeLayout.setRefreshing(false);
        });

        mAdapter.setOnItemClickListener(this);

        recycle_view_qa.setLoadMoreListener(this);

        action_voice.setOnClickListener(v -> {

            // Same guard in the voice, video and text actions: with no roomId from initView,
            // asking is refused with a toast.
            if (roomId == null) {
                showToast("没有答疑室不能提问题！");
                return;
            }

            // The explanation popup appears only when at least one of the camera, audio and
            // storage permissions is still missing. The request below runs either way, and the
            // popup is dismissed whatever the outcome.
            if (!RxPermissions.getInstance(BaseApplication.getInstance()).isGranted(Manifest.permission.CAMERA) || !RxPermissions.getInstance(BaseApplication.getInstance()).isGranted(Manifest.permission.RECORD_AUDIO) || !RxPermissions.getInstance(BaseApplication.getInstance()).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                XpopupUtils.instance.showPermissionPopup(getActivity(), "获取相机、录音、存储权限用于答疑提交照片和音频。");
            }
            // RxPermissions emits a single boolean for the whole request, true only when all three
            // permissions are granted.
            RxPermissions.getInstance(getContext()).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO).subscribe(granted -> {
                XpopupUtils.instance.dismiss();
                if (granted) {
                    Intent intent = new Intent(getActivity(), RecordAudioActivity.class);
                    intent.putExtra("roomId", roomId);
                    intent.putExtra("questionType", 0);
                    // Request code 0x38 marks the audio recorder, and onActivityResult refreshes
                    // the list when it returns RESULT_OK.
                    startActivityForResult(intent, 0x38);
                    main_fab_menu.toggle(false);
                } else {
                    showToast("请打开相机、存储、录音权限后再试！");
                }
            });
        });

        action_video.setOnClickListener(v -> {

            if (roomId == null) {
                showToast("没有答疑室不能提问题！");
                return;
            }

            if (!RxPermissions.getInstance(BaseApplication.getInstance()).isGranted(Manifest.permission.CAMERA) || !RxPermissions.getInstance(BaseApplication.getInstance()).isGranted(Manifest.permission.RECORD_AUDIO) || !RxPermissions.getInstance(BaseApplication.getInstance()).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                XpopupUtils.instance.showPermissionPopup(getActivity(), "获取相机、录音、存储权限用于答疑提交照片和音频。");
            }
            RxPermissions.getInstance(getContext()).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO).subscribe(granted -> {
                XpopupUtils.instance.dismiss();
                if (granted) {
                    // Asks the system camera app to record a video.
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

                    if (Environment.getExternalStorageState() != null) {
                        File file = AppUtils.getOutputMediaFileByQa(3);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            mVideoUri = FileProvider.getUriForFile(getContext(), "com.telnevan.gaojijiao.fileProvider", file);
                        } else {
                            mVideoUri = Uri.fromFile(file);
                        }
                        // EXTRA_OUTPUT tells the camera where to write, and the same URI stays in
                        // mVideoUri for onActivityResult.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, mVideoUri);
                    } else {
                        // mVideoUri is kept so onActivityResult can fall back to it when the
                        // camera returns no usable data URI.
                        mVideoUri = null;
                    }

                    // Quality 0 requests low quality, and the recording is capped at 10 seconds
                    // and 4,000,000 bytes (about 4 MB).
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                    intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);//10秒
                    intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 4000000L);
                    // Request code 0x39 makes onActivityResult forward the recording to
                    // AddQuestionActivity rather than refresh directly.
                    startActivityForResult(intent, 0x39);
                    main_fab_menu.toggle(false);
                } else {
                    showToast("请打开相机、存储、录音权限后再试！");
                }
            });
        });

        action_edit.setOnClickListener(v -> {

            if (roomId == null) {
                showToast("没有答疑室不能提问题！");
                return;
            }

            // Text questions open AddQuestionActivity directly with questionType 0, and request
            // code 0x3a triggers a refresh on RESULT_OK.
            Intent intent = new Intent(getActivity(), AddQuestionActivity.class);
            intent.putExtra("roomId", roomId);
            intent.putExtra("questionType", 0);
            startActivityForResult(intent, 0x3a);
            main_fab_menu.toggle(false);
        });

        action_top.setOnClickListener(v -> {
            // Jumps to the first row without animation and closes the menu.
            recycle_view_qa.scrollToPosition(0);
            main_fab_menu.toggle(false);
        });
    }


    /**
     * Full reload shared by lazy init, retry and pull-to-refresh: it drops the old rows, resets
     * the footer to empty and removes item decorations around mPresenter.start.
     */
    private void onLoad() {
        mAdapter.clear();
        mFoot.setLoadEmpty();
        mPresenter.start();
        recycle_view_qa.removeItemDecoration();
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        onLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops any loading indicator left on the status layout when the view is torn down.
        closeLoading();
    }

    @Override
    public void onDestroy() {
        // The presenter and adapter are released before super.onDestroy. Both are null-checked,
        // because the adapter only exists once onCreateView has run.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void initView(QAModule qaModule) {

        // The presenter callback is ignored when the views are not present.
        if (multi_status_layout == null) {
            return;
        }

        multi_status_layout.showContent();
        if (recycle_view_qa != null && mAdapter != null) {
            // Updates a header only if the wrapper holds one at index 0, since this fragment
            // itself only sets a footer.
            TextView header = (TextView) mWrapperAdapter.getHeaderView(0);
            if (header != null) {
                header.setText(qaModule.roomName);
            }
            // roomId is taken from each first page, so it can change between reloads, and it
            // drives the menu visibility set below.
            roomId = qaModule.roomId;
            mAdapter.setData(qaModule.questions);
            // With no questions, the empty page is shown. A footer load type of 1 switches the
            // footer to load-more and asks for the next page at once through loadMore. Otherwise a
            // non-empty page just sets load-more. For example, a first page of 10 questions with
            // footer type 0 sets load-more and waits for the next load-more callback.
            if (qaModule.questions == null || qaModule.questions.isEmpty()) {
                mFoot.setLoadEmpty();
                multi_status_layout.showEmpty();
            } else if (mFoot.getLoadType() == 1) {
                mFoot.setLoadMore();
                loadMore();
            } else if (qaModule.questions != null && qaModule.questions.size() > 0) {
                mFoot.setLoadMore();
            } else {
                mFoot.setLoadEnd();
            }
            if (roomId == null) {
                main_fab_menu.setVisibility(View.GONE);
            } else {
                main_fab_menu.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void addData(QAModule qaModule) {
        if (qaModule == null || mAdapter == null || qaModule.questions == null || qaModule.questions.isEmpty()) {
            onLoadAll();
        } else {
            mAdapter.addAll(qaModule.questions);
        }
    }

    @Override
    public void setPresenter(QuestionAnswerContractList.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void loadMore() {
        if (mFoot.getLoadType() == 0) {
            mPresenter.onLoadMore();
        }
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

        if (mFoot != null && (mAdapter.getDatas() == null || mAdapter.getDatas().isEmpty())) {
            mFoot.setLoadEmpty();
        } else if (mFoot != null) {
            mFoot.setLoadEnd();
        }
        if (roomId == null) {
            main_fab_menu.setVisibility(View.GONE);
        } else {
            main_fab_menu.setVisibility(View.VISIBLE);
        }

        if (multi_status_layout != null && (mAdapter == null || mAdapter.getDatas() == null || mAdapter.getDatas().isEmpty())) {
            multi_status_layout.showEmpty();
        }
    }

    @Override
    public String getRoomCode() {
        return roomCode;
    }

    @Override
    public String getAccreditUrl() {
        return mUrl;
    }

    @Override
    public void networkError(NetworkErrorEvent event, MultiStatusLayout multi_status_layout) {
        super.networkError(event, multi_status_layout);
        mFoot.setLoadEmpty();
    }

    @Override
    public void onItemClick(int position, View v, RecyclerView.ViewHolder holder) {
        Question data = mAdapter.getItemData(position);
        if (data == null) {
            showToast(R.string.has_no_question);
            return;
        }

        if (data.type == 0) {
            Intent intent = new Intent(getActivity(), QuestionAnswerActivity.class);
            intent.putExtra("questionId", data.questionId);
            intent.putExtra("qa_type", data.type);
            startActivityForResult(intent, 0x18);
        } else {
            Intent intent = new Intent(getActivity(), QuestionAnswerActivity.class);
            intent.putExtra("questionId", data.questionId);
            intent.putExtra("qa_type", data.type);
            startActivityForResult(intent, 0x15);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x39 && resultCode == Activity.RESULT_OK) {
            // 数据的获取
            Intent intent = new Intent();
            intent.setClass(getActivity(), AddQuestionActivity.class);
            intent.putExtra("questionType", 0);
            intent.putExtra("roomId", roomId);
            if (Environment.getExternalStorageState() != null) {
                // Uses the returned path only when it contains "_QA.mp4". Otherwise it falls back
                // to the EXTRA_OUTPUT URI, if one was set.
                if (data != null && data.getData() != null && data.getData().getPath().contains("_QA.mp4")) {
                    String path = data.getData().getPath();
                    // On API 24+ the returned path is mapped onto the external storage root
                    intent.putExtra("video_record_path", Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? "/storage/emulated/0/" + path.substring(10, path.length()) : path);
                } else {
                    if (mVideoUri != null) {
                        intent.putExtra("video_record_path", mVideoUri.getPath());
                    }
                }
            } else {
                intent.putExtra("video_record_path", AppUtils.getVideoRealPathFromURI(data.getData()));
            }
            // Cleared so a later capture cannot pick up this recording's URI.
            mVideoUri = null;
            startActivityForResult(intent, 0x43);

        } else if (data != null && data.getBooleanExtra("is_delete", false) && requestCode == 0x15 && resultCode == Activity.RESULT_OK) {
            mPresenter.refreshData();
        } else if (data != null && data.getBooleanExtra("is_delete", false) && requestCode == 0x18 && resultCode == Activity.RESULT_OK) {
            mPresenter.refreshData();
        } else if ((requestCode == 0x38 || requestCode == 0x3a || requestCode == 0x43) && resultCode == Activity.RESULT_OK) {
            mPresenter.refreshData();
        }
    }
}
