/*
 * Generic RecyclerView adapter showing a list of T between an optional header row and an optional
 * footer row, each enabled by a layout id above -1. An adapter position maps to a data index by
 * subtracting one when a header exists. getItemCount, getItemViewType, onBindViewHolder, the click
 * handlers and the insert and remove helpers all apply that shift. Subclasses supply the three
 * bind methods. The footer also serves as a load-more indicator: setLoadMore, setLoadEnd and
 * setLoadEmpty set its state, and subclasses read it through getLoadType. Data is copied into a
 * list the adapter owns.
 */
package com.telnevan.gaojijiao.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnevan.gaojijiao.listener.OnItemClickListener;
import com.telnevan.gaojijiao.listener.OnItemLongClickListener;
import com.telnevan.gaojijiao.utils.FrescoHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter {
    protected Context context;
    protected int layoutId = NULL_VALUE;
    protected int headLayoutId = NULL_VALUE;
    protected int footLayoutId = NULL_VALUE;
    protected int loadMoreType = NULL_VALUE; // -1 没有加载  0 加载中  1 没有更多加载
    public static final int NULL_VALUE = -1;
    private List<T> mList = new ArrayList<>();
    private LayoutInflater mInflater;
    private OnItemClickListener mClickListener;
    private OnItemLongClickListener mLongClickListener;

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private int TYPE_NORMAL = 1000;
    private int TYPE_HEADER = 1001;
    private int TYPE_FOOTER = 1002;
    /**
     * Fixed size in pixels for normal rows; any value of 0 or more overrides the layout's size,
     * and -1 keeps it.
     */
    private int mViewWidth;
    private int mViewHeight;

    /**
     * Without header or footer both ids stay -1, so adapter positions equal data indexes.
     */
    public BaseRecycleAdapter(Context context, int layoutId, int mViewWidth, int mViewHeight) {
        this.context = context;
        this.layoutId = layoutId;
        this.mViewWidth = mViewWidth;
        this.mViewHeight = mViewHeight;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * A header or footer shows only when its id is above -1; pass NULL_VALUE to leave one out.
     */
    public BaseRecycleAdapter(Context context, int layoutId, int headLayoutId, int footLayoutId, int mViewWidth, int mViewHeight) {
        this.context = context;
        this.layoutId = layoutId;
        this.headLayoutId = headLayoutId;
        this.footLayoutId = footLayoutId;
        this.mViewWidth = mViewWidth;
        this.mViewHeight = mViewHeight;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        // Header and footer holders get no click listeners and no size override; only normal rows
        // below are resized and clickable.
        if (viewType == TYPE_HEADER) {
            View root = mInflater.inflate(headLayoutId, parent, false);
            return new BaseViewHolder(root);
        } else if (viewType == TYPE_FOOTER) {
            View root = mInflater.inflate(footLayoutId, parent, false);
            return new BaseViewHolder(root);
        }
        View root = mInflater.inflate(layoutId, parent, false);
        if (mViewWidth > NULL_VALUE) {
            // The cast holds because inflating with the RecyclerView as parent gives the root the
            // parent's own LayoutParams type.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) root.getLayoutParams();
            layoutParams.width = mViewWidth;
            root.setLayoutParams(layoutParams);
        }
        if (mViewHeight > NULL_VALUE) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) root.getLayoutParams();
            layoutParams.height = mViewHeight;
            root.setLayoutParams(layoutParams);
        }
        holder = new BaseViewHolder(root);
        final BaseViewHolder finalHolder = holder;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it stays correct after inserts and
                // removals; with a header, adapter position 3 becomes data index 2. The bounds
                // check skips clicks while the holder has no position (-1) or points past the
                // data.
                int position = finalHolder.getAdapterPosition();
                if (haveHeaderView()) {
                    position--;
                }
                if (mClickListener != null && position >= 0 && position < getDatas().size()) {
                    mClickListener.onItemClick(position, v, finalHolder);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // This uses the same header shift as the click handler. Returning true consumes
                // the long press, so the click does not also fire.
                int position = finalHolder.getAdapterPosition();
                if (haveHeaderView()) {
                    position--;
                }
                if (mLongClickListener != null) {
                    mLongClickListener.onItemLongClick(position, v, finalHolder);
                }
                return true;
            }
        });
        return holder;
    }

    /**
     * Called for adapter position 0 when a header exists.
     */
    protected abstract void bindHeaderViewHolder(BaseViewHolder holder);

    protected abstract void bindFootViewHolder(BaseViewHolder holder);

    /**
     * position here is the data index, already shifted past the header.
     */
    protected abstract void bindViewHolder(BaseViewHolder holder, T data, int position);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position1) {
        // Example with header and footer over 3 items: the count is 5, position 0 is the header, 4
        // is the footer, and positions 1 to 3 bind data items 0 to 2.
        if (isHeaderView(position1)) {
            bindHeaderViewHolder((BaseViewHolder) holder1);
        } else if (isFooterView(position1)) {
            bindFootViewHolder((BaseViewHolder) holder1);
        } else if (!isHeaderView(position1) && !isFooterView(position1)) {
            //position顺延
            int position = haveHeaderView() ? position1 - 1 : position1;
            bindViewHolder((BaseViewHolder) holder1, mList.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list, as after onDestroy, counts as empty, so the header and footer can still
        // show.
        int count = mList == null ? 0 : mList.size();
        if (haveHeaderView()) {
            count++;
        }
        if (haveFootView()) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderView(position)) {
            return TYPE_HEADER;
        } else if (isFooterView(position)) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    /**
     * Holder that caches child views by id, so each findViewById runs once per holder.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        private View mConvertView;
        private SparseArray<View> views;

        public BaseViewHolder(View itemView) {
            super(itemView);
            this.mConvertView = itemView;
            views = new SparseArray<>();
        }

        public View getConvertView() {
            return mConvertView;
        }

        /**
         * The cast to T is unchecked; asking for the wrong view type fails with ClassCastException
         * where the result is assigned. An id missing from the layout caches null and is searched
         * again next time.
         */
        public <T extends View> T retrieveView(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = mConvertView.findViewById(viewId);
                views.put(viewId, view);
            }
            return (T) view;
        }

        public BaseViewHolder setText(int viewId, CharSequence value) {
            TextView view = retrieveView(viewId);
            view.setText(value);
            return this;
        }

        /**
         * Parses the string with Uri.parse and loads it into a Fresco SimpleDraweeView, so the
         * view with this id must be one.
         */
        public BaseViewHolder setImage(int viewId, String uri) {
            SimpleDraweeView imageView = retrieveView(viewId);
            imageView.setImageURI(Uri.parse(uri));
            return this;
        }

        /**
         * Same as above, but the loading goes through FrescoHelper.setImageSrc with the given
         * width and height.
         */
        public BaseViewHolder setImage(int viewId, String uri, int width, int height) {
            SimpleDraweeView imageView = retrieveView(viewId);
            FrescoHelper.setImageSrc(imageView, Uri.parse(uri), width, height);
            return this;
        }

        public BaseViewHolder setVisibility(int viewId, int visibility) {
            View view = retrieveView(viewId);
            view.setVisibility(visibility);
            return this;
        }

        public BaseViewHolder setTextColor(int viewId, int textColor) {
            TextView view = retrieveView(viewId);
            view.setTextColor(textColor);
            return this;
        }
    }

    private boolean haveHeaderView() {
        return headLayoutId > NULL_VALUE;
    }

    private boolean haveFootView() {
        return footLayoutId > NULL_VALUE;
    }

    /**
     * The footer is always the last adapter position, after any header and all data items.
     */
    private boolean isFooterView(int position) {
        return footLayoutId > NULL_VALUE && position == getItemCount() - 1;
    }

    private boolean isHeaderView(int position) {
        return headLayoutId > NULL_VALUE && position == 0;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.mLongClickListener = itemLongClickListener;
    }

    public List<T> getDatas() {
        return mList;
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to listDatas do not reach
     * the adapter; null just empties it. After onDestroy the list is null and the call does
     * nothing.
     */
    public void setDatas(List<T> listDatas) {
        if (mList == null) {
            return;
        }
        mList.clear();
        if (listDatas == null) {
            notifyDataSetChanged();
            return;
        }
        mList.addAll(listDatas);
        notifyDataSetChanged();
    }

    public void addAll(Collection<T> list) {
        if (null != list && mList != null) {
            // The old size is the data index of the first new item, and a header adds one: 4 items
            // plus a header insert from position 5. Nothing is notified for an empty collection,
            // as addAll then returns false.
            int lastIndex = mList.size();
            if (mList.addAll(list)) {
                if (haveHeaderView()) {
                    lastIndex = lastIndex + 1;
                }
                notifyItemRangeInserted(lastIndex, list.size());
            }
        }
    }

    public void clear(){
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * 删除指定索引的元素
     *
     * @param pos
     */
    public void removeItem(int pos) {
        if (mList == null) return;
        if (pos < mList.size()) {
            mList.remove(pos);
            // Adapter positions are one past the data index when a header exists.
            int position = haveHeaderView() ? pos + 1 : pos;
            notifyItemRemoved(position);
            // Rebinds every row after the removed one, since their positions moved: removing index
            // 1 from 5 items leaves 4 and rebinds 3 rows from there.
            notifyItemRangeChanged(position, mList.size() - pos);
        }
    }

    /**
     * 添加元素
     *
     * @param data
     * @param pos
     */
    public void addItem(T data, int pos) {
        if (mList == null) return;
        // pos may equal the size, which appends; a larger pos is ignored rather than thrown.
        if (pos <= mList.size()) {
            mList.add(pos, data);
            notifyItemInserted(haveHeaderView() ? pos + 1 : pos);
        }
    }

    /**
     * 添加元素
     *
     * @param data
     */
    public void addItem(T data) {
        if (mList == null) return;
        addItem(data, mList.size());
    }

    /**
     * 添加元素数据
     *
     * @param pos 指定索引位置
     */
    public void addItems(List<T> data, int pos) {
        if (mList == null) return;
        if (pos <= mList.size()) {
            // Null or empty data is ignored, so no empty range is notified.
            if (data != null && data.size() > 0) {
                mList.addAll(pos, data);
                notifyItemRangeInserted(haveHeaderView() ? pos + 1 : pos, data.size());
            }
        }
    }

    public T getItemData(int position) {
        // Takes a data index, not an adapter position, and returns null for any index out of
        // range.
        if (mList == null || getDatas() == null || position < 0 || position >= getDatas().size()) {
            return null;
        }
        return getDatas().get(position);
    }

    /**
     * 加载没有更多了
     */
    public void setLoadEnd() {
        // getItemCount() - 1 is the footer when one exists, so each load-state change rebinds only
        // that row; without a footer it rebinds the last data row.
        loadMoreType = 1;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * 加载更多
     */
    public void setLoadMore() {
        loadMoreType = 0;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * 数据为空
     */
    public void setLoadEmpty() {
        loadMoreType = -1;
        notifyItemChanged(getItemCount() - 1);
    }


    /**
     * Returns -1 when empty, 0 while loading and 1 when there is nothing more, as set by the three
     * methods above.
     */
    public int getLoadType() {
        return loadMoreType;
    }

    /**
     * Drops the data for good: afterwards the methods that check for a null list return early, and
     * getItemCount counts only the header and footer.
     */
    public void onDestroy() {
        if (mList != null) {
            mList.clear();
            mList = null;
        }
    }

    public void performItemClick(int position) {
        mClickListener.onItemClick(position, null, null);
    }
}
