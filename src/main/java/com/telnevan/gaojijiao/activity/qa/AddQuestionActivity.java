/*
 * Picks one of three form fragments from the questionType extra and passes on the room, the role
 * flags and any recorded audio or video paths. The answer and append forms also get the question
 * id.
 */
package com.telnevan.gaojijiao.activity.qa;

import android.content.Intent;
import android.os.Bundle;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.base.BaseActivity;
import com.telnevan.gaojijiao.fragment.qa.AnswerFragment;
import com.telnevan.gaojijiao.fragment.qa.CommonAddQuestionFragment;
import com.telnevan.gaojijiao.fragment.qa.SuperadditionQuestionFragment;

/**
 * 提问、回答、追加提问的表单（questionType），可带录音或录像；提交成功后表单以 RESULT_OK 关闭本页
 */
public class AddQuestionActivity extends BaseActivity {
    /**
     * Values of the questionType extra; a missing extra means TYPE_QUESTION.
     */
    public static final int TYPE_QUESTION = 0;
    public static final int TYPE_ANSWER = 1;
    public static final int TYPE_APPEND = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_empty);
        // Only on first creation; after a recreation the restored fragment is reused instead of a
        // second one being added.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            String roomId = intent.getStringExtra("roomId");
            boolean admin = intent.getBooleanExtra("admin", false);
            boolean isTeacher = intent.getBooleanExtra("isTeacher", false);
            // Either path may be null when nothing was recorded.
            String audioPath = intent.getStringExtra("audio_record_path");
            String videoPath = intent.getStringExtra("video_record_path");
            String questionId = intent.getStringExtra("questionId");
            // Any unknown type also falls to the plain question form.
            switch (intent.getIntExtra("questionType", TYPE_QUESTION)) {
                case TYPE_ANSWER:
                    // userType defaults to -1 when the extra is absent.
                    loadRootFragment(R.id.framelayout_empty, AnswerFragment.newInstance(roomId, admin, isTeacher,
                            audioPath, videoPath, questionId, intent.getIntExtra("userType", -1)));
                    break;
                case TYPE_APPEND:
                    loadRootFragment(R.id.framelayout_empty, SuperadditionQuestionFragment.newInstance(roomId, admin, isTeacher,
                            audioPath, videoPath, questionId));
                    break;
                default:
                    loadRootFragment(R.id.framelayout_empty, CommonAddQuestionFragment.newInstance(roomId, admin, isTeacher,
                            audioPath, videoPath));
            }
        }
    }
}
