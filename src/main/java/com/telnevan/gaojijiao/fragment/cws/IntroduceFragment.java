/*
 * Shows the teacher name and recommended learning time of one courseware, or a no-data text. The
 * courseware arrives as a Serializable argument read in onCreate, and onCreateView binds the views
 * and switches between content and no-data through setContentViewVisibility.
 */
package com.telnevan.gaojijiao.fragment.cws;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.base.BaseFragment;
import com.telnevan.gaojijiao.bean.my_study.cws.Courseware;

public class IntroduceFragment extends BaseFragment {
    private Courseware courseware;

    /**
     * The key "courseware" must match the key onCreate reads back.
     */
    public static IntroduceFragment newInstance(Courseware courseware) {
        IntroduceFragment fragment = new IntroduceFragment();
        Bundle args = new Bundle();
        args.putSerializable("courseware", courseware);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        courseware = (Courseware)getArguments().getSerializable("courseware");
    }

    public TextView txtTeacherName;
    public TextView txtRecommendTime;
    public TextView txtNoData;
    public View layoutTeacher;
    public View layoutTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_introduce, container, false);
        layoutTeacher = view.findViewById(R.id.layout_teacher);
        layoutTime = view.findViewById(R.id.layout_time);
        txtNoData = view.findViewById(R.id.txt_no_data);
        txtTeacherName = view.findViewById(R.id.txt_teacher_name);
        txtRecommendTime = view.findViewById(R.id.txt_recommend_time);
        if (courseware != null) {
            String teacherName = courseware.teacherName;
            String learnTime = courseware.learnTime;
            // Both values must be non-empty. For example, a teacher name with an empty learnTime
            // shows only the no-data text, and learnTime "45" shows as "45分钟".
            if (!TextUtils.isEmpty(teacherName) && !TextUtils.isEmpty(learnTime)) {
                setContentViewVisibility(true);
                txtTeacherName.setText(teacherName);
                txtRecommendTime.setText(learnTime + "分钟");
            } else {
                setContentViewVisibility(false);
            }
        } else {
            setContentViewVisibility(false);
        }
        return view;
    }

    /**
     * The teacher and time layouts are switched together against the no-data text, so either both
     * rows or the text are visible.
     */
    private void setContentViewVisibility(boolean enabled) {
        if (enabled) {
            layoutTeacher.setVisibility(View.VISIBLE);
            layoutTime.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.GONE);
        } else {
            layoutTeacher.setVisibility(View.GONE);
            layoutTime.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
        }
    }
}
