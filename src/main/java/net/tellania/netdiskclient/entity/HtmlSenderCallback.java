/*
 * Callback for an HTML request: success passes the page text, and failure passes no details.
 */
package net.tellania.netdiskclient.entity;

public interface HtmlSenderCallback {
    public void onSuccess(String html);

    public void OnFailed();
}
