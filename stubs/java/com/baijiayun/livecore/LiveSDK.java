// Stand-in for the live-class SDK's core settings: holds the private-domain prefix the rooms would connect under.
package com.baijiayun.livecore;

public class LiveSDK {
    public static String customEnvironmentPrefix;
}
