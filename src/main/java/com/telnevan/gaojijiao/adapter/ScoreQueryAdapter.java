/*
 * Shows each ScoreQueryData row in the score-query item layout, as three text columns: the term
 * course name, the term name and the final score. Binding is a plain chained set of texts with no
 * per-row logic, driven by CommonAdapter's single delegate.
 */
package com.telnevan.gaojijiao.adapter;

import android.content.Context;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.adapter.recycle.BaseViewHolder;
import com.telnevan.gaojijiao.adapter.recycle.CommonAdapter;
import com.telnevan.gaojijiao.bean.studies.ScoreQueryData;

public class ScoreQueryAdapter extends CommonAdapter<ScoreQueryData> {

    public ScoreQueryAdapter(Context context) {
        super(context, R.layout.layout_score_query_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, final ScoreQueryData scoreQueryData, final int position) {
        holder.setText(R.id.text_term_course_name, scoreQueryData.termCourseName)
                .setText(R.id.text_term, scoreQueryData.termName)
                .setText(R.id.text_final_score, scoreQueryData.finalScore);
    }
}
