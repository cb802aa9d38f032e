/*
 * Controls one shared DWIjkMediaPlayer. init must receive a Context before instance() is first
 * called; otherwise construction throws and instance() returns null. Prepare and release requests
 * are queued as messages to a private HandlerThread, where MediaHandler rebuilds or releases the
 * player. Each player callback is reposted to the handler created on the constructing thread and
 * forwarded to VideoPlayerManager.getCurrentPlayer(). The URL, headers, looping flag and CC
 * credentials live in static fields that prepareMediaPlayer reads when it builds a player, and one
 * SurfaceTexture is kept statically so the video surface outlives any single ResizeTextureView.
 */
package com.edu.videoplayer_lib;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.TextureView;

import com.bokecc.sdk.mobile.play.DWIjkMediaPlayer;
import com.edu.videoplayer_lib.view.ResizeTextureView;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class DWMediaManager implements TextureView.SurfaceTextureListener, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnVideoSizeChangedListener {

    public static String TAG = "DWMediaManager";
    public static String USER_ID;
    public static String API_KEY;// video api_key
    public static Integer CC_DEFINITION = DWIjkMediaPlayer.NORMAL_DEFINITION;// video dpi
    public static final int HANDLER_PREPARE = 0;
    public static final int HANDLER_RELEASE = 2;
    public static Map<String, String> MAP_HEADER_DATA;
    public static boolean LOOPING;
    /**
     * Empty until set. prepareMediaPlayer parses it as a Uri, or passes it together with USER_ID
     * and API_KEY for CC playback.
     */
    public static String CURRENT_URL = "";//current play url
    public static ResizeTextureView textureView;
    /**
     * Held statically across views and players; once it is set, later texture views reuse it
     * instead of starting a new prepare.
     */
    public static SurfaceTexture savedSurfaceTexture;
    public static boolean IS_CC_VIDEO = false;// judge if cc video or not

    private static Context sContext;
    private static DWMediaManager INSTANCE;
    public DWIjkMediaPlayer mediaPlayer;
    protected HandlerThread mMediaHandlerThread;
    protected MediaHandler mMediaHandler;
    /**
     * Bound to the looper of the thread that constructs the manager, so instance() should first
     * run on the main thread for callbacks to reach the views there.
     */
    protected Handler mainThreadHandler;
    public int currentVideoWidth = 0;
    public int currentVideoHeight = 0;
    /**
     * Remembered so that each newly built player starts at the last chosen speed.
     */
    public  float speed = 1;
    public boolean isShowSpeed = false;

    public DWMediaManager() throws DWMediaManagerException {
        // Without a prior init(context) no player can be built, so construction fails here.
        if (sContext == null) {
            throw new DWMediaManagerException();
        }

        mMediaHandlerThread = new HandlerThread(TAG);
        mMediaHandlerThread.start();
        mMediaHandler = new MediaHandler(mMediaHandlerThread.getLooper());
        mainThreadHandler = new Handler();
    }

    public static void init(Context context) {
        sContext = context;
    }

    public static DWMediaManager instance() {
        // Builds the instance lazily; on failure the exception is printed, null is returned, and
        // the next call tries again.
        if (INSTANCE == null) {
            try {
                INSTANCE = new DWMediaManager();
            } catch (DWMediaManagerException e) {
                e.printStackTrace();
            }
        }
        return INSTANCE;
    }

    public Point getVideoSize() {
        // Reports (0,0) until the player has announced a size whose dimensions are both non-zero;
        // prepareMediaPlayer resets both to 0.
        if (currentVideoWidth != 0 && currentVideoHeight != 0) {
            return new Point(currentVideoWidth, currentVideoHeight);
        }
        return new Point(0, 0);
    }

    public void bindTextureView(ResizeTextureView view) {
        textureView = view;
        // Registers this manager as the texture listener, so the view's surface events drive
        // either a prepare or a reattachment.
        textureView.setSurfaceTextureListener(this);
    }

    @Override
    public void onBufferingUpdate(final IMediaPlayer iMediaPlayer, final int percent) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (VideoPlayerManager.getCurrentPlayer() != null) {
                    VideoPlayerManager.getCurrentPlayer().setBufferProgress(percent);
                }
            }
        });
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (VideoPlayerManager.getCurrentPlayer() != null) {
                    VideoPlayerManager.getCurrentPlayer().onAutoCompletion();
                }
            }
        });
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, final int what, final int extra) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (VideoPlayerManager.getCurrentPlayer() != null) {
                    VideoPlayerManager.getCurrentPlayer().onError(what, extra);
                }
            }
        });

        // Returning true tells the player the error has been handled.
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, final int what, final int extra) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (VideoPlayerManager.getCurrentPlayer() != null) {
                    VideoPlayerManager.getCurrentPlayer().onInfo(what, extra);
                }
            }
        });

        return false;
    }

    @Override
    public void onPrepared(final IMediaPlayer iMediaPlayer) {
        // Playback starts on the player's callback thread as soon as preparation ends, before the
        // view hears of it on the main thread.
        mediaPlayer.start();

        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (VideoPlayerManager.getCurrentPlayer() != null) {
                    VideoPlayerManager.getCurrentPlayer().onPrepared();
                }
            }
        });
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (VideoPlayerManager.getCurrentPlayer() != null) {
                    VideoPlayerManager.getCurrentPlayer().onSeekComplete();
                }
            }
        });
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
        // The size is stored before posting, so getVideoSize already gives the new size when the
        // view's onVideoSizeChanged runs.
        currentVideoWidth = width;
        currentVideoHeight = height;
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (VideoPlayerManager.getCurrentPlayer() != null) {
                    VideoPlayerManager.getCurrentPlayer().onVideoSizeChanged();
                }
            }
        });
    }

    /**
     * Runs on the media thread and rebuilds the player each time: it resets the sizes, releases
     * any previous player and applies the static settings to a new instance.
     */
    private void prepareMediaPlayer() {
        currentVideoWidth = 0;
        currentVideoHeight = 0;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new DWIjkMediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // CC videos go through the SDK's play-info setup; all other sources load CURRENT_URL with
        // MAP_HEADER_DATA as request headers.
        if (IS_CC_VIDEO) {
            mediaPlayer.setVideoPlayInfo(CURRENT_URL, USER_ID, API_KEY, sContext);
            mediaPlayer.setHttpsPlay(false);
        } else {
            try {
                mediaPlayer.setDataSource(sContext, Uri.parse(CURRENT_URL), MAP_HEADER_DATA);
                mediaPlayer.setHttpsPlay(false);
            } catch (IOException e) {
                e.printStackTrace();
                // a player without a source cannot prepare: the error goes to the video view
                onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                return;
            }
        }

        mediaPlayer.setLooping(LOOPING);
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        // Without a saved texture the player is prepared with no surface attached.
        if (savedSurfaceTexture != null) {
            Surface surface = new Surface(savedSurfaceTexture);
            mediaPlayer.setSurface(surface);
        }
        // The option is set before prepareAsync, and the stored speed is applied straight after
        // it.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1L);
        mediaPlayer.prepareAsync();
        mediaPlayer.setSpeed(speed);

    }

    public void setSpeed(float speed) {
        // The value is stored before it is applied, so a failure on the current player is ignored
        // and the next prepareMediaPlayer still uses it.
        this.speed = speed;

        try {
            mediaPlayer.setSpeed(speed);
        } catch (Exception e) {

        }
    }

    public String getSpeed() {
        // Returns the speed as text: 1.5f gives "1.5" and the default gives "1.0".
        return "" + speed;
    }

    public void prepare() {
        // Queues a release ahead of the prepare. The media thread handles messages in order, so
        // the old player is released before a new one is built.
        release();
        Message msg = new Message();
        msg.what = HANDLER_PREPARE;
        mMediaHandler.sendMessage(msg);
    }

    public void release() {
        Message msg = new Message();
        msg.what = HANDLER_RELEASE;
        mMediaHandler.sendMessage(msg);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The first texture to become available is kept and starts playback. Later views get the
        // saved texture set back, so the running player keeps drawing to the same surface.
        if (savedSurfaceTexture == null) {
            savedSurfaceTexture = surface;
            prepare();
        } else {
            textureView.setSurfaceTexture(savedSurfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false while a texture is saved stops the TextureView from releasing it, so it
        // can be reattached to the next view.
        return savedSurfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public class MediaHandler extends Handler {

        public MediaHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case HANDLER_PREPARE:
                    prepareMediaPlayer();
                    break;
                case HANDLER_RELEASE:
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    break;
            }
        }
    }
}
