/*
 * Binds class schedule entries to cards that show course, date, teacher, room, sign time,
 * arrangement status and attendance status. The status strings choose the label colours. IsCanSign
 * decides whether the sign button is active and ShowSignButton whether it is visible. Taps on the
 * sign button and on the address go to the base adapter's mClickListener along with the position
 * and the tapped view, so the host tells the two apart by view.
 */
package com.telnevan.gaojijiao.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.adapter.recycle.BaseViewHolder;
import com.telnevan.gaojijiao.adapter.recycle.CommonAdapter;
import com.telnevan.gaojijiao.bean.studies.NewClassScheduleBean;

/**
 * @Description 课表适配器
 */

public class NewClassScheduleAdapter extends CommonAdapter<NewClassScheduleBean> {


    public NewClassScheduleAdapter(Context context) {
        super(context, R.layout.layout_class_schedule_item_new);
    }

    @Override
    protected void convert(BaseViewHolder holder, NewClassScheduleBean classScheduleData, int position) {
        // The sign-date label always gets its prefix; a null CheckSignDate would be joined as
        // "null", but the label is hidden in that case just below.
        holder.setText(R.id.tv_title, classScheduleData.TermCourseName)
                .setText(R.id.tv_result, classScheduleData.ArrDate)
                .setText(R.id.tv_teacher, classScheduleData.TeacherName)
                .setText(R.id.tv_address, classScheduleData.RoomName)
                .setText(R.id.tv_check_time, classScheduleData.SignDate)
                .setText(R.id.tv_signResult, classScheduleData.ArrStatus)
                .setText(R.id.tv_next, classScheduleData.AskLStatus)
                .setText(R.id.tv_signDate, "签到时间"+classScheduleData.CheckSignDate);

        // Visibility is set both ways on every bind because holders are recycled.
        if(TextUtils.isEmpty(classScheduleData.CheckSignDate))
            holder.setVisible(R.id.tv_signDate,false);
        else
            holder.setVisible(R.id.tv_signDate,true);

        // The check-time title appears only when SignDate has a value.
        if(TextUtils.isEmpty(classScheduleData.SignDate))
            holder.setVisible(R.id.tv_title_check_time,false);
        else
            holder.setVisible(R.id.tv_title_check_time,true);


        // Only the exact status "进行中" gets the green style; every other value, null included, gets
        // grey.
        if (("进行中").equals(classScheduleData.ArrStatus)) {
            holder.setBackgroundRes(R.id.tv_signResult, R.color.EFFFEC);
            holder.setTextColorRes(R.id.tv_signResult, R.color.t3DBF27);
        } else {
            holder.setBackgroundRes(R.id.tv_signResult, R.color.EFEFEF);
            holder.setTextColorRes(R.id.tv_signResult, R.color.A0A0A0);
        }


        // The last branch covers any other attendance status, including null.
        if (("已出勤").equals(classScheduleData.AskLStatus))
            holder.setTextColorRes(R.id.tv_next, R.color.t3DBF27);//已出勤
        else if (("未出勤").equals(classScheduleData.AskLStatus))
            holder.setTextColorRes(R.id.tv_next, R.color.F25454);//未出勤
        else
            holder.setTextColorRes(R.id.tv_next, R.color.FFA41B);

        // Only the value 1 enables signing. In the other branch the click listener is cleared, so
        // a recycled row cannot fire the lambda left from an earlier signable entry.
        if(classScheduleData.IsCanSign==1) {//用户是否允许签到 可以签到
            holder.setTextColorRes(R.id.button_sign,R.color.c4994FF);
            holder.setBackgroundRes(R.id.button_sign,R.drawable.btn_live_look);
            holder.setOnClickListener(R.id.button_sign,v->{
                if (mClickListener != null) {
                    mClickListener.onItemClick(position, holder.getView(R.id.button_sign), holder);
                }
            });
            holder.setText(R.id.button_sign, "签到");
        }else {//不能签到 分情况
            holder.setTextColorRes(R.id.button_sign,R.color.A0A0A0);
            holder.setBackgroundRes(R.id.button_sign,R.drawable.btn_live_e);
            holder.setOnClickListener(R.id.button_sign, null);
            if(!TextUtils.isEmpty(classScheduleData.CheckSignDate))//签到时间非空 表示已经签到过
                holder.setText(R.id.button_sign, "已签到");
            else //其他情况为未签到
                holder.setText(R.id.button_sign, "签到");
        }

        // Visibility depends only on ShowSignButton being 1, independent of IsCanSign, so a
        // disabled button can still be shown.
        holder.setVisibleOrInvisible(R.id.button_sign, classScheduleData.ShowSignButton==1);
        // Address taps use the same listener; the tv_address view passed along distinguishes them
        // from sign taps.
        holder.setOnClickListener(R.id.tv_address, v -> {
            if (mClickListener != null) {
                mClickListener.onItemClick(position, holder.getView(R.id.tv_address), holder);
            }
        });
    }
}
