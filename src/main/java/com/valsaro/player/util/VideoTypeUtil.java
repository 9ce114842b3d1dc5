package com.valsaro.player.util;

import com.valsaro.player.net.entity.VideoDetail;

public class VideoTypeUtil {

    /** No detail, or one that names no video. */
    public static boolean isVideoEmpty(VideoDetail detail) {
        return detail == null || detail.getVid() <= 0;
    }

    /** The server marks the video as restricted for this partner. */
    public static boolean isRestricted(VideoDetail detail) {
        return detail.isRestricted();
    }
}
