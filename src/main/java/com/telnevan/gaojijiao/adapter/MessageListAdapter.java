/*
 * Binds messages to rows showing the title, the send time and a red mark. A status of "0" is
 * treated as unread: the mark is visible and the title uses the primary text colour, while any
 * other status hides the mark and greys the title. removeMarkByPosition changes an unread item's
 * status to "1" and refreshes only that row, so the mark disappears.
 */
package com.telnevan.gaojijiao.adapter;

import android.content.Context;
import android.view.View;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.adapter.recycle.BaseViewHolder;
import com.telnevan.gaojijiao.adapter.recycle.CommonAdapter;
import com.telnevan.gaojijiao.bean.MessageBean;

/**
 * @Description 消息列表适配器
 */

public class MessageListAdapter extends CommonAdapter<MessageBean> {



    public MessageListAdapter(Context context) {
        super(context, R.layout.item_message);
    }

    @Override
    protected void convert(BaseViewHolder holder, MessageBean message, int position) {
        holder.setText(R.id.text_title, message.MessageTitle)
                .setText(R.id.text_time, message.sendTime);
        // INVISIBLE rather than GONE keeps the mark's space, so the row layout does not shift when
        // a message is read.
        holder.setVisible(R.id.text_red, "0".equals(message.status) ? View.VISIBLE : View.INVISIBLE);
        if("0".equals(message.status)){
            holder.setTextColor(R.id.text_title, mContext.getResources().getColor(R.color.primary_text));
        }else {
            holder.setTextColor(R.id.text_title, mContext.getResources().getColor(R.color.tab_unselect));
        }
    }

    public void removeMarkByPosition(int position) {
        // Negative positions and messages that are already read are ignored, so repeated calls do
        // nothing. The row is refreshed through mCallback when one is set and through
        // notifyItemChanged otherwise.
        if (position > -1 && "0".equals(getItemData(position).status)) {
            getItemData(position).status = "1";
            if (mCallback != null) {
                mCallback.notifyItemRangeDataChanged(position, 1);
            } else {
                notifyItemChanged(position);
            }
        }
    }


}
