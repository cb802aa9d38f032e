/*
 * Pairs a layout id with one data value of type T. setData replaces the value, and getT returns
 * it, which is null until it is set.
 */
package com.telnevan.gaojijiao.adapter.recycle;

public class MultiItemTypeItemView<T> {

    protected int layoutId;
    private T t;

    public MultiItemTypeItemView(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public T getT() {
        return t;
    }

    public void setData(T t) {
        this.t = t;
    }
}
