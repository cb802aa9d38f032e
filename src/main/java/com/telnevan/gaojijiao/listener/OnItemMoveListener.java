/*
 * Callback reporting an item dragged from one position to another.
 */
package com.telnevan.gaojijiao.listener;

public interface OnItemMoveListener {
    // 用户拖拉item移动的触发方法
    void onItemMove(int fromPosition, int toPosition);
}
