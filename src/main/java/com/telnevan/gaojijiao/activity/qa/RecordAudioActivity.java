/*
 * Records one audio clip to a new .m4a file with MediaRecorder, shows elapsed time while recording
 * and lets the user play the clip back through AudioView. A non-null mRecorder is the recording
 * state that the record button toggles on. The next step forwards this page's extras plus the file
 * path to AddQuestionActivity. An OK result from there closes this page with OK as well.
 */
package com.telnevan.gaojijiao.activity.qa;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.base.BaseActivity;
import com.telnevan.gaojijiao.utils.FileUtils;
import com.telnevan.gaojijiao.utils.SDCardUtils;
import com.telnevan.gaojijiao.view.qa.AudioView;

import java.io.File;

/**
 * 录音：录制、停止、试听，下一步把录音交给 AddQuestionActivity（extras 原样转交，如 roomId、questionType）；
 * 表单提交成功后本页以 RESULT_OK 关闭
 */
public class RecordAudioActivity extends BaseActivity implements AudioView.AudioViewCallback {
    /**
     * Request code for the form, matched in onActivityResult.
     */
    private static final int REQUEST_ADD = 0x38;
    private TextView mTimeText;
    private ImageView mPlayImage;
    private Button mRecordButton;
    private Button mNextButton;
    /**
     * Non-null only while recording; releaseRecorder sets it back to null.
     */
    private MediaRecorder mRecorder;
    private File mAudioFile;
    private AudioView mAudioView;
    private long mStartTime;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every second until releaseRecorder removes it; e.g. 75 s after start it shows
     * "01:15".
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mTimeText.setText(DateUtils.formatElapsedTime((SystemClock.elapsedRealtime() - mStartTime) / 1000));
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_audio);
        setTitleAndBackspace("录音");
        mTimeText = findViewById(R.id.audio_text);
        mPlayImage = findViewById(R.id.audio_image);
        mRecordButton = findViewById(R.id.button_record);
        mNextButton = findViewById(R.id.button_next);
        mAudioView = new AudioView(this);
        mRecordButton.setOnClickListener(v -> {
            if (mRecorder == null) {
                startRecord();
            } else {
                stopRecord();
            }
        });
        mPlayImage.setOnClickListener(v -> mAudioView.onClick());
        // mAudioFile is set by startRecord; stopRecord re-enables this button only after a clip
        // was written.
        mNextButton.setOnClickListener(v -> startActivityForResult(new Intent(this, AddQuestionActivity.class)
                .putExtras(getIntent()).putExtra("audio_record_path", mAudioFile.getPath()), REQUEST_ADD));
    }

    private void startRecord() {
        // Stops any playback of the previous clip before recording a new one.
        mAudioView.release();
        // Each take gets a new file under the qa folder, so a retake does not overwrite the
        // earlier file.
        mAudioFile = FileUtils.createFile(new File(SDCardUtils.SDPath(this), "qa"), "AUD_", "_QA.m4a");
        mRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, format, encoder, output file, prepare, then
            // start.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mAudioFile.getPath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            Logger.e(e, "record " + mAudioFile);
            releaseRecorder();
            showToast("录音失败");
            return;
        }
        mStartTime = SystemClock.elapsedRealtime();
        // Shows 00:00 at once and schedules the next tick.
        mTick.run();
        mRecordButton.setText("停止录音");
        mNextButton.setEnabled(false);
        mPlayImage.setVisibility(View.INVISIBLE);
    }

    private void stopRecord() {
        boolean recorded = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stopped before any sound was written
            recorded = false;
        }
        // Released whether or not stop succeeded, which also stops the timer.
        releaseRecorder();
        mRecordButton.setText("重新录音");
        if (recorded) {
            mNextButton.setEnabled(true);
            mPlayImage.setVisibility(View.VISIBLE);
            // Loads the clip into the player for preview.
            mAudioView.startMediaPlayer(mAudioFile.getPath());
        } else {
            showToast("录音时间太短");
        }
    }

    private void releaseRecorder() {
        mHandler.removeCallbacks(mTick);
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    @Override
    public void setAudioText(String time) {
        mTimeText.setText(time);
    }

    @Override
    public void setAudioImage(int resId) {
        mPlayImage.setImageResource(resId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD && resultCode == Activity.RESULT_OK) {
            // Passes the form's success back to the page that opened the recorder.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Covers leaving mid-recording: the recorder and the tick are released too.
        releaseRecorder();
        mAudioView.release();
        super.onDestroy();
    }
}
