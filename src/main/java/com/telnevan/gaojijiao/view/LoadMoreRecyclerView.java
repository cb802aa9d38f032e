/*
 * Holds one DividerItemDecoration, created in the constructor, and adds or removes that same
 * instance. It watches the scroll state to call the LoadMoreDataListener. The load check works
 * only with a LinearLayoutManager, which setLinearLayoutManager installs. With any other layout
 * manager, or without an adapter or a listener, no load is requested.
 */
package com.telnevan.gaojijiao.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnevan.gaojijiao.listener.LoadMoreDataListener;

/**
 * RecyclerView that asks its listener for more data when a scroll stops at the last row, and
 * that can draw a divider line between rows.
 */
public class LoadMoreRecyclerView extends RecyclerView {
    private LoadMoreDataListener mLoadMoreListener;
    private final ItemDecoration mDivider;

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mDivider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
    }

    /**
     * A vertical list, with the divider line when withDivider is true.
     */
    public void setLinearLayoutManager(boolean withDivider) {
        // Replaces any previous layout manager with a vertical linear one.
        setLayoutManager(new LinearLayoutManager(getContext()));
        if (withDivider) {
            addItemDecoration();
        } else {
            removeItemDecoration();
        }
    }

    public void addItemDecoration() {
        // Removing first stops repeated calls from adding the divider twice.
        removeItemDecoration(mDivider);
        addItemDecoration(mDivider);
    }

    public void removeItemDecoration() {
        removeItemDecoration(mDivider);
    }

    public void setLoadMoreListener(LoadMoreDataListener listener) {
        mLoadMoreListener = listener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Fires when scrolling comes to rest with the last adapter position visible: with 20
        // items, a last visible position of 19 triggers loadMore. Every stop at the end fires
        // again, so the listener must cope with repeated calls. With an empty adapter the target
        // is -1, and the -1 returned when nothing is visible meets it.
        if (state == SCROLL_STATE_IDLE && mLoadMoreListener != null && getAdapter() != null
                && getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() >= getAdapter().getItemCount() - 1) {
            mLoadMoreListener.loadMore();
        }
    }
}
