/*
 * Pairs a VideoCwCatalogItem with a VideoInfo. Both fields are public, so an instance made with no
 * arguments can be filled in later, while the two-argument constructor sets both at once.
 */
package com.telnevan.gaojijiao.event.cws;

import com.telnevan.gaojijiao.bean.my_study.cws.VideoCwCatalogItem;
import com.telnevan.gaojijiao.bean.my_study.cws.VideoInfo;

public class VideoPlayEvent {
    public VideoCwCatalogItem catalogItem;
    public VideoInfo videoInfo;

    public VideoPlayEvent() {
    }

    public VideoPlayEvent(VideoCwCatalogItem catalogItem, VideoInfo videoInfo) {
        this.catalogItem = catalogItem;
        this.videoInfo = videoInfo;
    }
}
