// Stand-in for ijkplayer's native player: decodes and draws nothing; every source plays for SOURCE_DURATION on a clock
// (SystemClock.uptimeMillis) with its events posted to the main looper.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.IOException;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final long SOURCE_DURATION = 10 * 60 * 1000L;
    private static final int MEDIA_ERROR_UNKNOWN = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String dataSource;
    private boolean prepared;
    private boolean playing;
    private boolean looping;
    private float speed = 1f;
    private long position;
    private long startedAt;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnErrorListener onErrorListener;
    private final Runnable end = this::onEnd;

    @Override
    public synchronized void setDataSource(String path) {
        dataSource = path;
    }

    /**
     * The headers are dropped and only the Uri's text is kept, while IjkMediaPlayer sends the
     * headers with a network request.
     */
    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        setDataSource(uri.toString());
    }

    /**
     * Ignored, as nothing is drawn; IjkMediaPlayer renders the video into this surface.
     */
    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void setAudioStreamType(int streamType) {
    }

    @Override
    public synchronized void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    /**
     * Ignored; IjkMediaPlayer passes each option to its native player.
     */
    public void setOption(int category, String name, long value) {
    }

    @Override
    public synchronized void prepareAsync() {
        if (dataSource == null) {
            handler.post(() -> {
                if (onErrorListener == null || !onErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, 0)) {
                    if (onCompletionListener != null) onCompletionListener.onCompletion(this);
                }
            });
            return;
        }
        handler.post(() -> {
            synchronized (this) {
                prepared = true;
            }
            if (onPreparedListener != null) onPreparedListener.onPrepared(this);
            // Buffering is reported complete at once, where IjkMediaPlayer reports progress as
            // data arrives.
            if (onBufferingUpdateListener != null) onBufferingUpdateListener.onBufferingUpdate(this, 100);
        });
    }

    @Override
    public synchronized void start() {
        if (!prepared || playing) return;
        if (position >= SOURCE_DURATION) position = 0;
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        scheduleEnd();
    }

    @Override
    public synchronized void pause() {
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(end);
    }

    @Override
    public synchronized void stop() {
        pause();
        prepared = false;
        position = 0;
    }

    @Override
    public synchronized void seekTo(long msec) {
        position = Math.max(0, Math.min(msec, SOURCE_DURATION));
        startedAt = SystemClock.uptimeMillis();
        if (playing) scheduleEnd();
        handler.post(() -> {
            if (onSeekCompleteListener != null) onSeekCompleteListener.onSeekComplete(this);
        });
    }

    public synchronized void setSpeed(float speed) {
        position = getCurrentPosition();
        startedAt = SystemClock.uptimeMillis();
        this.speed = speed;
        if (playing) scheduleEnd();
    }

    @Override
    public synchronized boolean isPlaying() {
        return playing;
    }

    @Override
    public synchronized long getCurrentPosition() {
        if (!playing) return position;
        return Math.min(SOURCE_DURATION, position + (long) ((SystemClock.uptimeMillis() - startedAt) * speed));
    }

    /**
     * Every prepared source lasts SOURCE_DURATION here; IjkMediaPlayer reports the media's own
     * length.
     */
    @Override
    public synchronized long getDuration() {
        return prepared ? SOURCE_DURATION : 0;
    }

    @Override
    public synchronized void reset() {
        stop();
        handler.removeCallbacksAndMessages(null);
        dataSource = null;
    }

    @Override
    public synchronized void release() {
        reset();
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onSeekCompleteListener = null;
        onErrorListener = null;
    }

    private void scheduleEnd() {
        handler.removeCallbacks(end);
        handler.postDelayed(end, (long) ((SOURCE_DURATION - getCurrentPosition()) / speed));
    }

    private void onEnd() {
        synchronized (this) {
            playing = false;
            position = SOURCE_DURATION;
            if (looping) {
                position = 0;
                start();
                return;
            }
        }
        if (onCompletionListener != null) onCompletionListener.onCompletion(this);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    // nothing is decoded or drawn, so there is no rendering info or video size to report
    @Override
    public void setOnInfoListener(OnInfoListener listener) {
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }
}
