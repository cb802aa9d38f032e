/*
 * Shows either a class schedule or a score query for one major class, chosen on first creation by
 * the int extra "TermQueryBase". It keeps that MajorClass across recreation so the hosted fragment
 * can fetch it through getMajorClass. On first start the class comes from the intent; afterwards
 * it comes from the saved bundle, which onSaveInstanceState writes and both onCreate and
 * onRestoreInstanceState read back.
 */
package com.telnevan.gaojijiao.activity.studies;

import android.os.Bundle;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.base.BaseActivity;
import com.telnevan.gaojijiao.base.BaseApplication;
import com.telnevan.gaojijiao.bean.ClassAndSemester;
import com.telnevan.gaojijiao.fragment.studies.ClassScheduleFragment;
import com.telnevan.gaojijiao.fragment.studies.NewClassScheduleFragment;
import com.telnevan.gaojijiao.fragment.studies.ScoreQueryFragment;

public class TermQueryBaseActivity extends BaseActivity {

    public static final int CLASS_SCHEDULE = 0;
    public static final int SCORE_QUERY = 1;
    private ClassAndSemester.MajorClass majorClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_empty);
        // A fragment is attached only on first creation; when the activity is recreated, only the
        // majorClass field is restored here.
        if (savedInstanceState == null) {
            majorClass = (ClassAndSemester.MajorClass) getIntent().getSerializableExtra("majorClass");

            // The default of -1 matches no case, so an intent without this extra leaves the frame
            // empty.
            int type = getIntent().getIntExtra("TermQueryBase", -1);
            switch (type) {
                case CLASS_SCHEDULE:
                    // 课程表安排
                    if (BaseApplication.getInstance().appStarInfo != null
                            && BaseApplication.getInstance().appStarInfo.IsUsingNewArrang == 1
                            ) {
                        // The new schedule fragment is used only when the app start info exists
                        // and its IsUsingNewArrang flag is exactly 1; a missing info object or any
                        // other value falls back to ClassScheduleFragment.
                        loadRootFragment(R.id.framelayout_empty, NewClassScheduleFragment.newInstance());
                    } else {
                        loadRootFragment(R.id.framelayout_empty, ClassScheduleFragment.newInstance());
                    }
                    break;
                case SCORE_QUERY:
                    loadRootFragment(R.id.framelayout_empty, ScoreQueryFragment.newInstance());
                    break;
            }
        } else {
            majorClass = (ClassAndSemester.MajorClass) savedInstanceState.getSerializable("majorClass");
        }
    }

    public ClassAndSemester.MajorClass getMajorClass() {
        return majorClass;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // This key must match the one read in onCreate and onRestoreInstanceState, or the class is
        // lost on recreation.
        outState.putSerializable("majorClass", majorClass);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        majorClass = (ClassAndSemester.MajorClass) savedInstanceState.getSerializable("majorClass");
    }

}
