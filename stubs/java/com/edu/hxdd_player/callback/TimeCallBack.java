// Stand-in for the outside courseware player's timed callback.
package com.edu.hxdd_player.callback;

public interface TimeCallBack {
    void onTime();
}
