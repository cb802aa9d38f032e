/*
 * Keeps the tabs in a list where each tab's index is its position. addItem wires each tab's click
 * to setCurrentItem with that index. setCurrentItem changes the selected state of the old and new
 * tab, then calls the listener. mCurrentPosition starts at -1, meaning nothing is selected yet, so
 * the first selection has no tab to clear and reports prePosition -1.
 */
package com.telnevan.gaojijiao.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of equally wide tabs; a tap or setCurrentItem selects a tab and tells the listener.
 */
public class BottomBar extends LinearLayout {
    private final List<BottomBarTab> mTabs = new ArrayList<>();
    /**
     * Stays -1 until the first setCurrentItem, and the listener receives that -1 as prePosition on
     * the first call.
     */
    private int mCurrentPosition = -1;
    private OnTabSelectedListener mListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
    }

    public BottomBar addItem(BottomBarTab tab) {
        final int position = mTabs.size();
        // The position is captured now, as the list size before the add, so the first, second and
        // third tabs get 0, 1 and 2, matching their indexes in mTabs.
        tab.setOnClickListener(v -> setCurrentItem(position));
        mTabs.add(tab);
        // Width 0 with weight 1 splits the row's width equally among all tabs.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return this;
    }

    public void setCurrentItem(int position) {
        // Tapping the tab that is already selected only reports a reselect and changes no state.
        if (position == mCurrentPosition) {
            if (mListener != null) {
                mListener.onTabReselected(position);
            }
            return;
        }
        int prePosition = mCurrentPosition;
        mCurrentPosition = position;
        if (prePosition >= 0) {
            mTabs.get(prePosition).setSelected(false);
        }
        // The position must be a valid index into mTabs, or get throws.
        mTabs.get(position).setSelected(true);
        if (mListener != null) {
            // onTabSelected fires before onTabUnselected: moving from tab 0 to tab 2 calls
            // onTabSelected(2, 0), then onTabUnselected(0).
            mListener.onTabSelected(position, prePosition);
            if (prePosition >= 0) {
                mListener.onTabUnselected(prePosition);
            }
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
