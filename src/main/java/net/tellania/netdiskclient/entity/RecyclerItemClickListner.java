/*
 * Listener that reports a click on a list item, with the clicked view and its position.
 */
package net.tellania.netdiskclient.entity;

import android.view.View;

public interface RecyclerItemClickListner {

    public void onClickItem(View view, int position);
}
