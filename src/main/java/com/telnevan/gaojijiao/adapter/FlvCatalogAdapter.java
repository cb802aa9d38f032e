/*
 * Binds each video catalog entry to a row that shows its title, its learned time and a play icon,
 * and highlights the row whose item id equals the one given to setIsPlayItemId. Tapping an enabled
 * row while the network is connected posts an FlvPlayEvent carrying the item and its position on
 * the RxBus, so a subscriber elsewhere can react. Entries with an empty refId are shown without
 * time or icon and cannot be tapped. Calling setIsPlayItemId rebinds every row, so the highlight
 * moves to the new entry.
 */
package com.telnevan.gaojijiao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.adapter.recycle.BaseViewHolder;
import com.telnevan.gaojijiao.adapter.recycle.CommonAdapter;
import com.telnevan.gaojijiao.bean.my_study.cws.FlashCatalogRes;
import com.telnevan.gaojijiao.event.cws.FlvPlayEvent;
import com.telnevan.gaojijiao.utils.NetUtils;
import com.telnevan.gaojijiao.utils.RxBus;

/**
 * @Description
 * 视频课程目录适配器
 */

public class FlvCatalogAdapter extends CommonAdapter<FlashCatalogRes> {
    /**
     * Id of the row to highlight; it starts empty, so no row is highlighted until one is set. It
     * must not be null, because convert calls equals on it.
     */
    private String isPlayItemId = "";

    public FlvCatalogAdapter(Context context) {
        super(context, R.layout.layout_flv_catalog_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, final FlashCatalogRes item, final int position) {
        ImageView play = holder.getView(R.id.play);
        View contentView = holder.getView(R.id.layout_content);
        TextView textView = holder.getView(R.id.text);
        TextView learnedTimeView = holder.getView(R.id.learned_time);
        textView.setText(item.item.title);
        // Both branches set the colour because a recycled holder keeps the colour of the row it
        // showed before.
        if (isPlayItemId.equals(item.item.id) ) {
            textView.setTextColor(textView.getResources().getColor(R.color.primary));
        } else {
            textView.setTextColor(textView.getResources().getColor(R.color.primary_text));
        }
        // The listener is attached to every row, but rows with an empty refId are disabled below,
        // and a disabled view does not deliver clicks.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made while offline are dropped and post no event.
                if (!NetUtils.isConnected()) return;
                FlvPlayEvent event = new FlvPlayEvent(item ,position);
                RxBus.getDefault().post(event);
            }
        });
        // Every property is set in both branches so that a recycled row does not carry the
        // visibility or enabled state of its previous entry.
        if (TextUtils.isEmpty(item.item.refId)) {
            learnedTimeView.setVisibility(View.GONE);
            contentView.setEnabled(false);
            contentView.setClickable(false);
            play.setVisibility(View.GONE);
        } else {
            learnedTimeView.setVisibility(View.VISIBLE);
            // With no record, the row reads zero minutes learned.
            if (item.record != null) {
                learnedTimeView.setText("已学：" + item.record.formatLearnDuration);
            } else {
                learnedTimeView.setText("已学：0分钟");
            }
            contentView.setEnabled(true);
            contentView.setClickable(true);
            play.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Redraws all rows because both the old highlighted row and the new one must be rebound.
     */
    public void setIsPlayItemId(String id) {
        isPlayItemId = id;
        notifyDataSetChanged();
    }


}
