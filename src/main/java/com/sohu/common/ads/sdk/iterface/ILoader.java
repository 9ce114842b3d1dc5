package com.sohu.common.ads.sdk.iterface;

import com.sohu.common.ads.sdk.exception.SdkException;

import java.util.HashMap;

/** The ads loader that the player's download manager tells of its tasks. */
public interface ILoader {

    /** A video's download started: cache its offline ads. params: the ad parameters, "vid" among them. */
    void onDownloadTaskStarted(HashMap<String, String> params) throws SdkException;

    /** A video's download was removed: delete its offline ads. */
    void onDownloadTaskDeleted(String vid);
}
