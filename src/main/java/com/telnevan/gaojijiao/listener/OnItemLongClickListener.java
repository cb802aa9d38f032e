/*
 * Callback for a RecyclerView item long click, receiving the position, the clicked view and its
 * view holder.
 */
package com.telnevan.gaojijiao.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemLongClickListener {
    void onItemLongClick(int position, View v,
                                 RecyclerView.ViewHolder viewHolder);
}
