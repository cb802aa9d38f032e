/*
 * Keeps a static registry of up to two video players, a normal one and a floor one, plus an
 * integer state that stays -1 until setState is called. getCurrentPlayer prefers the floor player
 * whenever one is registered, and that is the player DWMediaManager sends its events to. The three
 * complete methods call onCompletion on the floor player before the normal one. completeAll and
 * completeAllAndClear then drop both references, and the latter also clears fullscreen layouts,
 * while completeErrorAll keeps both players registered.
 */
package com.edu.videoplayer_lib;

import com.edu.videoplayer_lib.player.AbsVideoPlayer;

public class VideoPlayerManager {
    public static boolean IS_LIVE;
    private static int currentState = -1;
    public static AbsVideoPlayer NORMAL_VIDEO_PLAYER;
    public static AbsVideoPlayer FLOOR_VIDEO_PLAYER;

    public static void setNormalPlayer(AbsVideoPlayer videoPlayer) {
        NORMAL_VIDEO_PLAYER = null;
        NORMAL_VIDEO_PLAYER = videoPlayer;
    }

    public static void setFloorPlayer(AbsVideoPlayer floorVideoPlayer) {
        FLOOR_VIDEO_PLAYER = null;
        FLOOR_VIDEO_PLAYER = floorVideoPlayer;
    }

    public static AbsVideoPlayer getNormalPlayer() {
        return NORMAL_VIDEO_PLAYER;
    }

    public static AbsVideoPlayer getFloorPlayer() {
        return FLOOR_VIDEO_PLAYER;
    }

    public static AbsVideoPlayer getCurrentPlayer() {
        // Returns null only when neither player is set.
        if (getFloorPlayer() != null) {
            return getFloorPlayer();
        }
        return getNormalPlayer();
    }

    public static void completeAll() {
        if (FLOOR_VIDEO_PLAYER != null) {
            FLOOR_VIDEO_PLAYER.onCompletion();
            FLOOR_VIDEO_PLAYER = null;
        }
        if (NORMAL_VIDEO_PLAYER != null) {
            NORMAL_VIDEO_PLAYER.onCompletion();
            NORMAL_VIDEO_PLAYER = null;
        }
    }

    public static void completeErrorAll() {
        if (FLOOR_VIDEO_PLAYER != null) {
            FLOOR_VIDEO_PLAYER.onCompletion();
        }
        if (NORMAL_VIDEO_PLAYER != null) {
            NORMAL_VIDEO_PLAYER.onCompletion();
        }
    }

    public static void completeAllAndClear() {
        if (FLOOR_VIDEO_PLAYER != null) {
            FLOOR_VIDEO_PLAYER.onCompletion();
            FLOOR_VIDEO_PLAYER.clearFullscreenLayout();
            FLOOR_VIDEO_PLAYER = null;
        }
        if (NORMAL_VIDEO_PLAYER != null) {
            NORMAL_VIDEO_PLAYER.onCompletion();
            NORMAL_VIDEO_PLAYER.clearFullscreenLayout();
            NORMAL_VIDEO_PLAYER = null;
        }
    }

    public static void setState(int state) {
        currentState = state;
    }

    public static int getCurrentState() {
        return currentState;
    }
}
