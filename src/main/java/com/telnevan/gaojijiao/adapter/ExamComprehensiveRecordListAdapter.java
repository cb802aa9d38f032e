/*
 * Lists the attempts of an exam, titling each by an ordinal that counts down from the item count.
 * A continue button passes the record to the callback only when suspendContinue is true, and
 * otherwise asks the callback to show a toast. The button is hidden once more than two hours have
 * passed since the attempt began.
 */
package com.telnevan.gaojijiao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.bean.exam.ExamRecord;

public class ExamComprehensiveRecordListAdapter extends BaseRecycleAdapter<ExamRecord.RecordsBean> {
    private ExamComprehensiveRecordListAdapterCallBack mCallback;
    /**
     * 2 × 3600 × 1000 = 7,200,000 milliseconds.
     */
    private static final long TWO_HOUR = 2 * 3600 * 1000;

    public interface ExamComprehensiveRecordListAdapterCallBack {
        void onClickContinueExam(ExamRecord.RecordsBean record);

        void showToast(String message);
    }

    public ExamComprehensiveRecordListAdapter(Context context,
                                              ExamComprehensiveRecordListAdapterCallBack examRecordListAdapterCallBack) {
        super(context, R.layout.fragment_exam_comprehensive_record_item, NULL_VALUE, NULL_VALUE);
        mCallback = examRecordListAdapterCallBack;
    }

    @Override
    protected void bindViewHolder(BaseViewHolder holder, final ExamRecord.RecordsBean item, int pos) {
        // The ordinal counts down by adapter position: with 5 items, position 0 becomes "第5次考试"
        // and position 4 "第1次考试". The title is also stored on the item.
        item.examTitle = "第" + (getItemCount() - holder.getAdapterPosition()) + "次考试";
        holder.setText(R.id.text_view_exam_title, item.examTitle)
                .setText(R.id.text_view_exam_begin_item, "开考时间：" + item.getBeginTimeStr());

        Button continueExamButton = holder.retrieveView(R.id.button_continue_exam);
        // suspendContinue is read at click time, so a disallowed attempt gets the toast instead of
        // the continue callback.
        continueExamButton.setOnClickListener(v -> {
            if (item.suspendContinue) {
                mCallback.onClickContinueExam(item);
            } else {
                mCallback.showToast("您不能继续考试!");
            }
        });

        // 开考超过两小时后不再显示继续考试
        if (System.currentTimeMillis() - item.beginTime > TWO_HOUR) {
            // beginTime is compared with currentTimeMillis, so it is read as epoch milliseconds;
            // an attempt begun 7,200,001 ms ago loses the button, while one at exactly 7,200,000
            // ms keeps it.
            continueExamButton.setVisibility(View.GONE);
        } else {
            continueExamButton.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void bindFootViewHolder(BaseViewHolder holder) {

    }

    @Override
    protected void bindHeaderViewHolder(BaseViewHolder holder) {

    }
}
