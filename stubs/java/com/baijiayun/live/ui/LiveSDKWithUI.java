// Stand-in for the live-class SDK's room screens: the live service is not reachable from this build, so no room
// is entered and the SDK tells the user so itself (the caller passes no listener).
package com.baijiayun.live.ui;

import android.content.Context;
import android.widget.Toast;

import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;

public class LiveSDKWithUI {
    public static void enterRoom(Context context, LPSignEnterRoomModel model) {
        Toast.makeText(context, "无法进入直播间 " + model.roomId + "：直播服务(" + LiveSDK.customEnvironmentPrefix
                + ")不可用", Toast.LENGTH_SHORT).show();
    }
}
