/*
 * Callback for a RecyclerView item click, passing its position, view and holder.
 */
package com.telnevan.gaojijiao.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemClickListener {
    void onItemClick(int position, View v, RecyclerView.ViewHolder viewHolder);
}
