/*
 * RecyclerView adapter that keeps its own item list and leaves view-type choice, layout and
 * binding to registered ItemViewDelegates held by an ItemViewDelegateManager. getItemViewType asks
 * the manager for each item's type. onCreateViewHolder inflates the matching delegate's layout,
 * runs the onViewHolderCreated hook, then installs click handlers. onBindViewHolder passes the
 * item to convert. Every mutator changes mList and then notifies, either RecyclerView directly or,
 * when a BaseMultiItemTypeCallback is set, that callback instead.
 */
package com.telnevan.gaojijiao.adapter.recycle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telnevan.gaojijiao.listener.OnItemClickListener;
import com.telnevan.gaojijiao.listener.OnItemLongClickListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * setData copies into this list rather than keeping the caller's list, so later changes to the
     * caller's list do not show until setData is called again.
     */
    private List<T> mList = new ArrayList<T>();
    protected ItemViewDelegateManager mItemViewDelegateManager;
    protected Context mContext;
    protected OnItemClickListener mClickListener;
    protected BaseMultiItemTypeCallback mCallback;
    private OnItemLongClickListener mLongClickListener;
    private LayoutInflater mInflater;


    public MultiItemTypeAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mItemViewDelegateManager = new ItemViewDelegateManager<T>();
    }

    @Override
    public int getItemViewType(int position) {
        // With no delegate registered, every row falls back to RecyclerView's default type 0.
        if (!useItemViewDelegateManager()) {
            return super.getItemViewType(position);
        }
        return mItemViewDelegateManager.getItemViewType(mList.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a value produced by the manager in getItemViewType, which maps it back to
        // the delegate whose layout is inflated.
        ItemViewDelegate itemViewDelegate = mItemViewDelegateManager.getItemViewDelegate(viewType);
        int layoutId = itemViewDelegate.getItemViewLayoutId();
        final BaseViewHolder holder = BaseViewHolder.createViewHolder(parent, layoutId);
        // The hook runs before listeners are set, so a subclass such as CommonAdapter can size the
        // view first.
        onViewHolderCreated(holder, holder.itemView);
        setListener(parent, holder, viewType);
        return holder;
    }


    protected boolean isEnabled(int viewType) {
        return true;
    }

    protected void setListener(final ViewGroup parent, final BaseViewHolder viewHolder, int viewType) {

        if (!isEnabled(viewType)) return;
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position is shifted into mList indexes. With one header, adapter
                // position 3 becomes index 2 and a header tap becomes -1. A pending layout gives
                // NO_POSITION (-1). The range check drops all of these.
                int position = viewHolder.getAdapterPosition();
                if (mCallback != null) {
                    position -= mCallback.getHeaderViewCount();
                }
                if (mClickListener != null && position >= 0 && position < getDatas().size()) {
                    mClickListener.onItemClick(position, v, viewHolder);
                }
            }
        });

        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Mapped into mList as for clicks. It returns true even without a listener, so the
                // long press is always consumed.
                int position = viewHolder.getAdapterPosition();
                if (mCallback != null) {
                    position -= mCallback.getHeaderViewCount();
                }
                if (mLongClickListener != null && position >= 0 && position < getDatas().size()) {
                    mLongClickListener.onItemLongClick(position, v, viewHolder);
                }
                return true;
            }
        });
    }

    /**
     * By default, binding goes to whichever delegate the manager picks. CommonAdapter overrides
     * this.
     */
    protected void convert(BaseViewHolder holder, T t, int position) {
        mItemViewDelegateManager.convert(holder, t, position);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        // position indexes mList directly.
        convert(holder, mList.get(position), position);
    }

    /**
     * Returns this for chaining. Register delegates before the list is shown, since
     * useItemViewDelegateManager is false while none exist.
     */
    public MultiItemTypeAdapter addItemViewDelegate(ItemViewDelegate<T> itemViewDelegate) {
        mItemViewDelegateManager.addDelegate(itemViewDelegate);
        return this;
    }

    public MultiItemTypeAdapter addItemViewDelegate(int viewType, ItemViewDelegate<T> itemViewDelegate) {
        mItemViewDelegateManager.addDelegate(viewType, itemViewDelegate);
        return this;
    }

    /**
     * Turns true as soon as any delegate is registered.
     */
    protected boolean useItemViewDelegateManager() {
        return mItemViewDelegateManager.getItemViewDelegateCount() > 0;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.mLongClickListener = itemLongClickListener;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public List<T> getDatas() {
        return mList;
    }


    /**
     * Clears and then copies, so null just empties the list. Both paths end in a full refresh,
     * through the callback when one is set.
     */
    public void setData(List<T> datas) {
        if (mList == null) {
            return;
        }
        mList.clear();
        if (datas == null) {
            if (mCallback != null) {
                mCallback.dataNotifyChanged();
            } else {
                notifyDataSetChanged();
            }
            return;
        }
        mList.addAll(datas);
        if (mCallback != null) {
            mCallback.dataNotifyChanged();
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Notifies only when something was added, so null or an empty collection returns false
     * silently. Example: with 4 items, adding 3 reports an insertion at 4 of count 3.
     */
    public boolean addAll(Collection<T> collection) {
        boolean isSuccess = false;
        if (collection != null && mList != null) {
            int oldSize = mList.size();
            isSuccess = mList.addAll(collection);
            if (isSuccess) {
                if (mCallback != null) {
                    mCallback.addItemsNotify(oldSize, collection.size());
                } else {
                    notifyItemRangeInserted(oldSize, collection.size());

                }
            }
        }
        return isSuccess;
    }

    public void clear() {
        mList.clear();
        if (mCallback != null) {
            mCallback.dataNotifyChanged();
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * A position at or past the end returns false with no change. Otherwise exactly one row is
     * removed and notified.
     */
    public boolean removeItem(int position) {
        if (mList == null) {
            return false;
        }
        if (position < mList.size()) {
            mList.remove(position);
            if (mCallback != null) {
                mCallback.removeItemNotify(position);
            } else {
                notifyItemRemoved(position);
            }
            return true;
        } else {
            return false;

        }
    }

    /**
     * Each remove at startPosition shifts the next item into place. There is no bounds check, so
     * overrunning the list throws. For example, removing 2 at 3 from 10 items leaves 8 and rebinds
     * the range starting at 3 with count 8-3 = 5.
     */
    public boolean removeItems(int startPosition, int itemCount) {
        if (mList == null) {
            return false;
        } else {
            for (int i = 0; i < itemCount; i++) {
                mList.remove(startPosition);
            }

            if (mCallback != null) {
                mCallback.removeItemsNotify(startPosition, itemCount);
                mCallback.notifyItemRangeDataChanged(startPosition, mList.size() - startPosition);
            } else {
                notifyItemRangeRemoved(startPosition, itemCount);
                notifyItemRangeChanged(startPosition, mList.size() - startPosition);
            }
            return true;
        }
    }

    /**
     * @param data     需要添加的item数据
     * @param position 需要添加的item位置
     * @return 是否添加成功
     */
    public boolean addItem(T data, int position) {
        if (mList == null) {
            return false;
        }
        // position equal to the size appends. With 5 items, position 5 appends and position 6
        // returns false.
        if (position <= mList.size()) {
            mList.add(position, data);
            if (mCallback != null) {
                mCallback.addItemNotify(position);
            } else {
                notifyItemInserted(position);
            }
            return true;
        } else {
            return false;
        }

    }

    public boolean addItem(T data) {
        if (mList == null) {
            return false;
        }
        // Appends by inserting at the current size.
        return addItem(data, mList.size());
    }


    /**
     * Example: with 5 items, inserting 2 at 1 gives 7. The insertion is reported as (1, 2), then
     * rows from 3 onward, 7-1-2 = 4 of them, are rebound so position-dependent content refreshes.
     */
    public boolean addItems(List<T> data, int position) {
        if (mList == null) {
            return false;
        } else if (position > mList.size()) {
            return false;
        } else if (data == null || data.size() <= 0) {
            return false;
        } else {
            mList.addAll(position, data);
            if (mCallback != null) {
                mCallback.addItemsNotify(position, data.size());
                if (position != mList.size() - 1) {
                    mCallback.notifyItemRangeDataChanged(position + data.size(), mList.size() - position - data.size());
                }
            } else {
                notifyItemRangeInserted(position, data.size());
                if (position != mList.size() - 1) {
                    notifyItemRangeChanged(position + data.size(), mList.size() - position - data.size());
                }
            }
            return true;
        }
    }

    // 获取某一个item的数据，对外开放
    public T getItemData(int position) {
        // Returns null, rather than throwing, for a position at or past the end.
        T tData = null;
        if (mList == null || getDatas() == null) {
            return null;
        }
        if (position < getDatas().size() && position < getDatas().size()) {
            tData = getDatas().get(position);
        }
        return tData;
    }

    /**
     * With a callback set, every data notification goes through it, and click and long-click
     * positions are shifted by its header count.
     */
    public void setCallback(BaseMultiItemTypeCallback callback) {
        mCallback = callback;
    }

    /**
     * view 创建完成
     *
     * @param holder
     * @param itemView
     */
    public void onViewHolderCreated(final BaseViewHolder holder, View itemView) {

    }

    public void onDestroy() {
    }

    /**
     * 通知外部回调接口。
     */
    public interface BaseMultiItemTypeCallback {

        /**
         * Rows placed before the data; this count is subtracted from adapter positions in the
         * click and long-click handlers.
         */
        int getHeaderViewCount();

        void addItemNotify(int position);

        void addItemsNotify(int position, int itemCount);

        void removeItemNotify(int position);

        void removeItemsNotify(int position, int itemCount);

        void dataNotifyChanged();

        void notifyItemRangeDataChanged(int position, int itemCount);

        void onDestroyNotify();

    }
}
