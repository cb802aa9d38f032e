/*
 * Adapter over whole ExamRecord objects using exam_record_item rows, holding a continue/result
 * callback and an allowSeeResult flag. convert sets nothing on the row.
 */
package com.telnevan.gaojijiao.adapter;

import android.content.Context;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.adapter.recycle.BaseViewHolder;
import com.telnevan.gaojijiao.adapter.recycle.CommonAdapter;
import com.telnevan.gaojijiao.bean.exam.ExamRecord;

public class ExamRecordAdapter extends CommonAdapter<ExamRecord> {
    private ExamRecordListAdapterCallBack mCallback;
    /**
     * Stays false until setAllowSeeResult is called.
     */
    private boolean allowSeeResult = false;

    /**
     * Each callback receives the ExamRecord of the row that was clicked.
     */
    public interface ExamRecordListAdapterCallBack {
        void onClickContinueExam(ExamRecord record);

        void onClickResultExam(ExamRecord record);

    }

    public ExamRecordAdapter(Context mContext,
                             ExamRecordListAdapterCallBack examRecordListAdapterCallBack) {
        super(mContext, R.layout.exam_record_item);
        mCallback = examRecordListAdapterCallBack;
    }

    public void setAllowSeeResult(boolean allowSeeResult) {
        this.allowSeeResult = allowSeeResult;
    }

    @Override
    protected void convert(BaseViewHolder holder, ExamRecord item, int position) {
    }
}
