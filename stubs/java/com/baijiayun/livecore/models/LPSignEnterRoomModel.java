// Stand-in for the live-class SDK's signed room-entry request (room, user and sign); the stand-in room screens
// read only the room.
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

public class LPSignEnterRoomModel {
    public final long roomId;

    public LPSignEnterRoomModel(long roomId, String userName, String userNumber, String userAvatar, int groupId,
                                LPConstants.LPUserType userType, String sign) {
        this.roomId = roomId;
    }
}
