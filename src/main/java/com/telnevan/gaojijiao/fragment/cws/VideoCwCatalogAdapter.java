/*
 * Flattens a list of catalogue items into rows for a RecyclerView laid out by SuperSLiM sections.
 * convertData runs after setDatas or setIsPlayItemId and rebuilds mLineItems from catalogDatas.
 * Any item whose mediaId is 0 becomes a section header, and each row records the position of its
 * section's header. onBindViewHolder copies each row's header flag, section manager and first
 * position into GridSLM layout params; the layout manager needs these to group rows. The row whose
 * id equals isPlayItemId is flagged so its holder colours it as playing.
 */
package com.telnevan.gaojijiao.fragment.cws;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.bean.my_study.cws.VideoCwCatalogItem;
import com.tonicartos.superslim.GridSLM;
import com.tonicartos.superslim.LinearSLM;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:课程结构目录adapter
 */
public class VideoCwCatalogAdapter extends RecyclerView.Adapter<VideoCatalogViewHolder> {
    private static final int LINEAR = 0;
    public static final int VIEW_TYPE_CONTENT = 0x00;//内容
    public static final int VIEW_TYPE_HEADER = 0x01;//含标题
    private Context context;
    /**
     * Header display mode from the constructor. It is copied into every header's layout params and
     * decides whether the header is inline.
     */
    private int mHeaderDisplay;//标记标题的显示模式
    private List<LineItem> mLineItems;//adapter填充的数据
    private List<VideoCwCatalogItem> catalogDatas;  //原始数据
    /**
     * Id of the catalogue item currently playing. Until it is set, it is null and no row matches
     * it.
     */
    private String isPlayItemId;

    public VideoCwCatalogAdapter(Context context, int headerDisplay) {
        this.context = context;
        mHeaderDisplay = headerDisplay;
        catalogDatas = new ArrayList<>();
        mLineItems = new ArrayList<>();
    }

    @Override
    public VideoCatalogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == VIEW_TYPE_HEADER) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_catalogue_header_item, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_catalogue_content_item, parent, false);
        }
        return new VideoCatalogViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final VideoCatalogViewHolder holder, final int position) {
        final LineItem item = mLineItems.get(position);
        holder.bindItem(item.data, item.isPlay);
        final View itemView = holder.itemView;

        // Converts whatever params the view already has into GridSLM params, so the section fields
        // below can be set on them.
        final GridSLM.LayoutParams lp = GridSLM.LayoutParams.from(itemView.getLayoutParams());
        if (item.isHeader) {
            lp.headerDisplay = mHeaderDisplay;
            // An inline header takes a full row, so it spans the width; any other header display
            // mode only wraps its content.
            if (lp.isHeaderInline()) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        // Rows built by convertData always carry sectionManager 0, because num is never changed,
        // so this picks LinearSLM. The column width only matters for grid sections.
        lp.setSlm(item.sectionManager == LINEAR ? LinearSLM.ID : GridSLM.ID);
        lp.setColumnWidth(context.getResources().getDimensionPixelSize(R.dimen.grid_column_width));
        lp.setFirstPosition(item.sectionFirstPosition);
        itemView.setLayoutParams(lp);
    }


    @Override
    public int getItemViewType(int position) {
        return mLineItems.get(position).isHeader ? VIEW_TYPE_HEADER : VIEW_TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        return mLineItems.size();
    }


    /**
     * 设置标记，以便刷新当前播放的item样式
     */
    public void setIsPlayItemId(String id) {
        isPlayItemId = id;
        convertData();
    }

    /**
     * 给adapter添加数据
     */
    public void setDatas(List<VideoCwCatalogItem> datas) {
        // The caller's list is kept by reference, not copied. The rows are rebuilt from it at
        // once.
        catalogDatas = datas;
        convertData();
    }

    public boolean isHeaderItem(int itemPos) {
        return mLineItems.get(itemPos).isHeader;
    }


    /**
     * 将数据转换为adapter中RecyclerView的数据，框架里有头次的概念，所以需要添加标记("isHeader")
     */
    private void convertData() {

        // Clearing in place keeps the same list object. Nothing here notifies the RecyclerView, so
        // the new rows appear only once the view is refreshed.
        if (mLineItems == null) {
            mLineItems = new ArrayList<>();
        } else {
            mLineItems.clear();
        }

        int sectionFirstPosition = 0;
        int num = 0;
        for (int position = 0; position < catalogDatas.size(); position++) {
            VideoCwCatalogItem item = catalogDatas.get(position);
            // For example, with mediaIds [0, 5, 7, 0, 9] the rows get sectionFirstPosition 0, 0,
            // 0, 3, 3. Rows before the first header fall into section 0. equals is called on
            // item.id, so each item needs a non-null id.
            final boolean isHeader = item.mediaId == 0;

            boolean isPlay = item.id.equals(isPlayItemId);
            if (isHeader) {
                sectionFirstPosition = position;
            }

            mLineItems.add(new LineItem(item, isHeader, num, sectionFirstPosition, isPlay));
        }
    }

    private static class LineItem {

        public LineItem(VideoCwCatalogItem data, boolean isHeader, int sectionManager, int sectionFirstPosition, boolean isPlay) {
            this.data = data;
            this.isHeader = isHeader;
            this.sectionManager = sectionManager;
            this.sectionFirstPosition = sectionFirstPosition;
            this.isPlay = isPlay;
        }

        /**
         * true if it's a header.
         */
        public boolean isHeader;

        /**
         * The type of section management for this item.
         */
        public int sectionManager;

        /**
         * The position of the first line item of this line items section.
         */
        public int sectionFirstPosition;

        /**
         * The underlying data of this item.
         */
        public VideoCwCatalogItem data;
        /**
         * 是否正在播放
         */
        public boolean isPlay;
    }
}
