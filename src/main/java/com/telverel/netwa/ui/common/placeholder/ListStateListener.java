/*
 * HttpCallback calls onItemsChanged after each success and asks getCurrentState for onRetry when
 * Retry is pressed.
 */
package com.telverel.netwa.ui.common.placeholder;

import com.telverel.netwa.ui.common.action.ActionListener;

/**
 * A list screen: the load now running, and the rebind after its items changed.
 */
public interface ListStateListener {

    ActionListener getCurrentState();

    void onItemsChanged();
}
