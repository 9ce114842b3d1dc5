/*
 * Plain holder for one HOME_TITLE_DB row; HomeTitleDBDao builds it with the two-field constructor
 * when reading, and after an insert with a null id it stores the new row id through setId.
 */
package net.tellania.netdiskclient.news.db.entity;

/** Entity of table HOME_TITLE_DB. */
public class HomeTitleDB {

    private Long id;
    private String title;

    public HomeTitleDB() {
    }

    public HomeTitleDB(Long id, String title) {
        this.id = id;
        this.title = title;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
