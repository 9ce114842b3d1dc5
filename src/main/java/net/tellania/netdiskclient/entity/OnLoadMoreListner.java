/*
 * Listener with a single hook that is called when a list should load more items.
 */
package net.tellania.netdiskclient.entity;

public interface OnLoadMoreListner {

    void onLoadMore();
}
