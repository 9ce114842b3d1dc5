/*
 * Asks the player server for one album by id, so album 42 gives the path "/album?aid=42"; parse
 * ignores what the reply contains and always returns a new, empty AlbumInfo.
 */
package com.valsaro.player.net.request;

import android.content.Context;

import com.valsaro.player.net.entity.AlbumInfo;

import org.json.JSONObject;

/** An album's info from the player server: GET /album?aid= */
public class AlbumRequest extends ServerRequest {

    private final long albumId;

    public AlbumRequest(Context context, long albumId) {
        super(context);
        this.albumId = albumId;
    }

    @Override
    protected String pathAndQuery() {
        return "/album?aid=" + albumId;
    }

    @Override
    protected Object parse(JSONObject json) {
        return new AlbumInfo();
    }
}
