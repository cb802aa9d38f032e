/*
 * Single-layout adapter that also tracks a selection of row positions for a multi-select mode
 * controlled from outside. Positions are kept in insertion order in a LinkedHashSet. Selecting all
 * or clearing redraws every row, so convert can read isSelected. Turning the action-mode flag off
 * clears the selection. The set holds indexes rather than items, so after inserts or removals the
 * stored numbers refer to whichever item now sits at them.
 */
package com.telnevan.gaojijiao.adapter.recycle;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class MultiSelectAdapter<T> extends CommonAdapter<T> {
    private OnActionModeCallBack onActionModeCallBack;

    public MultiSelectAdapter(Context context, int layoutId) {
        super(context, layoutId, NULL_VALUE, NULL_VALUE);
    }

    /**
     * 控制多选是否可用
     */
    protected boolean isSelectedEnable = true;//默认是开启多选的
    /**
     * 存放多选的数据
     */
    protected Set<Integer> mMultiSelectPositions = new LinkedHashSet<Integer>();

    /**
     * 获得多选集合的position集合
     *
     * @return 选中的position集合
     */
    public Set<Integer> getMultiSelectPositions() {
        // Returns the live set, so changes a caller makes apply to the adapter directly.
        return mMultiSelectPositions;
    }

    /**
     * 是否开启多选功能
     *
     * @param isEnable
     */
    public void setIsSelectedEnable(boolean isEnable) {
        this.isSelectedEnable = isEnable;
    }

    public boolean getIsSelectedEnable() {
        return isSelectedEnable;
    }

    /**
     * 判断是否选中了数据
     *
     * @return 是否有选中的数据
     */
    public boolean isSelectedData() {
        return mMultiSelectPositions.size() > 0;
    }

    /**
     * 添加所有的数据为选中的数据
     */
    public void selectAllPositions() {
        // Cleared first so stale indexes beyond the list are dropped. With 3 items the set becomes
        // {0, 1, 2}.
        mMultiSelectPositions.clear();
        int size = getDatas().size();
        for (int i = 0; i < size; i++) {
            addSelectPosition(i);
        }
        notifyDataSetChanged();

    }

    /**
     * 添加选中的数据
     *
     * @param pos
     * @return 是否添加成功
     */
    public boolean addSelectPosition(Integer pos) {
        // Adding or removing one position does not notify, so the caller must refresh the affected
        // row.
        return mMultiSelectPositions.add(pos);
    }

    /**
     * 删除选中的数据
     *
     * @param pos
     * @return 是否删除成功
     */
    public boolean removeSelectPosition(Integer pos) {
        return mMultiSelectPositions.remove(pos);
    }

    /**
     * 清除所有选中的数据
     */
    public void clearAllSelect() {
        mMultiSelectPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * 是否为选中的数据
     *
     * @param data
     * @return 是否选中
     */
    public boolean isSelected(Integer data) {
        return mMultiSelectPositions.contains(data);
    }

    private boolean isActionModeShow = false;

    public interface OnActionModeCallBack {
        void showActionMode();
    }

    public void setOnActionModeCallBack(OnActionModeCallBack onActionModeCallBack) {
        this.onActionModeCallBack = onActionModeCallBack;
    }

    public OnActionModeCallBack getOnActionModeCallBack() {
        return onActionModeCallBack;
    }

    /**
     * 控制actiomode是否显示
     * @param isActionModeShow
     */
    public void setIsActionModeShow(boolean isActionModeShow) {
        // Setting false also clears every selection and redraws. Setting true only records the
        // flag.
        this.isActionModeShow = isActionModeShow;
        if (!isActionModeShow) {
            clearAllSelect();
        }
    }

    public boolean getIsActionModeShow() {
        return isActionModeShow;
    }

}
