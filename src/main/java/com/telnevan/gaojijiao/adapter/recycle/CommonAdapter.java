/*
 * Turns MultiItemTypeAdapter into a single-layout adapter. The constructor registers one delegate
 * that matches every item, inflates mLayoutId and forwards binding to the abstract convert that
 * subclasses implement. An optional fixed width and height are written into each new item view's
 * layout params as it is created. NULL_VALUE leaves the layout's own size in place.
 */
package com.telnevan.gaojijiao.adapter.recycle;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    /**
     * Only sizes above -1 are applied. ViewGroup's MATCH_PARENT (-1) and WRAP_CONTENT (-2)
     * therefore cannot be forced through these parameters and behave as "not set".
     */
    public static final int NULL_VALUE = -1;
    protected int mLayoutId;

    private int mViewWidth = NULL_VALUE;
    private int mViewHeight = NULL_VALUE;

    public CommonAdapter(Context context, int layoutId) {
        this(context, layoutId, NULL_VALUE, NULL_VALUE);
    }

    public CommonAdapter(Context context, int layoutId, int viewWidth, int viewHeight) {
        super(context);
        mViewWidth = viewWidth;
        mViewHeight = viewHeight;
        mLayoutId = layoutId;
        // isForViewType returns true for every item, so this delegate owns every position and the
        // whole list shares one view type.
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return mLayoutId;
            }

            @Override
            public void convert(BaseViewHolder holder, T t, int position) {
                // The outer class is named explicitly because a bare convert here would call the
                // delegate's own method and recurse.
                CommonAdapter.this.convert(holder, t, position);
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }
        });
    }

    @Override
    protected abstract void convert(BaseViewHolder holder, T t, int position);

    @Override
    public void onViewHolderCreated(final BaseViewHolder holder, View itemView) {
        // This runs from onCreateViewHolder before listeners are attached. The cast requires the
        // item view to carry RecyclerView.LayoutParams.
        if (mViewWidth > NULL_VALUE) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            lp.width = mViewWidth;
            holder.itemView.setLayoutParams(lp);
        }
        if (mViewHeight > NULL_VALUE) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            lp.height = mViewHeight;
            holder.itemView.setLayoutParams(lp);
        }

    }
}
