/*
 * Wraps an inner RecyclerView adapter so that header views come before its rows and footer views
 * after them, in one continuous list. Positions are laid out as headers, then inner rows, then
 * footers, and every method converts between outer and inner positions by subtracting or adding
 * the header count. Header and footer views are stored in sparse arrays keyed by synthetic view
 * types, so view-type lookup, holder creation and grid span sizing all check those maps before
 * delegating to the inner adapter. When the inner adapter is a MultiItemTypeAdapter, it reports
 * its changes back through the callback methods here, which shift them by the header count.
 */
package com.telnevan.gaojijiao.adapter.recycle;

import android.view.View;
import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class HeaderAndFooterWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements MultiItemTypeAdapter.BaseMultiItemTypeCallback {

    /**
     * Header keys start here and footer keys start at the next base, so the two ranges stay apart;
     * inner view types must avoid these keys because holder creation checks the header and footer
     * maps first.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 1000000;
    private static final int BASE_ITEM_TYPE_FOOTER = 2000000;

    /**
     * Keys are base plus the count at insertion time, and the sparse array keeps keys sorted, so
     * keyAt(i) returns headers in the order they were added.
     */
    public SparseArrayCompat<View> mHeaderViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> mFooterViews = new SparseArrayCompat<>();

    protected RecyclerView.Adapter mInnerAdapter;//适配类

    /**
     * Registers itself as the callback only for MultiItemTypeAdapter subclasses; any other inner
     * adapter's change notifications never reach this wrapper.
     */
    public HeaderAndFooterWrapperAdapter(CommonAdapter adapter) {
        this.mInnerAdapter = adapter;
        if(adapter != null && adapter instanceof MultiItemTypeAdapter){
            adapter.setCallback(this);
        }
    }
    /**************************************************************************
     *                              Callback                                  *
     **************************************************************************/

    @Override
    public void dataNotifyChanged() {
        this.notifyDataSetChanged();
    }

    @Override
    public void notifyItemRangeDataChanged(int positionStart, int itemCount) {
        // Inner positions are shifted past the headers, e.g. with 2 headers an inner change
        // starting at 3 becomes outer position 5; the adding and removing callbacks below apply
        // the same offset.
        notifyItemRangeChanged(getHeaderViewCount()+positionStart, itemCount);
    }

    @Override
    public void removeItemNotify(int position) {
        notifyItemRemoved(getHeaderViewCount()+position);
    }
    @Override
    public void removeItemsNotify(int positionStart, int itemCount) {
        notifyItemRangeRemoved(getHeaderViewCount()+positionStart, itemCount);
    }
    @Override
    public void addItemNotify(int position) {
        notifyItemInserted(getHeaderViewCount()+position);
    }
    @Override
    public void addItemsNotify(int positionStart, int itemCount) {
        notifyItemRangeInserted(getHeaderViewCount()+positionStart, itemCount);
    }

    @Override
    public void onDestroyNotify() {

    }

    /**************************************************************************
     *                              RecycleView                               *
     **************************************************************************/

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderViews.get(viewType) != null) {//Header
            return new BaseViewHolder(mHeaderViews.get(viewType));
        } else if (mFooterViews.get(viewType) != null) {//Footer
            return new BaseViewHolder(mFooterViews.get(viewType));
        }
        // With no inner adapter, a non-header, non-footer view type yields no holder.
        if(mInnerAdapter == null){
            return null;
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views draw themselves; only inner rows are bound.
        if (isHeaderViewPos(position) || isFooterViewPos(position)) {
            return;
        }
        if(mInnerAdapter == null){
            return;
        }
        // Example: with 2 headers, outer position 4 binds inner row 2.
        mInnerAdapter.onBindViewHolder(holder, position - getHeaderViewCount());
    }

    @Override
    public int getItemCount() {
        // Example: 2 headers, 5 inner rows and 1 footer give 8 positions: 0–1 are headers, 2–6 are
        // inner rows, and 7 is the footer.
        return getInnerItemCount() + getHeaderViewCount() + getFooterViewCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // In a grid, header and footer rows take the full span count. Inner rows keep any span
        // lookup that was set before, or width 1 if there is none.
        WrapperUtils.onAttachedToRecyclerView(mInnerAdapter, recyclerView, new WrapperUtils.SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager,
                                   GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                int viewType = getItemViewType(position);
                if (mHeaderViews.get(viewType) != null) {
                    return layoutManager.getSpanCount();
                } else if (mFooterViews.get(viewType) != null) {
                    return layoutManager.getSpanCount();
                }
                if (oldLookup != null)
                    return oldLookup.getSpanSize(position);
                return 1;
            }
        });

    }
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (mInnerAdapter != null) {
            mInnerAdapter.onViewAttachedToWindow(holder);
        }

        // Staggered grids have no span lookup, so header and footer holders are marked full-span
        // once their layout params exist.
        int position = holder.getLayoutPosition();
        if (isHeaderViewPos(position) || isFooterViewPos(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null
                    && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }


    /**************************************************************************
     *                              HeaderAndFooter                           *
     **************************************************************************/

    @Override
    public int getHeaderViewCount() {
        return mHeaderViews == null ? 0 : mHeaderViews.size();
    }

    public int getFooterViewCount() {
        return mFooterViews == null ? 0 : mFooterViews.size();
    }

    public int getInnerItemCount() {
        return mInnerAdapter == null ?0 :mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {
            // Only valid while position is below the header count, which makes it a direct index
            // into the header map.
            return mHeaderViews.keyAt(position);
        } else if (isFooterViewPos(position)) {
            // Subtracts the header and inner counts to get the footer index, e.g. outer 7 with 2
            // headers and 5 rows gives footer 0.
            return mFooterViews.keyAt(position - getHeaderViewCount()
                    - getInnerItemCount());
        }
        return mInnerAdapter.getItemViewType(position - getHeaderViewCount());
    }

    //是否是头部布局
    public boolean isHeaderViewPos(int position) {
        // Checks for inner rows and footers both rely on the header count, so adding or clearing
        // headers changes how every later position maps.
        return getHeaderViewCount() > position;
    }

    //是否是底部布局
    public boolean isFooterViewPos(int position) {
        // Has no upper bound: any position at or past the end of the inner rows counts as a footer
        // position.
        return position >= getHeaderViewCount() + getInnerItemCount();
    }

    //添加头部布局
    public void addHeaderView(View view) {
        // After a clear the size is 0 again, so keys restart at the base value; no single entry is
        // ever removed, so keys never repeat while entries remain.
        mHeaderViews.put(mHeaderViews.size() + BASE_ITEM_TYPE_HEADER, view);
    }

    //添加底部布局
    public void addFooterView(View view) {
        mFooterViews.put(mFooterViews.size() + BASE_ITEM_TYPE_FOOTER, view);
    }

    //清空头部布局
    public void clearHeaderView(){
        mHeaderViews.clear();
    }

    //清空底部布局
    public void clearFooterView(){
        mFooterViews.clear();
    }

    //设置头部布局
    public void setHeaderView(View view){
        // Replaces all headers with one view, whose key becomes the header base value.
        clearHeaderView();
        addHeaderView(view);
    }

    //设置底部布局
    public void setFooterView(View view){
        clearFooterView();
        addFooterView(view);
    }

    //根据位置获取头部布局
    public View getHeaderView(int pos){
        // An index that makes keyAt throw, such as a negative one, is caught and null is returned.
        try{
            if(pos < mHeaderViews.size()){
                return mHeaderViews.get(mHeaderViews.keyAt(pos));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    //根据位置获取底部布局
    public View getFooterView(int pos){
        try{
            if(pos < getItemCount()){
                // The pos argument is treated as an outer list position, and the header and inner
                // counts are subtracted from it to index the footer map.
                return mFooterViews.get(mFooterViews.keyAt(pos - getInnerItemCount()
                        - getHeaderViewCount()));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }
}
