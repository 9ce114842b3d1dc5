/*
 * Immutable value of one push message. PushManager fills it from the server's JSON, and it travels
 * between components as a Serializable intent extra.
 */
package com.valsaro.push.model;

import java.io.Serializable;

/** One push message: the screen action it names and what it holds. */
public class PushMessageData implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized copies readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private final String id;
    private final String action;
    private final String title;
    private final String content;

    public PushMessageData(String id, String action, String title, String content) {
        this.id = id;
        this.action = action;
        this.title = title;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public String getAction() {
        return action;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
