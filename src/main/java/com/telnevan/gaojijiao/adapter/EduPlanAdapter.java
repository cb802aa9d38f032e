/*
 * Fills one row of the education plan list with a course's name, class, practice and experiment
 * hours, total hours, term, online-course flag and final score.
 */
package com.telnevan.gaojijiao.adapter;

import android.content.Context;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.adapter.recycle.BaseViewHolder;
import com.telnevan.gaojijiao.adapter.recycle.CommonAdapter;
import com.telnevan.gaojijiao.bean.studies.EduPlanData;

public class EduPlanAdapter extends CommonAdapter<EduPlanData.CourseListBean> {

    public EduPlanAdapter(Context context) {
        super(context, R.layout.layout_edu_plan_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, EduPlanData.CourseListBean courseListBean, int position) {
        // Each field goes straight to its own TextView without formatting; setText returns the
        // holder, which is what lets the calls chain.
        holder.setText(R.id.text_plan_title, courseListBean.termCourseName)
                .setText(R.id.text_class_hour, courseListBean.classHour)
                .setText(R.id.text_practise_hour, courseListBean.practiseHour)
                .setText(R.id.text_experiment_hour, courseListBean.experimentHour)
                .setText(R.id.text_course_total_hour, courseListBean.courseTotalHour)
                .setText(R.id.text_term, courseListBean.termName)
                .setText(R.id.text_is_net_course, courseListBean.isNetCourse)
                .setText(R.id.text_final_score, courseListBean.finalScore);
    }
}
