/*
 * Hosts the plan screens by putting EduPlanGroupFragment into an empty frame layout. It reads a
 * class id from the launching intent and holds an EduPlanData list that fragments read and replace
 * through the getter and setter, so the activity is their shared state.
 */
package com.telnevan.gaojijiao.activity.studies;

import android.os.Bundle;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.base.BaseActivity;
import com.telnevan.gaojijiao.bean.studies.EduPlanData;
import com.telnevan.gaojijiao.fragment.studies.EduPlanGroupFragment;

import java.util.List;

/**
 * 计划类
 */
public class EduPlanActivity extends BaseActivity {

    /**
     * Null until setEduPlanDataList is called; the activity never fills it itself.
     */
    private List<EduPlanData> list;
    private int classId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_empty);
        classId = getIntent().getIntExtra("classId", 0);
        loadRootFragment(R.id.framelayout_empty, EduPlanGroupFragment.newInstance());
    }

    /**
     * Returns 0 when the intent carried no classId.
     */
    public int getClassId() {
        return classId;
    }

    public List<EduPlanData> getEduPlanDataList() {
        return list;
    }

    public void setEduPlanDataList(List<EduPlanData> list) {
        this.list = list;
    }
}
