/*
 * Feeds an answer-card grid with one square cell per question, each showing the question's label.
 * A cell is drawn as answered when mUserAnswers holds a non-null value for that question's id.
 * Tapping a cell passes its QuestionInfo to the callback. The list and the answer map are read on
 * every getView, so the caller can update them and call notifyDataSetChanged.
 */
package com.telnevan.gaojijiao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.LongSparseArray;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.bean.exam.QuestionInfo;

import java.util.ArrayList;

/**
 * @Description 答题卡适配器
 */

public class QuestionInfoAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Side length of each square cell, applied as both width and height.
     */
    private int mItemWidth;
    private ArrayList<QuestionInfo> listQuestion;
    /**
     * Keyed by question id; only whether a non-null value is present matters here.
     */
    private LongSparseArray<String> mUserAnswers;
    /**
     * Called with no null check when a cell is tapped, so it must be set.
     */
    private QuestionInfoAdapterCallback mCallback;

    /**
     * Reports which question the user tapped on the card.
     */
    public interface QuestionInfoAdapterCallback {
        void onQuestionInfoClick(QuestionInfo info);
    }

    public QuestionInfoAdapter(Context context, int itemWidth,
                               LongSparseArray<String> userAnswers, ArrayList<QuestionInfo> questionInfos,
                               QuestionInfoAdapterCallback callback) {
        this.mContext = context;
        this.mItemWidth = itemWidth;
        this.mUserAnswers = userAnswers;
        this.mCallback = callback;
        this.listQuestion = questionInfos;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        if (listQuestion == null)
            return 0;
        return listQuestion.size();
    }

    @Override
    public Object getItem(int position) {
        if (listQuestion == null)
            return null;
        return listQuestion.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view and inflates a new one only when none is given.
        if (convertView == null)
            convertView = View.inflate(mContext, R.layout.question_item, null);

        convertView.setClickable(true);

        Object object = getItem(position);
        if (object == null) {
            return convertView;
        }

        final QuestionInfo qInfo = (QuestionInfo) object;
        final TextView textView = convertView
                .findViewById(R.id.tv_question_item);
        textView.setText(qInfo.getLabel());
        // Replaces the cell's layout params on every bind to force a square of mItemWidth.
        textView.setLayoutParams(new LinearLayout.LayoutParams(mItemWidth, mItemWidth));

        // Answered questions get the primary background and white text; others get the layout's
        // plain cell back, as a recycled cell may have shown an answered one.
        if (mUserAnswers != null && mUserAnswers.get(qInfo.getId()) != null) {
            textView.setBackgroundColor(mContext.getResources().getColor(
                    R.color.primary));
            textView.setTextColor(Color.WHITE);
        } else {
            textView.setBackground(null);
            textView.setTextColor(mContext.getResources().getColor(R.color.primary_text));
        }

        // A new listener is set on each bind, capturing this position's question in place of the
        // recycled one.
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCallback.onQuestionInfoClick(qInfo);
            }
        });

        return convertView;
    }

}
