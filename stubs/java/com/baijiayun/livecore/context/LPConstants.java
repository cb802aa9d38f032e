// Stand-in for the live-class SDK's constants: the role a user enters a room with.
package com.baijiayun.livecore.context;

public class LPConstants {
    public enum LPUserType {
        Student
    }
}
