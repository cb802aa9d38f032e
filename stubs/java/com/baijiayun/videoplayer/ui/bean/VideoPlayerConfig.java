// Stand-in for the live-class SDK's replay player options: the viewer's name and id.
package com.baijiayun.videoplayer.ui.bean;

public class VideoPlayerConfig {
    public String userName;
    public String userId;
}
