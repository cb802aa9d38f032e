/*
 * Lists exam attempts using a row layout chosen by the caller, which must contain the title, begin
 * time, score, continue and result view ids. Three flags on each item drive the row: viewScore
 * shows the score, viewResult shows a styled result button, and suspendContinue styles the
 * continue button. Clicks go to the callback, and disallowed continue clicks ask the callback to
 * show a toast.
 */
package com.telnevan.gaojijiao.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.bean.exam.ExamRecord;

public class ExamRecordListAdapter extends BaseRecycleAdapter<ExamRecord.RecordsBean> {
    private ExamRecordListAdapterCallBack mCallback;
    private ExamRecord examRecord;
    public interface ExamRecordListAdapterCallBack {
        void onClickContinueExam(ExamRecord.RecordsBean record);

        void onClickResultExam(ExamRecord.RecordsBean record);

        void showToast(String message);
    }

    public ExamRecordListAdapter(Context context, int itemLayoutId,
                                              ExamRecordListAdapterCallBack examRecordListAdapterCallBack) {
        super(context, itemLayoutId, NULL_VALUE, NULL_VALUE);
        mCallback = examRecordListAdapterCallBack;
    }

    @Override
    protected void bindHeaderViewHolder(BaseViewHolder holder) {

    }
    public void setExamRecord(ExamRecord examRecord) {
        this.examRecord = examRecord;
    }
    @Override
    protected void bindViewHolder(BaseViewHolder holder, final ExamRecord.RecordsBean item, int pos) {
        // The ordinal counts down from the item count: the row at position 0 of 3 is "第3次考试".
        item.examTitle = "第" + (getItemCount() - holder.getAdapterPosition()) + "次考试";
        holder.setText(R.id.text_view_exam_title, item.examTitle)
                .setText(R.id.text_view_exam_begin_item, "开考时间：" + item.getBeginTimeStr());
        TextView textScore = holder.retrieveView(R.id.text_view_exam_score);

        if (item.viewScore) {
            // Html.fromHtml renders the markup so only the scoreName value appears in orange after
            // the 得分 label.
            textScore.setText(Html.fromHtml("得分：<font color=\"#FE6E15\">" + item.scoreName + "</font>"));
        } else {
            textScore.setText("");
        }

        Button continueExamButton = holder.retrieveView(R.id.button_continue_exam);
        Button resultExamButton = holder.retrieveView(R.id.button_result_exam);

        // The click re-checks suspendContinue, so a greyed continue button still responds, but
        // only with a toast.
        continueExamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.suspendContinue) {
                    mCallback.onClickContinueExam(item);
                } else {
                    mCallback.showToast("您不能继续考试!");
                }
            }
        });


        resultExamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.viewResult) {
                    mCallback.onClickResultExam(item);
                } else {
                    mCallback.showToast("您不能查看试卷");
                }
            }
        });

        if (item.viewResult) {//有权限查看试卷
            resultExamButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_bt_exam_color));
            resultExamButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {//没有权限查看试卷
            resultExamButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_bt_raise_gray));
            resultExamButton.setTextColor(context.getResources().getColor(R.color.abc_primary_text_material_dark));
        }

        // A row that cannot continue keeps its continue button visible with the grey background.
        if (item.suspendContinue  ) {
            continueExamButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_btn_exam));
        } else {
            continueExamButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_bt_raise_gray));
        }

        // Without viewResult the result button is removed from the layout entirely, not just
        // greyed.
        if ( item.viewResult) {
            resultExamButton.setVisibility(View.VISIBLE);
        } else {
            resultExamButton.setVisibility(View.GONE);
        }

        // When viewScore is false the text was already cleared above, and here the view is also
        // hidden.
        if (item.viewScore) {//有权限看分数
            textScore.setVisibility(View.VISIBLE);
        } else {
            textScore.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindFootViewHolder(BaseViewHolder holder) {

    }
}
