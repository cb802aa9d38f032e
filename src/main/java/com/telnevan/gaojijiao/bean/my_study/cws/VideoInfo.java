/*
 * Holds a video playback answer: a UrlBean with the URL, resolution, protocol, token and a list of
 * hosts.
 */
package com.telnevan.gaojijiao.bean.my_study.cws;

import com.telnevan.gaojijiao.base.BaseBean;

import java.io.Serializable;
import java.util.List;

public class VideoInfo extends BaseBean {
    public UrlBean url;

    /**
     * Implements Serializable itself, so it can be serialized on its own, apart from the outer
     * bean.
     */
    public static class UrlBean implements Serializable {
        public int def;
        public String url;
        public int width;
        public int height;
        public String userId;
        public int protocol;
        public String token;
        public boolean video;
        public String defaultHost;
        /**
         * Other hosts besides defaultHost.
         */
        public List<String> hosts;
        public int id;

        public String aLiUrl;
    }


}
