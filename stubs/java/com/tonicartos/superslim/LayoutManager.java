// Stands in for SuperSLiM's LayoutManager: a vertical list of sections, each a header (the item at
// the section's first position) followed by its items, one per row (LinearSLM) or in columns (GridSLM).
package com.tonicartos.superslim;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class LayoutManager extends RecyclerView.LayoutManager {
    private int mScroll;
    /** Per position: height with margins, columns of its row, section first position, 1 for a header. */
    private final SparseArray<int[]> mItems = new SparseArray<>();

    public LayoutManager(Context context) {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new GridSLM.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return GridSLM.LayoutParams.from(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        mItems.clear();
        scrollBy(0, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler, state);
    }

    private int scrollBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int old = mScroll;
        detachAndScrapAttachedViews(recycler);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        mScroll = Math.max(0, Math.min(mScroll + dy, layout(recycler, state.getItemCount(), false) - height));
        layout(recycler, state.getItemCount(), true);
        return mScroll - old;
    }

    /** Walks the rows from the top; with place, adds and lays out those in view. Returns the height reached. */
    private int layout(RecyclerView.Recycler recycler, int count, boolean place) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int end = mScroll + getHeight() - getPaddingTop() - getPaddingBottom();
        int top = 0;
        for (int position = 0; position < count && !(place && top >= end); ) {
            int[] first = info(recycler, position, width);
            int columns = first[1], n = 1, rowHeight = first[0];
            while (n < columns && position + n < count) {
                int[] next = info(recycler, position + n, width);
                if (next[1] != columns || next[2] != first[2] || next[3] == 1) break;
                rowHeight = Math.max(rowHeight, next[0]);
                n++;
            }
            for (int i = 0; place && top + rowHeight > mScroll && i < n; i++) {
                View view = recycler.getViewForPosition(position + i);
                addView(view);
                measure(view, width / columns);
                int left = getPaddingLeft() + i * (width / columns), y = getPaddingTop() + top - mScroll;
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                layoutDecoratedWithMargins(view, left, y, left + view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin,
                        y + view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
            position += n;
            top += rowHeight;
        }
        return top;
    }

    private int[] info(RecyclerView.Recycler recycler, int position, int width) {
        int[] info = mItems.get(position);
        if (info == null) {
            View view = recycler.getViewForPosition(position);
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            boolean header = lp.firstPosition == position;
            int columns = !header && lp.slm == GridSLM.ID ? GridSLM.columns(width, lp) : 1;
            measure(view, width / columns);
            info = new int[]{view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin, columns, lp.firstPosition, header ? 1 : 0};
            mItems.put(position, info);
            recycler.recycleView(view);
        }
        return info;
    }

    private void measure(View view, int width) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        view.measure(getChildMeasureSpec(width, View.MeasureSpec.EXACTLY, lp.leftMargin + lp.rightMargin, lp.width, false),
                getChildMeasureSpec(0, View.MeasureSpec.UNSPECIFIED, lp.topMargin + lp.bottomMargin, lp.height, true));
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        public static final int HEADER_INLINE = 0x01;

        /**
         * Copied with the other fields and read only by isHeaderInline; the layout never looks at
         * it, so every header is a full-width row that scrolls away with its section, unlike
         * SuperSLiM, which can keep a section's header stuck at the top.
         */
        public int headerDisplay;
        int slm = LinearSLM.ID;
        int firstPosition;

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof ViewGroup.MarginLayoutParams)
                setMargins(((ViewGroup.MarginLayoutParams) source).leftMargin, ((ViewGroup.MarginLayoutParams) source).topMargin,
                        ((ViewGroup.MarginLayoutParams) source).rightMargin, ((ViewGroup.MarginLayoutParams) source).bottomMargin);
            if (source instanceof LayoutParams) {
                headerDisplay = ((LayoutParams) source).headerDisplay;
                slm = ((LayoutParams) source).slm;
                firstPosition = ((LayoutParams) source).firstPosition;
            }
        }

        public boolean isHeaderInline() {
            return (headerDisplay & HEADER_INLINE) != 0;
        }

        public void setSlm(int slm) {
            this.slm = slm;
        }

        public void setFirstPosition(int firstPosition) {
            this.firstPosition = firstPosition;
        }
    }
}
