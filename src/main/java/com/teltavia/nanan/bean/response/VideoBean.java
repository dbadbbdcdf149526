/*
 * Holds one playback address fixed at construction; Serializable with a set serialVersionUID, so
 * it can be passed in intents.
 */
package com.teltavia.nanan.bean.response;

import java.io.Serializable;

/**
 * 视频：播放地址
 */
public class VideoBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String url;

    public VideoBean(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
