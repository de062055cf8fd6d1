/*
 * Receives the pid of the row whose rename action was tapped. The adapter then closes that row's
 * swipe.
 */
package com.telverel.netwa.ui.profilelist.list.support;

public interface RenameListener {

    void onRename(int pid);
}
