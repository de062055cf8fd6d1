/*
 * Holds a context and clears the account data stored on the device, which clear passes to
 * OrderSorter.clearOrder; the token in Session is not touched.
 */
package com.telverel.netwa.core;

import android.content.Context;

import com.telverel.netwa.ui.profilelist.list.order.OrderSorter;

/**
 * The account's data kept on the device beside its auth token: the saved profile order.
 */
public class SessionStore {

    private final Context context;

    public SessionStore(Context context) {
        this.context = context;
    }

    /**
     * Forgets the previous account's data; the auth token stays.
     */
    public void clear() {
        OrderSorter.clearOrder(context);
    }
}
