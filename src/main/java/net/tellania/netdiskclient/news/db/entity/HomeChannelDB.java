/*
 * Plain holder for one HOME_CHANNEL_DB row: a nullable Long id and a channel string, created empty
 * or with both fields and changed through setters.
 */
package net.tellania.netdiskclient.news.db.entity;

/** Entity of table HOME_CHANNEL_DB. */
public class HomeChannelDB {

    private Long id;
    private String channel;

    public HomeChannelDB() {
    }

    public HomeChannelDB(Long id, String channel) {
        this.id = id;
        this.channel = channel;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
