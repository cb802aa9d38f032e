/*
 * Callbacks notified when audio playback starts, pauses or stops.
 */
package com.telnevan.gaojijiao.courseware;

public interface OnIjkPlayerListener {
    void onStartAudio();

    void onPauseAudio();

    void onStopAudio();
}
