// Stand-in for the live-class SDK's replay room: the replay service is not reachable from this build, so no room
// is entered; the listener hears why, or the user does when there is none.
package com.baijiayun.videoplayer.ui.playback;

import android.content.Context;
import android.widget.Toast;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig;

public class PBRoomUI {
    public interface OnEnterPBRoomFailedListener {
        void onEnterPBRoomFailed(String msg);
    }

    public static void enterPBRoom(Context context, String roomId, String token, String sessionId,
                                   VideoPlayerConfig config, OnEnterPBRoomFailedListener listener) {
        String msg = "无法进入回放 " + roomId + "：回放服务(" + BJYPlayerSDK.customDomain + ")不可用";
        if (listener != null) {
            listener.onEnterPBRoomFailed(msg);
        } else {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
