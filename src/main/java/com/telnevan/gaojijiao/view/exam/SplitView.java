package com.telnevan.gaojijiao.view.exam;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Vertical split: primary content (child 0), a handle (child 1) that the user drags up and down,
 * and secondary content (child 2) that takes the rest.
 */
public class SplitView extends LinearLayout {
    /**
     * Set by the paper screen: true while the same composite question is shown again.
     */
    public boolean isSame;
    private boolean mSplit;

    public SplitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Gives each content half of the height left by the handle; the same question keeps the split
     * the user dragged to.
     */
    public void halfContent(int handleHeight) {
        if (isSame && mSplit) {
            return;
        }
        mSplit = true;
        setPrimaryHeight((getHeight() - handleHeight) / 2);
    }

    /**
     * Gives the primary content all the height but the given rest.
     */
    public void maximizePrimaryContent(int rest) {
        mSplit = false;
        setPrimaryHeight(rest > 0 ? getHeight() - rest : LayoutParams.MATCH_PARENT);
    }

    private void setPrimaryHeight(int height) {
        getChildAt(0).setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        if (getChildCount() > 2) {
            getChildAt(2).setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View handle = getChildAt(1);
        return ev.getActionMasked() == MotionEvent.ACTION_DOWN && handle != null && handle.getVisibility() == VISIBLE
                && ev.getY() >= handle.getTop() && ev.getY() <= handle.getBottom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View handle = getChildAt(1);
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && handle != null) {
            mSplit = true;
            int top = (int) ev.getY() - handle.getHeight() / 2;
            setPrimaryHeight(Math.max(0, Math.min(top, getHeight() - handle.getHeight())));
        }
        return true;
    }
}
