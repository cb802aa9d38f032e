/*
 * Plays one audio source and reports its state through a callback: the time text and the play or
 * pause image. startMediaPlayer releases any earlier player and prepares a new one in the
 * background. When preparation ends, the prepared flag lets taps through and the length is shown.
 * onClick then starts or pauses playback. While playing, a runnable on the main looper posts the
 * position every 500 ms. Pausing, reaching the end and release each cancel that runnable, and
 * release frees the player.
 */
package com.telnevan.gaojijiao.view.qa;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.telnevan.gaojijiao.R;
import com.orhanobut.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Plays one audio file or URL for the question form: the callback gets the time text (length when
 * stopped, position while playing) and the play or pause image. A tap plays or pauses.
 */
public class AudioView {
    private final AudioViewCallback mCallback;
    private final SimpleDateFormat mFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself only while the player is playing, so the chain ends on its own after a pause,
     * an end or a release; the removeCallbacks calls elsewhere keep two chains from running at
     * once.
     */
    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null && mPlayer.isPlaying()) {
                mCallback.setAudioText(mFormat.format(mPlayer.getCurrentPosition()));
                mHandler.postDelayed(this, 500);
            }
        }
    };
    private MediaPlayer mPlayer;
    /**
     * Set only by the prepared listener and cleared by release; taps before preparation ends do
     * nothing.
     */
    private boolean mPrepared;

    public AudioView(AudioViewCallback callback) {
        mCallback = callback;
    }

    public void startMediaPlayer(String path) {
        // Frees any earlier player and stops its progress chain, so only one player exists at a
        // time.
        release();
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(mp -> {
            mPrepared = true;
            showStopped();
        });
        mPlayer.setOnCompletionListener(mp -> showStopped());
        try {
            mPlayer.setDataSource(path);
            // Returns at once; the prepared listener later shows the length and lets taps play.
            mPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.e(e, "audio " + path);
            // With the player dropped and the prepared flag false, later taps return without
            // effect.
            release();
        }
    }

    public void onClick() {
        if (mPlayer == null || !mPrepared) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            mHandler.removeCallbacks(mProgress);
            mCallback.setAudioImage(R.mipmap.audio_play);
        } else {
            mPlayer.start();
            mCallback.setAudioImage(R.mipmap.audio_pause);
            // Shows the position at once, then keeps repeating every 500 ms while playback lasts.
            mProgress.run();
        }
    }

    private void showStopped() {
        mHandler.removeCallbacks(mProgress);
        mCallback.setAudioText(mFormat.format(mPlayer.getDuration()));
        mCallback.setAudioImage(R.mipmap.audio_play);
    }

    public void release() {
        mHandler.removeCallbacks(mProgress);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
    }

    public interface AudioViewCallback {
        void setAudioText(String time);

        void setAudioImage(int resId);
    }
}
