/*
 * Fills each Courseware row with its name, an optional teacher, minutes studied, a
 * completed-objectives count and a start button. Rows whose type parses to 0 through 4 get a live
 * button, and other rows show the not-supported label instead. A click stores face type 1 and then
 * plays the courseware through CoursewarePlayHelper.toPlay. When face checking applies, playback
 * is wrapped in a callback to a FaceFragment instead. A non-empty message given to the constructor
 * is applied last in every row, so it overrides the type check.
 */
package com.telnevan.gaojijiao.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.adapter.recycle.BaseViewHolder;
import com.telnevan.gaojijiao.adapter.recycle.CommonAdapter;
import com.telnevan.gaojijiao.bean.ClassModuleInfo;
import com.telnevan.gaojijiao.bean.my_study.cws.Courseware;
import com.telnevan.gaojijiao.courseware.CoursewarePlayHelper;
import com.telnevan.gaojijiao.kotlin.FaceFragment;
import com.telnevan.gaojijiao.utils.GaoJiJaoSharedPreferences;
import com.telnevan.gaojijiao.utils.ParamsUtil;
import com.rey.material.widget.Button;

public class CoursewarePlayAdapter extends CommonAdapter<Courseware> {
    private Activity context;
    private String classId;
    /**
     * When non-empty, this text appears in every row's not-supported label and the start button is
     * disabled, whatever the courseware type.
     */
    private String message;
    /**
     * Must be non-null for face verification to run; its id becomes the FaceFragment's ctid.
     */
    private ClassModuleInfo classModuleInfo;

    public CoursewarePlayAdapter(Activity context, String classId,
                                 String message, ClassModuleInfo classModuleInfo) {
        super(context, R.layout.fragment_courseware_play_item);
        this.context = context;
        this.classId = classId;
        this.message = message;
        this.classModuleInfo = classModuleInfo;
    }

    @Override
    protected void convert(BaseViewHolder holder, final Courseware item, int position) {
        holder.setText(R.id.text_view_courseware_name, item.tenantCoursewareName);

        TextView textView = holder.getView(R.id.text_view_teacher_name);
        TextView text_view_title1 = holder.getView(R.id.text_view_title1);
        String teacherName = item.teacherName;
        if (!TextUtils.isEmpty(teacherName)) {
            text_view_title1.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(teacherName);
        } else {
            textView.setVisibility(View.GONE);
            text_view_title1.setVisibility(View.GONE);
        }

        // Integer division drops the remainder, so a learnDuration of 150 shows as 2 under the
        // minutes label.
        int showStudyTime = item.learnDuration / 60;
        String learnTime = item.learnTime;
        // With learnTime "30" and learnDuration 150 the row reads "2/30（分钟）"; without learnTime it
        // reads "2（分钟）".
        if (TextUtils.isEmpty(learnTime)) {
            holder.setText(R.id.text_view_study_time, showStudyTime + "（分钟）");
        } else {
            holder.setText(R.id.text_view_study_time, showStudyTime + "/" + learnTime + "（分钟）");
        }

        int completedResourceNum = item.completedObjectivesNum;
        int totalResourceCount = item.TotalLeafResCount;
        TextView title3 = holder.getView(R.id.text_view_title3);
        TextView text_view_study_schedule = holder.getView(R.id.text_view_study_schedule);
        // A zero total hides the progress label and value rather than showing "0/0".
        if (totalResourceCount == 0) {
            title3.setVisibility(View.GONE);
            text_view_study_schedule.setVisibility(View.GONE);
        } else {
            title3.setVisibility(View.VISIBLE);
            text_view_study_schedule.setVisibility(View.VISIBLE);
            text_view_study_schedule.setText(completedResourceNum + "/" + totalResourceCount);
        }

        Button button = holder.getView(R.id.button_start_study);
        TextView txt_not_support = holder.getView(R.id.txt_not_support);
        // Only types 0 through 4 inclusive get a clickable start button.
        if (ParamsUtil.getInt(item.coursewareType) <= 4 && ParamsUtil.getInt(item.coursewareType) >= 0) {
            txt_not_support.setVisibility(View.GONE);
            button.setVisibility(View.VISIBLE);

            // The listener is set on every bind because holders are reused, so each click acts on
            // the item currently shown in the row.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GaoJiJaoSharedPreferences.saveValue("KEY_FACE_TYPE", 1);
                    // Face verification runs only when the module info and faceConfig are both
                    // present and faceConfig.isFace() is true; otherwise playback starts at once.
                    if (classModuleInfo != null && item.faceConfig != null && item.faceConfig.isFace()) {
                        // Playback is passed as a callback, so it starts from the fragment rather
                        // than from this click.
                        FaceFragment instance = FaceFragment.Companion.get(() -> CoursewarePlayHelper.toPlay(mContext, classId, item));
                        instance.setCtid(classModuleInfo.id);
                        instance.setUrls(item.faceConfig.getAlertList());
                        instance.setAlter5Message(item.faceConfig.AlterMatchMessage);
                        instance.setImageURL(item.faceConfig.imageURL);
                        instance.setTakePhoto(true);
                        instance.setFaceType(1);
                        instance.setDuiBi(item.faceConfig.isDuiBi());
                        instance.setImageStatus(item.faceConfig.imageStatus);
                        instance.setAlertTimes(item.faceConfig.AlertTimes);
                        instance.show(context.getFragmentManager(), context);
                        return;
                    } else {
                        CoursewarePlayHelper.toPlay(mContext, classId, item);
                    }
                }
            });
        } else {
            txt_not_support.setVisibility(View.VISIBLE);
            button.setVisibility(View.GONE);
        }

        // This runs after the type branch, so it also shows the label for supported types, where
        // the button stays visible but disabled.
        if (!TextUtils.isEmpty(message)) {
            txt_not_support.setVisibility(View.VISIBLE);
            txt_not_support.setText(message);
            button.setEnabled(false);
        }
    }
}
