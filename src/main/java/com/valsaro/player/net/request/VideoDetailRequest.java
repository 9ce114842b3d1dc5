/*
 * Builds the video-detail request: ServerRequest.execute adds the server URL, partner and app key
 * to this path, and the parsed JSON object is wrapped in a VideoDetail.
 */
package com.valsaro.player.net.request;

import android.content.Context;

import com.valsaro.player.net.entity.VideoDetail;

import org.json.JSONObject;

/** A video's detail from the player server: GET /video?vid=&site=&sid= */
public class VideoDetailRequest extends ServerRequest {

    private final long vid;
    private final int site;
    private final long sid;

    public VideoDetailRequest(Context context, long vid, int site, long sid) {
        super(context);
        this.vid = vid;
        this.site = site;
        this.sid = sid;
    }

    @Override
    protected String pathAndQuery() {
        // The three ids are appended as decimal text, e.g. vid 12, site 1, sid 3 gives
        // "/video?vid=12&site=1&sid=3".
        return "/video?vid=" + vid + "&site=" + site + "&sid=" + sid;
    }

    @Override
    protected Object parse(JSONObject json) {
        return new VideoDetail(json);
    }
}
