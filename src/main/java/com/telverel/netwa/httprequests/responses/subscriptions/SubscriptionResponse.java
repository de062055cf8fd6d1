/*
 * Gson reads the raw entries into the private Item class, and getSubscriptions turns each into a
 * Subscription through its builder, in the server's order. Each call builds a new list, so changes
 * to it do not reach this response.
 */
package com.telverel.netwa.httprequests.responses.subscriptions;

import com.telverel.netwa.ui.options.subscriptionlist.Subscription;

import java.util.ArrayList;
import java.util.List;

/**
 * The subscriptions the server offers and the account's expiry in Unix seconds (0 = none).
 */
public class SubscriptionResponse {

    /**
     * Starts empty, so a missing field gives no subscriptions rather than null.
     */
    private List<Item> subscriptions = new ArrayList<>();

    private long status;

    public List<Subscription> getSubscriptions() {
        List<Subscription> result = new ArrayList<>();
        for (Item item : subscriptions) {
            result.add(new Subscription.SubscriptionBuilder()
                    .setId(item.id)
                    .setTitle(item.title)
                    .setProductId(item.productId)
                    .setStore(item.store)
                    .build());
        }
        return result;
    }

    public long getStatus() {
        return status;
    }

    private static class Item {
        private int id;
        private String title;
        private String productId;
        private String store;
    }
}
