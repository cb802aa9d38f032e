/*
 * One kind of row: the layout to inflate, a test of whether an item at a position belongs to this
 * kind, and how to bind it.
 */
package com.telnevan.gaojijiao.adapter.recycle;

public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(BaseViewHolder holder, T t, int position);
}
