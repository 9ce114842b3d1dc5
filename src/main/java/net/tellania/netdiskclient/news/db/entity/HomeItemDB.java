/*
 * Plain holder for one HOME_ITEM_DB row: a nullable Long id and an item string, set through the
 * two-field constructor or through setters.
 */
package net.tellania.netdiskclient.news.db.entity;

/** Entity of table HOME_ITEM_DB. */
public class HomeItemDB {

    private Long id;
    private String item;

    public HomeItemDB() {
    }

    public HomeItemDB(Long id, String item) {
        this.id = id;
        this.item = item;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }
}
