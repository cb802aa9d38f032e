/*
 * Binds HTML catalog entries to rows that show an optional order label and the title, the learned
 * time and a play icon. Tapping a row while connected posts an HtmlPlayEvent carrying the item and
 * its position on the RxBus. The row whose id matches isPlayItemId is highlighted and disabled, so
 * the entry that is already playing cannot be started again. Entries without an href are disabled
 * as well. setIsPlayItemId rebinds every row so that the highlight and the disabled state move
 * together.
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
import com.telnevan.gaojijiao.bean.my_study.cws.HtmlCatalogItem;
import com.telnevan.gaojijiao.event.cws.HtmlPlayEvent;
import com.telnevan.gaojijiao.listener.NoMultiClickListener;
import com.telnevan.gaojijiao.utils.NetUtils;
import com.telnevan.gaojijiao.utils.RxBus;

public class HtmlCatalogAdapter extends CommonAdapter<HtmlCatalogItem> {
    public final static String TAG = "HtmlCatalogAdapter";
    /**
     * Empty means that no row is playing. convert tests it with TextUtils.isEmpty before calling
     * equals, so a null value also counts as none and does not throw.
     */
    private String isPlayItemId = "";

    public HtmlCatalogAdapter(Context context) {
        super(context, R.layout.layout_flv_catalog_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, final HtmlCatalogItem item, final int position) {
        ImageView play = holder.getView(R.id.play);
        View contentView = holder.getView(R.id.layout_content);
        TextView textView = holder.getView(R.id.text);
        TextView learnedTimeView = holder.getView(R.id.learned_time);
        // Clicks go through NoMultiClickListener's onNoMultiClick rather than onClick; taps made
        // while offline post nothing.
        contentView.setOnClickListener(new NoMultiClickListener() {
            @Override
            public void onNoMultiClick(View v) {
                if (!NetUtils.isConnected()) return;
                // The event has no constructor arguments, so its item and position fields are
                // filled in by hand.
                HtmlPlayEvent event = new HtmlPlayEvent();
                event.item = item;
                event.position = position;
                RxBus.getDefault().post(event);
            }
        });


        // Example: orderLabel "1.2" and title "Intro" display as "1.2 Intro"; an empty or null
        // label displays only "Intro".
        textView.setText(TextUtils.isEmpty(item.orderLabel) ? item.title : item.orderLabel + " " + item.title);
        // Both branches reset the colour and the enabled state so that a recycled row does not
        // stay highlighted or disabled.
        if (!TextUtils.isEmpty(isPlayItemId) && isPlayItemId.equals(item.id)) {
            textView.setTextColor(textView.getResources().getColor(R.color.primary));
            contentView.setEnabled(false);
        } else {
            textView.setTextColor(textView.getResources().getColor(R.color.primary_text));
            contentView.setEnabled(true);
        }

        // Runs after the highlight step. Items without an href show no learned time and no play
        // icon, and are disabled; the others are enabled unless they are the playing row.
        if (TextUtils.isEmpty(item.href)) {
            learnedTimeView.setVisibility(View.GONE);
            play.setVisibility(View.GONE);
            contentView.setEnabled(false);
        } else {
            learnedTimeView.setVisibility(View.VISIBLE);
            // With no record, the row reads zero minutes learned.
            if (item.record != null) {
                learnedTimeView.setText("已学：" + item.record.formatLearnDuration);
            } else {
                learnedTimeView.setText("已学：0分钟");
            }
            play.setVisibility(View.VISIBLE);
            // Repeats the playing-row test from above so that enabling this branch does not undo
            // the disabled state already given to the playing entry.
            contentView.setEnabled(TextUtils.isEmpty(isPlayItemId) || !isPlayItemId.equals(item.id));
        }
    }

    /**
     * Stores the id and rebinds every row, since both the previous and the new playing row change
     * colour and enabled state.
     */
    public void setIsPlayItemId(String id) {
        isPlayItemId = id;
        notifyDataSetChanged();
    }

}
