// Stand-in for the BokeCC (CC video) player: an ijkplayer stand-in that also takes a CC video id as its source.
package com.bokecc.sdk.mobile.play;

import android.content.Context;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class DWIjkMediaPlayer extends IjkMediaPlayer {
    public static final Integer NORMAL_DEFINITION = 10;

    public void setVideoPlayInfo(String videoId, String userId, String apiKey, Context context) {
        setDataSource(videoId);
    }

    // nothing is fetched, so the scheme makes no difference
    public void setHttpsPlay(boolean httpsPlay) {
    }
}
