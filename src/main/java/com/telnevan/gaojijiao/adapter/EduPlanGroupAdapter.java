/*
 * Binds one education plan group per row: its course type name, the number of courses, the number
 * passed, and a progress bar built from those two numbers.
 */
package com.telnevan.gaojijiao.adapter;

import android.content.Context;
import android.widget.ProgressBar;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.adapter.recycle.BaseViewHolder;
import com.telnevan.gaojijiao.adapter.recycle.CommonAdapter;
import com.telnevan.gaojijiao.bean.studies.EduPlanData;

public class EduPlanGroupAdapter extends CommonAdapter<EduPlanData> {

    public EduPlanGroupAdapter(Context context) {
        super(context, R.layout.layout_edu_plan_group);
    }

    @Override
    protected void convert(BaseViewHolder holder, EduPlanData eduPlanData, int position) {
        // Appending "" turns the counts into strings before they are set as text.
        holder.setText(R.id.text_type, eduPlanData.courseTypeName)
                .setText(R.id.text_edu_plan_group_count, eduPlanData.courseList.size() + "")
                .setText(R.id.text_edu_plan_group_ok_count, eduPlanData.passCount + "");
        ProgressBar progressBar = holder.getView(R.id.progress_edu_plan_group);
        // The bar's maximum is the course count and its progress is the pass count, so 8 courses
        // with 3 passed fill 3/8 of the bar.
        progressBar.setMax(eduPlanData.courseList.size());
        progressBar.setProgress(eduPlanData.passCount);
    }
}
