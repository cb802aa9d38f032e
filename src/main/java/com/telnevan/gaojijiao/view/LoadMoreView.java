/*
 * Shows a small spinner and a grey text side by side and records which of three states the footer
 * is in. setLoadEmpty, setLoadMore and setLoadEnd all pass through show, which sets the state, the
 * spinner's visibility and the text. The empty text is kept in mEmptyContent so that it can be set
 * before or after the footer enters the empty state.
 */
package com.telnevan.gaojijiao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * List footer. Load type -1: empty (shows the empty text if one is set, else nothing), 0: more
 * pages may follow (spinner), 1: everything is loaded.
 */
public class LoadMoreView extends LinearLayout {
    private final ProgressBar mProgress;
    private final TextView mText;
    private String mEmptyContent;
    private int mLoadType;

    public LoadMoreView(Context context) {
        this(context, null);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Sets its own full-width, wrap-height params, so the caller need not supply any when
        // adding it.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(mProgress);
        mText = new TextView(context);
        mText.setPadding(padding, padding, padding, padding);
        mText.setTextColor(0xFF999999);
        addView(mText);
        // Starts in state -1 while mEmptyContent is still null, so nothing shows until a setter is
        // called.
        setLoadEmpty();
    }

    public int getLoadType() {
        return mLoadType;
    }

    public void setLoadEmptyContent(String content) {
        mEmptyContent = content;
        // Updates the screen only while the footer is empty; in any other state the new text
        // appears at the next setLoadEmpty.
        if (mLoadType == -1) {
            setLoadEmpty();
        }
    }

    public void setLoadEmpty() {
        show(-1, false, mEmptyContent);
    }

    public void setLoadMore() {
        show(0, true, "正在加载...");
    }

    public void setLoadEnd() {
        show(1, false, "没有更多了");
    }

    private void show(int loadType, boolean loading, String text) {
        mLoadType = loadType;
        mProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        mText.setText(text);
        // A null text hides the text view, while an empty string keeps it visible but blank.
        mText.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }
}
