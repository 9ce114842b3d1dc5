/*
 * Holds the string keys used for push messages: the intent extra name and a jump action.
 */
package net.tellania.netdiskclient;

public class AppConstants {
    public static final String PUSH_DATA_EXTRA = "pushMessageData";
    public static final String PUSH_ACTION_JUMP = "com.valsaro.opensdk.demo.ACTION_JUMP";
}
