/*
 * Adds visible controls to the base player: a title bar, a centre play/pause button, and a bottom
 * row with elapsed time, a seek bar and total time. The button chooses pause, resume or a fresh
 * startVideo from currentState. The seek bar maps a 0–1000 scale onto the duration in
 * milliseconds. The setState and onProgress overrides keep the icon, the times and the bar in step
 * with playback.
 */
package com.edu.videoplayer_lib.player;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Map;

/**
 * 带标题、播放/暂停按钮、进度条和时间的标准播放器
 */
public class VideoPlayerStandard extends AbsVideoPlayer {
    protected TextView titleTextView;
    protected TextView currentTimeTextView;
    protected TextView totalTimeTextView;
    protected SeekBar progressBar;

    public VideoPlayerStandard(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setPadding(24, 16, 24, 16);
        addView(titleTextView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        ImageView start = new ImageView(context);
        start.setImageResource(android.R.drawable.ic_media_play);
        // Taps while PREPARING are ignored; NORMAL, AUTO_COMPLETE and ERROR all start over through
        // startVideo.
        start.setOnClickListener(v -> {
            if (currentState == CURRENT_STATE_PLAYING) {
                pause();
            } else if (currentState == CURRENT_STATE_PAUSE) {
                resume();
            } else if (currentState != CURRENT_STATE_PREPARING) {
                startVideo();
            }
        });
        startButton = start;
        addView(start, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setPadding(24, 8, 24, 8);
        currentTimeTextView = timeText(context, bottom);
        progressBar = new SeekBar(context);
        // The bar works in tenths of a percent: 1000 steps whatever the video's length.
        progressBar.setMax(1000);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the drag ends: for a 600000 ms video released at 250, the target
                // is 600000 * 250 / 1000 = 150000 ms. Before playback getDuration is 0, and seekTo
                // ignores every state but PLAYING and PAUSE.
                seekTo(getDuration() * seekBar.getProgress() / 1000);
            }
        });
        bottom.addView(progressBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        totalTimeTextView = timeText(context, bottom);
        addView(bottom, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private TextView timeText(Context context, LinearLayout parent) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setText(DateUtils.formatElapsedTime(0));
        parent.addView(textView);
        return textView;
    }

    @Override
    public void setUp(String url, Map<String, String> headData, int screen, int seekToInAdvance, String title, boolean isCC) {
        super.setUp(url, headData, screen, seekToInAdvance, title, isCC);
        titleTextView.setText(title);
        // A new source resets the bar and both times, because progress updates only start once it
        // plays.
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        currentTimeTextView.setText(DateUtils.formatElapsedTime(0));
        totalTimeTextView.setText(DateUtils.formatElapsedTime(0));
    }

    @Override
    protected void onProgress(long position, long duration) {
        // formatElapsedTime takes seconds, so 95000 ms shows as 01:35.
        currentTimeTextView.setText(DateUtils.formatElapsedTime(position / 1000));
        totalTimeTextView.setText(DateUtils.formatElapsedTime(duration / 1000));
        // Position is scaled to the 1000-step bar; the duration check avoids dividing by zero
        // while the length is unknown.
        progressBar.setProgress(duration > 0 ? (int) (position * 1000 / duration) : 0);
    }

    @Override
    public void setBufferProgress(int percent) {
        // Buffer percent 0–100 becomes 0–1000 to match the bar's scale; 45 percent marks step 450.
        progressBar.setSecondaryProgress(percent * 10);
    }

    @Override
    protected void setState(int state) {
        // Only PLAYING shows the pause icon; every other state shows play.
        super.setState(state);
        ((ImageView) startButton).setImageResource(state == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }
}
