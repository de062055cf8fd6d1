/*
 * Callback that receives the Subscription whose list button was clicked.
 */
package com.telverel.netwa.ui.options.subscriptionlist;

public interface OnSubscriptionClickListener {

    void onClicked(Subscription subscription);
}
