/*
 * Player subclass whose setUp stores new playback arguments only when no URL is set yet or the URL
 * differs from the current one.
 */
package com.edu.videoplayer_lib.player;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

public class VideoPlayerFull extends VideoPlayerStandard {

    public VideoPlayerFull(Context context) {
        super(context);
    }

    @Override
    public void setUp(String url, Map<String,String> headData, int screen, int seekToInAdvance, String title,boolean isCC) {
        // Calling again with the current URL does nothing, so the headers, screen, seek position,
        // title and isCC from the first call are kept.
        if (TextUtils.isEmpty(this.url) || !TextUtils.equals(this.url, url)) {
            this.url = url;
            this.headData = headData;
            currentScreen = screen;
            this.seekToInAdvance = seekToInAdvance;
            this.title = title;
            this.isCC = isCC;
            startButton.setClickable(true);
        }
    }
}
