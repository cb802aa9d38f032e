/*
 * Binds each Answer to a question-list row: author alias, creation time and body text, plus two
 * optional badges, one for a good answer and one for an admin answer.
 */
package com.telnevan.gaojijiao.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.adapter.recycle.BaseViewHolder;
import com.telnevan.gaojijiao.adapter.recycle.CommonAdapter;
import com.telnevan.gaojijiao.bean.qa.Answer;

public class AnswerAdpater extends CommonAdapter<Answer> {

    public AnswerAdpater(Context context) {
        super(context, R.layout.view_question_list_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, Answer item, int pos) {
        ImageView img_good_answer = holder.getView(R.id.img_good_answer);
        // Both branches set visibility because holders are reused; a row rebound after showing a
        // good answer must hide the badge again.
        if (item.isGoodAnswer) {
            img_good_answer.setVisibility(View.VISIBLE);
            img_good_answer.setImageResource(R.mipmap.ic_good);
        } else {
            img_good_answer.setVisibility(View.GONE);
        }

        ImageView img_admin = holder.getView(R.id.img_admin);
        // Answer types 1 and 2 both get the admin badge; any other value hides it.
        if (item.answerType == 1 || item.answerType == 2) {
            img_admin.setVisibility(View.VISIBLE);
            img_admin.setImageResource(R.mipmap.ic_admin);
        } else {
            img_admin.setVisibility(View.GONE);
        }

        // The content is HTML; Html.fromHtml drops the markup and toString keeps only the text,
        // trimmed again so no tags or edge whitespace show.
        holder.setText(R.id.account, item.creatorAlias)
                .setText(R.id.create_time, item.createTime)
                .setText(R.id.content, Html.fromHtml(item.content.trim()).toString().trim());

    }
}
