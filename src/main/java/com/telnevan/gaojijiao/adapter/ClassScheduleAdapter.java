/*
 * Binds each ClassScheduleData to one row of layout_class_schedule_item, copying six fields into
 * their text views: term course name, term name, the net-course value, teacher name, and the first
 * and second class times. Values are shown as stored, with no formatting.
 */
package com.telnevan.gaojijiao.adapter;

import android.content.Context;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.adapter.recycle.BaseViewHolder;
import com.telnevan.gaojijiao.adapter.recycle.CommonAdapter;
import com.telnevan.gaojijiao.bean.studies.ClassScheduleData;

public class ClassScheduleAdapter extends CommonAdapter<ClassScheduleData> {

    public ClassScheduleAdapter(Context context) {
        super(context, R.layout.layout_class_schedule_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, ClassScheduleData data, int pos) {
        holder.setText(R.id.text_term_course_name,data.termCourseName)
                .setText(R.id.text_term,data.termName)
                .setText(R.id.text_is_net_course,data.isNetCourse)
                .setText(R.id.text_teacher_name,data.teacherName)
                .setText(R.id.text_first_class_time,data.firstClassTime)
                .setText(R.id.text_second_class_time,data.secondClassTime);


    }
}
