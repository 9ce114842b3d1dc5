package com.valsaro.player.database;

import java.util.List;

/** A table of VideoDatabaseHelper's database: how it is created and upgraded. */
public abstract class DatabaseTable<T> {

    public abstract String getCreateSql();

    /** The statements from oldVersion to newVersion; empty when there is nothing to change. */
    public abstract List<String> getUpgradeSql(int oldVersion, int newVersion);
}
