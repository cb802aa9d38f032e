/*
 * Hosts an ExamRecordFragment in an empty layout. The fragment is built from three intent extras:
 * the records URL, a face type read under the fragment's own FACE_TYPE key, and a serialized
 * FaceConfig.
 */
package com.telnevan.gaojijiao.activity.exam;

import android.os.Bundle;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.base.BaseActivity;
import com.telnevan.gaojijiao.bean.FaceConfig;
import com.telnevan.gaojijiao.fragment.ExamRecordFragment;

public class ExamRecordActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.fragment_empty);
        ExamRecordFragment fragment = ExamRecordFragment.newInstance(getIntent().getStringExtra("EXAM_RECORDS_URL"),
                getIntent().getStringExtra(ExamRecordFragment.FACE_TYPE),
                (FaceConfig) getIntent().getSerializableExtra("FACE_CONFIG"));
        // The fragment goes into the root_empty container, which exists only after setContentView
        // has inflated fragment_empty.
        loadRootFragment(R.id.root_empty, fragment);
    }
}
