/*
 * Picks and runs the delegate for each row. Delegates are stored by view type, getItemViewType
 * asks them in turn whether they take an item, and convert binds the row with the delegate that
 * answers.
 */
package com.telnevan.gaojijiao.adapter.recycle;

import androidx.collection.SparseArrayCompat;

/**
 * Keeps the row delegates by view type; a position gets the first delegate that claims its item.
 */
public class ItemViewDelegateManager<T> {
    private final SparseArrayCompat<ItemViewDelegate<T>> mDelegates = new SparseArrayCompat<>();

    public int getItemViewDelegateCount() {
        return mDelegates.size();
    }

    public ItemViewDelegateManager<T> addDelegate(ItemViewDelegate<T> delegate) {
        // The implicit type is the current count, so after addDelegate(1, d) a plain
        // addDelegate(d2) also picks type 1 and throws.
        return addDelegate(mDelegates.size(), delegate);
    }

    public ItemViewDelegateManager<T> addDelegate(int viewType, ItemViewDelegate<T> delegate) {
        if (mDelegates.get(viewType) != null) {
            throw new IllegalArgumentException("view type " + viewType + " already has a delegate");
        }
        mDelegates.put(viewType, delegate);
        return this;
    }

    public int getItemViewType(T item, int position) {
        // SparseArrayCompat keeps its keys sorted, so delegates are asked in rising view-type
        // order, not in the order they were added.
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.valueAt(i).isForViewType(item, position)) {
                return mDelegates.keyAt(i);
            }
        }
        throw new IllegalArgumentException("no delegate for position " + position);
    }

    public ItemViewDelegate<T> getItemViewDelegate(int viewType) {
        return mDelegates.get(viewType);
    }

    public void convert(BaseViewHolder holder, T item, int position) {
        // Works out the view type again instead of using the holder's, so the delegate scan runs
        // once more for every bind.
        mDelegates.get(getItemViewType(item, position)).convert(holder, item, position);
    }
}
