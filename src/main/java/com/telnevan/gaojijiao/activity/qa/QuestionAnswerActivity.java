/*
 * Opens a question's detail as either a vote fragment or a plain question fragment, chosen by the
 * qa_type extra, and passes on the question, the room and the role flags.
 */
package com.telnevan.gaojijiao.activity.qa;

import android.content.Intent;
import android.os.Bundle;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.base.BaseActivity;
import com.telnevan.gaojijiao.fragment.qa.CommonQuestionFragment;
import com.telnevan.gaojijiao.fragment.qa.VoteQuestionFragment;

/**
 * 问题详情：qa_type 0 为投票问题，其他为普通问题。删除问题后以 RESULT_OK 和 is_delete 返回
 */
public class QuestionAnswerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_empty);
        // Skipped on recreation, when the fragment is restored rather than added again.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            String questionId = intent.getStringExtra("questionId");
            String roomId = intent.getStringExtra("roomId");
            boolean admin = intent.getBooleanExtra("admin", false);
            boolean isTeacher = intent.getBooleanExtra("isTeacher", false);
            // A missing qa_type defaults to 1, so only an explicit 0 opens the vote view.
            if (intent.getIntExtra("qa_type", 1) == 0) {
                loadRootFragment(R.id.framelayout_empty, VoteQuestionFragment.newInstance(questionId, roomId, admin, isTeacher));
            } else {
                loadRootFragment(R.id.framelayout_empty, CommonQuestionFragment.newInstance(questionId, roomId, admin, isTeacher));
            }
        }
    }
}
