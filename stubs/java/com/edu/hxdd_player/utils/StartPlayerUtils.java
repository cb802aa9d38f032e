// Stand-in for the outside courseware player's launcher: opens the stand-in PlayerActivity for one chapter.
package com.edu.hxdd_player.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.edu.hxdd_player.activity.PlayerActivity;
import com.edu.hxdd_player.bean.parameters.GetChapter;
import com.edu.hxdd_player.callback.TimeCallBack;

public class StartPlayerUtils {
    private final Context context;
    private final GetChapter chapter;
    private int colorPrimary;
    private int callBackSeconds;
    private TimeCallBack timeCallBack;

    public StartPlayerUtils(Context context, GetChapter chapter) {
        this.context = context;
        this.chapter = chapter;
    }

    public StartPlayerUtils colorPrimary(int color) {
        colorPrimary = color;
        return this;
    }

    // the stand-in player keeps nothing on the device, so download and cache stay off
    public StartPlayerUtils downLoad(boolean downLoad) {
        return this;
    }

    public StartPlayerUtils cacheMode(boolean cacheMode) {
        return this;
    }

    public StartPlayerUtils callBackTime(int seconds, TimeCallBack callBack) {
        callBackSeconds = seconds;
        timeCallBack = callBack;
        return this;
    }

    public void play() {
        PlayerActivity.timeCallBack = timeCallBack;
        Intent intent = new Intent(context, PlayerActivity.class)
                .putExtra(PlayerActivity.EXTRA_CHAPTER, chapter)
                .putExtra(PlayerActivity.EXTRA_COLOR, colorPrimary)
                .putExtra(PlayerActivity.EXTRA_SECONDS, callBackSeconds);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
