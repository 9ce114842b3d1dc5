/*
 * Holds two shared string constants: a notification action name and a database name.
 */
package net.tellania.netdiskclient;

public class Constants {

    public static final String NOTIFICATON_ACTION = "NOTIFICATON_ACTION";

    public static final String DB_NAME = "weikandian";
}
