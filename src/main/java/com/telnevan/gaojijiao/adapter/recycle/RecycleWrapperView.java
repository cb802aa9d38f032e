/*
 * Layout-backed item view whose subclasses fill a BaseViewHolder from one T item.
 */
package com.telnevan.gaojijiao.adapter.recycle;

public abstract class RecycleWrapperView<T> extends MultiItemTypeItemView {

    public RecycleWrapperView(int layoutId) {
        super(layoutId);
    }

    protected abstract void convert(BaseViewHolder holder, T s);

}
