/*
 * Notification list for the class id passed as "clid". A MessageListPresenter built in initView
 * hands itself back through setPresenter; it then drives the screen through init (replace rows),
 * addData (append a page), onLoadAll (end of data or empty view) and the read-menu callbacks.
 * Pull-to-refresh and retry both run refresh. The message load also runs on every resume. Tapping
 * a row clears its mark and opens the message page.
 */
package com.telnevan.gaojijiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.adapter.MessageListAdapter;
import com.telnevan.gaojijiao.adapter.recycle.HeaderAndFooterWrapperAdapter;
import com.telnevan.gaojijiao.base.BaseActivity;
import com.telnevan.gaojijiao.bean.MessageBean;
import com.telnevan.gaojijiao.contract.MessageListContract;
import com.telnevan.gaojijiao.presenter.MessageListPresenter;
import com.telnevan.gaojijiao.utils.DensityUtils;
import com.telnevan.gaojijiao.utils.DialogUtils;
import com.telnevan.gaojijiao.view.LoadMoreRecyclerView;
import com.telnevan.gaojijiao.view.LoadMoreView;
import com.telnevan.gaojijiao.view.MenuTextView;
import com.telnevan.gaojijiao.view.MultiStatusLayout;
import com.rey.material.app.SimpleDialog;

import java.util.List;

public class MessageListActivity extends BaseActivity implements MessageListContract.View {
    public Toolbar toolbar;
    public LoadMoreRecyclerView recyclerView;
    public MultiStatusLayout multi_status_layout;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Read from the intent before the presenter is built. It is passed to the presenter, to each
     * load or mark-all-read call, and to the opened message page.
     */
    String clid;
    private HeaderAndFooterWrapperAdapter mWrapperAdapter;
    private MessageListAdapter mMessageAdapter;
    private LoadMoreView mFoot;
    MessageListContract.Presenter mPresenter;
    private MenuTextView mReadMenu;
    public static final String ITEM_POS = "itemPos";
    public static final int REQUEST_CODE = 0x3db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        initView();
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        multi_status_layout = findViewById(R.id.multi_status_layout);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        setTitleAndBackspace("通知");
        clid = getIntent().getStringExtra("clid");
        // 构造时通过 setPresenter 回传给本界面
        new MessageListPresenter(this, clid);
        toolbar.inflateMenu(R.menu.menu_item);
        mReadMenu = (MenuTextView) toolbar.getMenu().findItem(R.id.menu_item).getActionView();
        mReadMenu.setTextSize(DensityUtils.dp2px(6));
        // The confirm dialog's positive button marks every message of this class as read; the
        // negative button does nothing.
        mReadMenu.setMenuTextView("已读", view -> {
            DialogUtils.showDialog(getSupportFragmentManager(), null, "全部标记为已读", null, null, new DialogUtils.OnDialogListener() {
                @Override
                public void onPositiveActionClicked(SimpleDialog.Builder builder) {
                    mPresenter.onSetAllRead(clid);
                }

                @Override
                public void onNegativeActionClicked() {

                }
            });
        });
        // Hidden until the presenter calls showReadMenu.
        mReadMenu.setVisibility(View.GONE);
        initRecycleView();
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(this::refresh);
        multi_status_layout.setOnRetryClickListener(v -> refresh());
        multi_status_layout.setEmptyContent("暂无通知");
        // First page request. onResume follows and adds onLoadMessage, so a fresh screen gets the
        // same pair of calls as refresh.
        mPresenter.onRefreshData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, including the first one and each return from an opened message.
        mPresenter.onLoadMessage(clid);
    }

    private void initRecycleView() {
        mMessageAdapter = new MessageListAdapter(recyclerView.getContext());
        mMessageAdapter.setOnItemClickListener((position, itemView, holder) -> onItemClickListener(position, mMessageAdapter.getItemData(position)));
        mFoot = new LoadMoreView(recyclerView.getContext());
        mWrapperAdapter = new HeaderAndFooterWrapperAdapter(mMessageAdapter);
        mWrapperAdapter.addFooterView(mFoot);
        recyclerView.setAdapter(mWrapperAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setLoadMoreListener(() -> {
            // The next page is requested only while the footer's load type is 0, so the footer
            // state set by init and onLoadAll gates paging.
            if (mFoot.getLoadType() == 0)
                mPresenter.onLoadMore();
        });
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void closeLoading() {
        disMissLoadingDialog();
        // Also stops the pull-to-refresh spinner, so loads started by a swipe and by the dialog
        // end the same way.
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadAll() {
        if (mFoot != null) mFoot.setLoadEnd();
        // The empty view is shown only when the adapter holds no rows; otherwise only the footer
        // is marked as ended.
        if (multi_status_layout != null && (mMessageAdapter == null || mMessageAdapter.getDatas() == null || mMessageAdapter.getDatas().isEmpty()))
            multi_status_layout.showEmpty();
    }

    @Override
    public void addData(List<MessageBean> data) {
        // Guards against a page answer that arrives when the view field is null.
        if (multi_status_layout == null) return;
        multi_status_layout.showContent();
        mMessageAdapter.addAll(data);
    }

    @Override
    public void init(List<MessageBean> data) {
        // Replaces the rows, shows them in place of an earlier empty view and re-enables paging for
        // a fresh load.
        mMessageAdapter.clear();
        mMessageAdapter.setData(data);
        multi_status_layout.showContent();
        if (mFoot != null) mFoot.setLoadMore();
    }

    @Override
    public void showReadMenu() {
        mReadMenu.setVisibility(View.VISIBLE);
    }

    @Override
    public void hiddenReadMenu() {
        mReadMenu.setVisibility(View.GONE);
    }

    @Override
    public void setPresenter(MessageListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending page requests are dropped, so no answer reaches the adapter cleared below.
        mPresenter.onDestroy();
        // The adapter is dropped only after the presenter has been told to stop.
        if (mMessageAdapter != null) {
            mMessageAdapter = null;
        }
    }

    public void onItemClickListener(int position, final Object object) {
        // Posted through runOnUiThread; on the UI thread it runs at once, before the next screen
        // opens.
        runOnUiThread(() -> mMessageAdapter.removeMarkByPosition(position));
        MessageBean messageBean = (MessageBean) object;
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", messageBean.url);
        intent.putExtra("clid", clid);
        intent.putExtra("messageId", messageBean.ID);
        // Sends the message's url, the class id and the message ID to the web view.
        startActivityForResult(intent, REQUEST_CODE);
    }

    private void refresh() {
        // Calls the same pair of presenter methods as the first onCreate and onResume.
        mPresenter.onRefreshData();
        mPresenter.onLoadMessage(clid);
    }
}
