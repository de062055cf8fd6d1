/*
 * Holds the offered subscriptions and the expiry in memory, and calls one listener when the
 * account becomes active. The list stays null until setSubscriptions, so isLoaded separates a
 * loaded empty list from none; until then getSubscriptions gives an empty list.
 */
package com.telverel.netwa.core.subscription;

import android.content.Context;

import com.telverel.netwa.ui.options.subscriptionlist.Subscription;

import java.util.Collections;
import java.util.List;

/**
 * The subscriptions the server offers and the account's expiry in Unix seconds (0 = none).
 */
public class SubscriptionStore {

    private List<Subscription> subscriptions;

    private long status;

    private Runnable onActivatedListener;

    public boolean isLoaded() {
        return subscriptions != null;
    }

    public List<Subscription> getSubscriptions() {
        return isLoaded() ? subscriptions : Collections.emptyList();
    }

    public void setSubscriptions(List<Subscription> subscriptions) {
        this.subscriptions = subscriptions;
    }

    public long getStatus() {
        return status;
    }

    /**
     * Calls the activation listener when the new expiry makes an inactive subscription active.
     */
    public void setStatus(long status) {
        boolean wasActive = isActive(null);
        this.status = status;
        // Fires only on the change from inactive to active: moving from 0 to a future expiry calls
        // the listener, but a later expiry set while active does not.
        if (!wasActive && isActive(null) && onActivatedListener != null) {
            onActivatedListener.run();
        }
    }

    /**
     * Active up to and including the expiry instant, as SubscriptionStatus counts it.
     */
    public boolean isActive(Context context) {
        // Seconds are made milliseconds in long arithmetic: a status of 1000 means active while
        // the clock reads at most 1000000 ms.
        return status != 0 && System.currentTimeMillis() <= 1000 * status;
    }

    public void setOnActivatedListener(Runnable listener) {
        onActivatedListener = listener;
    }
}
