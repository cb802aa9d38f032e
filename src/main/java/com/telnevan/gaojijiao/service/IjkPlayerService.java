/*
 * A bound service whose binder hands out a PlayTasker, which owns at most one IjkMediaPlayer at a
 * time. play builds a fresh player, and its prepared, completion and error listeners drive
 * startAudio and stopAudio. While audio runs, a main-thread Runnable reports position and duration
 * every second to the progress listener. The player is released on the next play or when the
 * service is destroyed.
 */
package com.telnevan.gaojijiao.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.telnevan.gaojijiao.courseware.OnIjkPlayerListener;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 课件音频播放服务：一个 ijk 播放器，播放时每秒报告一次进度
 */
public class IjkPlayerService extends Service {
    private final LocalBinder binder = new LocalBinder();
    private final PlayTasker playTasker = new PlayTasker();

    public interface OnProgressListener {
        void onProgress(long position, long duration);
    }

    public class LocalBinder extends Binder {
        /**
         * Returns the PlayTasker, not the Service itself; every client of this binder shares the
         * one instance.
         */
        public PlayTasker getService() {
            return playTasker;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        playTasker.release();
        super.onDestroy();
    }

    public class PlayTasker {
        /**
         * On the main looper, so progress callbacks run on the main thread whoever calls
         * startAudio.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private IMediaPlayer mediaPlayer;
        private IMediaPlayer.OnPreparedListener onPreparedListener;
        private OnIjkPlayerListener onIjkPlayerListener;
        private OnProgressListener onProgressListener;
        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (onProgressListener != null && mediaPlayer != null) {
                    onProgressListener.onProgress(getCurrentPosition(), getDuration());
                }
                // Reposts itself every 1000 ms until resetTimer removes it, even when no listener
                // is set.
                handler.postDelayed(this, 1000);
            }
        };

        public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
            onPreparedListener = listener;
        }

        public void setOnIjkPlayerListener(OnIjkPlayerListener listener) {
            onIjkPlayerListener = listener;
        }

        public void setOnProgressListener(OnProgressListener listener) {
            onProgressListener = listener;
        }

        /**
         * 播放 url，准备好后从 seekTo 毫秒处开始
         */
        public void play(String url, final long seekTo) {
            // Drops any earlier player and its ticks first, so a call while playing switches
            // tracks.
            release();
            mediaPlayer = new IjkMediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(mp -> {
                // play(url, 30000) starts 30 s in; 0 or a negative value starts at the beginning.
                if (seekTo > 0) mp.seekTo(seekTo);
                startAudio();
                if (onPreparedListener != null) onPreparedListener.onPrepared(mp);
            });
            // Completion and error only stop the ticks and notify; the player stays allocated
            // until release.
            mediaPlayer.setOnCompletionListener(mp -> stopAudio());
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                stopAudio();
                return true;
            });
            try {
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                // A failed setDataSource reports a stop, as if playback had ended.
                stopAudio();
            }
        }

        public boolean isPlaying() {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        }

        public void startAudio() {
            // Returns early when already playing, so a second call neither restarts nor adds a
            // second tick chain.
            if (mediaPlayer == null || mediaPlayer.isPlaying()) return;
            mediaPlayer.start();
            // Removing before posting keeps exactly one tick loop running.
            handler.removeCallbacks(tick);
            handler.post(tick);
            if (onIjkPlayerListener != null) onIjkPlayerListener.onStartAudio();
        }

        public void pauseAudio() {
            if (!isPlaying()) return;
            mediaPlayer.pause();
            resetTimer();
            if (onIjkPlayerListener != null) onIjkPlayerListener.onPauseAudio();
        }

        public void seekTo(long position) {
            if (mediaPlayer != null) mediaPlayer.seekTo(position);
        }

        public long getCurrentPosition() {
            // Both getters return 0 when no player exists, so a progress bar shows 0 of 0.
            return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
        }

        public long getDuration() {
            return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
        }

        /**
         * 终止计时器功能
         */
        public void resetTimer() {
            // Stops progress reports only; the player keeps its state.
            handler.removeCallbacks(tick);
        }

        private void stopAudio() {
            resetTimer();
            if (onIjkPlayerListener != null) onIjkPlayerListener.onStopAudio();
        }

        private void release() {
            resetTimer();
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }
}
