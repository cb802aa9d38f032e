/*
 * Keeps one player view's playback state, surface container and progress polling, while the shared
 * DWMediaManager singleton holds the media player itself. setUp stores the source and resets to
 * NORMAL. startVideo registers the view with VideoPlayerManager, attaches a fresh texture view and
 * prepares. The lifecycle callbacks then move currentState through setState, which also forwards
 * the state and drives a once-a-second progress task.
 */
package com.edu.videoplayer_lib.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.edu.videoplayer_lib.DWMediaManager;
import com.edu.videoplayer_lib.VideoPlayerManager;
import com.edu.videoplayer_lib.view.ResizeTextureView;

import java.util.Map;

/**
 * 播放器视图的基类：状态、画面和进度；实际播放由 DWMediaManager 完成，
 * 它的回调经 VideoPlayerManager 回到当前的播放器
 */
public abstract class AbsVideoPlayer extends FrameLayout {
    public static final int SCREEN_LAYOUT_NORMAL = 0;
    public static final int SCREEN_WINDOW_FULLSCREEN = 1;

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 3;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 4;
    public static final int CURRENT_STATE_ERROR = 5;

    public interface OnPlayListener {
        void onStateChange(int state);

        /**
         * 播放中每秒一次，单位毫秒
         */
        void onProgress(long position, long duration);
    }

    public String url;
    public Map<String, String> headData;
    public int currentScreen = SCREEN_LAYOUT_NORMAL;
    /**
     * 准备好后先跳到的位置（毫秒）
     */
    public int seekToInAdvance;
    public String title;
    public boolean isCC;
    /**
     * Controls are gated on this value: pause needs PLAYING, resume needs PAUSE, and seekTo needs
     * PLAYING or PAUSE. Position and duration read 0 outside PLAYING, PAUSE and AUTO_COMPLETE.
     */
    public int currentState = CURRENT_STATE_NORMAL;
    public View startButton;
    protected FrameLayout textureViewContainer;
    private OnPlayListener onPlayListener;
    /**
     * Bound to the main looper, so the progress task and the UI updates in onProgress run on the
     * UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reschedules itself only while the state is still PLAYING after the callbacks; setState
     * cancels pending runs on each change.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            long position = getCurrentPosition();
            long duration = getDuration();
            onProgress(position, duration);
            if (onPlayListener != null) onPlayListener.onProgress(position, duration);
            // 监听里可能已暂停
            if (currentState == CURRENT_STATE_PLAYING) handler.postDelayed(this, 1000);
        }
    };

    public AbsVideoPlayer(Context context) {
        super(context);
        textureViewContainer = new FrameLayout(context);
        addView(textureViewContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setOnPlayListener(OnPlayListener onPlayListener) {
        this.onPlayListener = onPlayListener;
    }

    public void setUp(String url, Map<String, String> headData, int screen, int seekToInAdvance, String title, boolean isCC) {
        this.url = url;
        this.headData = headData;
        currentScreen = screen;
        this.seekToInAdvance = seekToInAdvance;
        this.title = title;
        this.isCC = isCC;
        setState(CURRENT_STATE_NORMAL);
    }

    /**
     * 停掉其它播放器后开始准备。第一次播放时还没有 surface：先放声音，surface 到了 DWMediaManager 会带着画面重新准备
     */
    public void startVideo() {
        // An empty or null url makes the call do nothing: no other player is stopped and the state
        // stays as it was.
        if (TextUtils.isEmpty(url)) return;
        // Other players are completed before this view registers itself, since they all share the
        // one DWMediaManager instance.
        VideoPlayerManager.completeAll();
        VideoPlayerManager.setNormalPlayer(this);
        // The source goes into static fields of DWMediaManager rather than into arguments to
        // prepare, so these assignments come before that call.
        DWMediaManager.CURRENT_URL = url;
        DWMediaManager.MAP_HEADER_DATA = headData;
        DWMediaManager.IS_CC_VIDEO = isCC;
        textureViewContainer.removeAllViews();
        ResizeTextureView textureView = new ResizeTextureView(getContext());
        DWMediaManager.instance().bindTextureView(textureView);
        textureViewContainer.addView(textureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setState(CURRENT_STATE_PREPARING);
        DWMediaManager.instance().prepare();
    }

    public void onPrepared() {
        // A saved start point is applied once the player is prepared; seekToInAdvance 90000 starts
        // playback at 1:30. The value stays set until onAutoCompletion clears it, so another
        // startVideo after the same setUp seeks there again.
        if (seekToInAdvance > 0) {
            DWMediaManager.instance().mediaPlayer.seekTo(seekToInAdvance);
        }
        setState(CURRENT_STATE_PLAYING);
    }

    public void pause() {
        if (currentState != CURRENT_STATE_PLAYING) return;
        DWMediaManager.instance().mediaPlayer.pause();
        setState(CURRENT_STATE_PAUSE);
    }

    public void resume() {
        if (currentState != CURRENT_STATE_PAUSE) return;
        DWMediaManager.instance().mediaPlayer.start();
        setState(CURRENT_STATE_PLAYING);
    }

    public void seekTo(long position) {
        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
            DWMediaManager.instance().mediaPlayer.seekTo(position);
        }
    }

    /**
     * Returns 0 in NORMAL, PREPARING and ERROR, so these getters don't query the media player
     * before onPrepared or after onError has released it.
     */
    public long getCurrentPosition() {
        return isStarted() ? DWMediaManager.instance().mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return isStarted() ? DWMediaManager.instance().mediaPlayer.getDuration() : 0;
    }

    private boolean isStarted() {
        return currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE
                || currentState == CURRENT_STATE_AUTO_COMPLETE;
    }

    /**
     * 被别的播放器替换或释放时：回到初始状态，去掉画面
     */
    public void onCompletion() {
        // The state changes first, so the progress task stops before the surface and the shared
        // player go away.
        setState(CURRENT_STATE_NORMAL);
        textureViewContainer.removeAllViews();
        DWMediaManager.instance().release();
    }

    public void onAutoCompletion() {
        seekToInAdvance = 0;
        setState(CURRENT_STATE_AUTO_COMPLETE);
    }

    public void onError(int what, int extra) {
        setState(CURRENT_STATE_ERROR);
        DWMediaManager.instance().release();
    }

    public void onInfo(int what, int extra) {
    }

    public void onSeekComplete() {
    }

    public void onVideoSizeChanged() {
        // The texture view sizes itself from the video size in onMeasure, so a new layout pass is
        // enough to apply the new aspect ratio.
        if (textureViewContainer.getChildCount() > 0) textureViewContainer.getChildAt(0).requestLayout();
    }

    public void setBufferProgress(int percent) {
    }

    public void clearFullscreenLayout() {
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN && getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * 播放中每秒刷新一次进度
     */
    protected abstract void onProgress(long position, long duration);

    protected void setState(int state) {
        currentState = state;
        VideoPlayerManager.setState(state);
        // Removing and then posting restarts the one-second cycle on each switch into PLAYING and
        // gives an immediate progress update.
        handler.removeCallbacks(progressTask);
        if (state == CURRENT_STATE_PLAYING) handler.post(progressTask);
        if (onPlayListener != null) onPlayListener.onStateChange(state);
    }
}
