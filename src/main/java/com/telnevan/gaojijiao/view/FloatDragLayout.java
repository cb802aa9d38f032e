/*
 * Tracks raw screen coordinates. onInterceptTouchEvent records the down point and takes over the
 * gesture only once the finger moves farther than the system touch slop, so short taps still reach
 * the children. onTouchEvent then moves the view by each move's change since the last event and
 * keeps the view inside its parent's bounds.
 */
package com.telnevan.gaojijiao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Floating panel that the user can drag around inside its parent; taps still reach its children.
 */
public class FloatDragLayout extends FrameLayout {
    private final int mTouchSlop;
    private float mDownX, mDownY, mLastX, mLastY;
    private boolean mDragging;

    public FloatDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are used because the view itself moves under the finger;
                // view-local coordinates would shift with each setX and setY.
                mDownX = mLastX = ev.getRawX();
                mDownY = mLastY = ev.getRawY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Measures straight-line distance from the down point: a move of 6 px right and 8
                // px down is 10 px, which starts dragging only if the slop is under 10 px.
                mDragging = Math.hypot(ev.getRawX() - mDownX, ev.getRawY() - mDownY) > mTouchSlop;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child consumes the down event, so the last point must be reset
                // here as well.
                mLastX = ev.getRawX();
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                View parent = (View) getParent();
                float x = getX() + ev.getRawX() - mLastX;
                float y = getY() + ev.getRawY() - mLastY;
                // Limits x to the range 0 to parent width minus own width: with a 1080 px parent
                // and a 200 px view, x stays within 0..880.
                setX(Math.max(0, Math.min(x, parent.getWidth() - getWidth())));
                setY(Math.max(0, Math.min(y, parent.getHeight() - getHeight())));
                mLastX = ev.getRawX();
                mLastY = ev.getRawY();
                break;
        }
        // Returning true keeps delivering the rest of the gesture to this view.
        return true;
    }
}
