/*
 * Feeds a result-card grid with one square cell per question, showing its label in white. The cell
 * is green when the question's id appears in mResultList and red otherwise. Tapping a cell passes
 * its QuestionInfo to the callback. The list and the result ids are read on every getView, so the
 * caller can change them and then call notifyDataSetChanged.
 */
package com.telnevan.gaojijiao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.bean.exam.QuestionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 答题卡适配器
 */

public class QuestionResultAdapter extends BaseAdapter {


    private Context mContext;
    /**
     * Side length of each square cell, applied as both width and height.
     */
    private int mItemWidth;
    private ArrayList<QuestionInfo> listQuestion;
    /**
     * Ids of the questions drawn green; every other question is drawn red, including when this
     * list is null.
     */
    private List<Long> mResultList;
    /**
     * Called with no null check when a cell is tapped, so it must be set.
     */
    private QuestionResultAdapterCallback mCallback;

    public interface QuestionResultAdapterCallback {
        void onQuestionResultClick(QuestionInfo info);
    }

    public QuestionResultAdapter(Context context, int itemWidth,List<Long> resultList,
                                 ArrayList<QuestionInfo> questionInfos,QuestionResultAdapterCallback callback) {
        this.mContext = context;
        this.listQuestion = questionInfos;
        this.mItemWidth = itemWidth;
        this.mResultList = resultList;
        this.mCallback = callback;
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
        textView.setLayoutParams(new LinearLayout.LayoutParams(mItemWidth, mItemWidth));

        textView.setText(qInfo.getLabel());
        // contains scans the list, so each bind is linear in the number of result ids.
        if(mResultList != null && mResultList.contains(qInfo.getId()))
        {
            textView.setBackgroundResource(R.drawable.grid_green_item_selector);

        }
        else
        {
            textView.setBackgroundResource(R.drawable.grid_red_item_selector);
        }
        // White text is set after either background so the label is readable on both.
        textView.setTextColor(Color.WHITE);


        // A new listener is set on each bind, capturing this position's question in place of the
        // recycled one.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mCallback.onQuestionResultClick(qInfo);
            }
        });

        return convertView;
    }

}
