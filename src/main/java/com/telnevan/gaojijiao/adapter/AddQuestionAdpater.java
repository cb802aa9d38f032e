/*
 * Lists questions that can be added, inflating view_question_add_item for every row and showing
 * only each question's short title in the add_question_title text view.
 */
package com.telnevan.gaojijiao.adapter;

import android.content.Context;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.adapter.recycle.BaseViewHolder;
import com.telnevan.gaojijiao.adapter.recycle.CommonAdapter;
import com.telnevan.gaojijiao.bean.qa.Question;

public class AddQuestionAdpater extends CommonAdapter<Question> {
    public AddQuestionAdpater(Context context) {
        super(context, R.layout.view_question_add_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, Question item, int pos) {
        holder.setText(R.id.add_question_title,item.shortTitle);
    }
}
