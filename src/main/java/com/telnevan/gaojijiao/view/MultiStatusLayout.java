/*
 * The constructor adds three status children next to the children supplied by the layout XML: a
 * centred ProgressBar, the inflated empty layout and a full-size error TextView. show walks all
 * children and makes visible only those that belong to the requested status; any child that is not
 * one of the three status views counts as content. mViewStatus remembers the last status so that
 * stopLoading can end only a loading state. Retry taps go through a wrapper on the error view, so
 * the listener can be set or replaced at any time.
 */
package com.telnevan.gaojijiao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnevan.gaojijiao.R;

/**
 * Shows one of four states in the same place: its content children (the one with id
 * multi_status_layout_content_view and any others), a spinner, the empty view (layout
 * ml_empty_view) or an error text that retries when tapped.
 */
public class MultiStatusLayout extends FrameLayout {
    public static final int STATUS_CONTENT = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_EMPTY = 2;
    public static final int STATUS_ERROR = 3;

    private final View mLoadingView;
    private final View mEmptyView;
    private final TextView mErrorView;
    private OnClickListener mRetryListener;
    private int mViewStatus;

    public MultiStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLoadingView = new ProgressBar(context);
        addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Inflated with this as parent but not attached, so the layout params of ml_empty_view's
        // root are kept when the view is added on the next line.
        mEmptyView = LayoutInflater.from(context).inflate(R.layout.ml_empty_view, this, false);
        addView(mEmptyView);
        mErrorView = new TextView(context);
        mErrorView.setGravity(Gravity.CENTER);
        mErrorView.setText("加载失败，点击重试");
        // The listener is checked at tap time, so a tap with no listener set does nothing.
        mErrorView.setOnClickListener(v -> {
            if (mRetryListener != null) {
                mRetryListener.onClick(v);
            }
        });
        addView(mErrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Runs before the XML children are added; those keep their default visibility, so the
        // content starts visible and the three status views start hidden.
        show(STATUS_CONTENT);
    }

    public int getViewStatus() {
        return mViewStatus;
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        mRetryListener = listener;
    }

    public void setEmptyContent(String content) {
        // setEmptyContent and setEmptyImage both depend on ml_empty_view containing a TextView
        // with the id multi_status_layout_text_view_empty.
        emptyText().setText(content);
    }

    public void setEmptyImage(int resId) {
        // Places the image above the empty text; passing 0 as resId removes it.
        emptyText().setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    public void showContent() {
        show(STATUS_CONTENT);
    }

    public void showLoading() {
        show(STATUS_LOADING);
    }

    /**
     * Ends a loading state by showing the content; any other state stays.
     */
    public void stopLoading() {
        // For example, after showError, a late stopLoading leaves the error on screen.
        if (mViewStatus == STATUS_LOADING) {
            show(STATUS_CONTENT);
        }
    }

    public void showEmpty() {
        show(STATUS_EMPTY);
    }

    public void showError() {
        show(STATUS_ERROR);
    }

    private TextView emptyText() {
        return mEmptyView.findViewById(R.id.multi_status_layout_text_view_empty);
    }

    private void show(int status) {
        mViewStatus = status;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // STATUS_EMPTY shows only mEmptyView; STATUS_CONTENT shows every XML child and hides
            // all three status views.
            boolean visible = child == mLoadingView ? status == STATUS_LOADING
                    : child == mEmptyView ? status == STATUS_EMPTY
                    : child == mErrorView ? status == STATUS_ERROR
                    : status == STATUS_CONTENT;
            child.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
