/*
 * Binds each Reply into the question-list item layout through CommonAdapter's single delegate,
 * which calls convert for every row. The account line shows the creator alias alone when both
 * aliases match, otherwise "creator @ replier". The content text is HTML reduced to plain text.
 */
package com.telnevan.gaojijiao.adapter;

import android.content.Context;
import android.text.Html;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.adapter.recycle.BaseViewHolder;
import com.telnevan.gaojijiao.adapter.recycle.CommonAdapter;
import com.telnevan.gaojijiao.bean.qa.Reply;

public class ReplyAdpater extends CommonAdapter<Reply> {

    public ReplyAdpater(Context context) {
        super(context, R.layout.view_question_list_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, final Reply reply, final int position) {

        /**
         * creatorAlias：提问用户名
         * replyAccountAlias：回复用户名称
         **/

        //同一个人时只展示其名字，否则展示 creatorAlias @ replyAccountAlias

        if (reply.replyAccountAlias.equals(reply.creatorAlias)) {
            holder.setText(R.id.account, reply.creatorAlias);
        } else {
            holder.setText(R.id.account, reply.creatorAlias + " @ " + reply.replyAccountAlias);
        }



        // Html.fromHtml(...).toString() drops tags and styling so only text shows. Trimming both
        // before and after parsing strips whitespace that the markup leaves at either end.
        holder.setText(R.id.create_time, reply.createTime)
                .setText(R.id.content, Html.fromHtml(reply.content.trim()).toString().trim());


    }


}
