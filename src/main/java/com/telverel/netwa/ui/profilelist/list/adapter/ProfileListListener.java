/*
 * Drag operations the adapter exposes to ItemMoveCallback: moving a row and closing open swipes.
 */
package com.telverel.netwa.ui.profilelist.list.adapter;

public interface ProfileListListener {

    void closeAllItems();

    void moveItem(int fromPosition, int toPosition);
}
