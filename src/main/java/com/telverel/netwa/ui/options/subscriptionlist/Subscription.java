/*
 * Holds one subscription entry: id, title, product id and a store code. The fields are only read
 * after construction. The nested SubscriptionBuilder gathers the values through chained setters,
 * and build() passes them to the private constructor. The store arrives as text and setStore
 * reduces it to an int code.
 */
package com.telverel.netwa.ui.options.subscriptionlist;

public class Subscription {

    private int id;
    private String title;
    private String productId;
    private int store;

    /**
     * Private, so instances come only from SubscriptionBuilder.build().
     */
    private Subscription(int id, String title, String productId, int store) {
        this.id = id;
        this.title = title;
        this.productId = productId;
        this.store = store;
    }

    public int getStore() {
        return store;
    }

    public String getTitle() {
        return title;
    }

    public String getProductId() {
        return productId;
    }

    public int getId() {
        return id;
    }

    /**
     * Fields that are never set keep Java defaults: null for the strings and 0 for id and store. A
     * builder that never calls setStore therefore yields store code 0, the same code as
     * googlePlay.
     */
    public static class SubscriptionBuilder {
        private String title;
        private String productId;
        private int id;
        private int store;

        public SubscriptionBuilder setId(int id) {
            this.id = id;
            return this;
        }

        public SubscriptionBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Subscription build() {
            return new Subscription(id, title, productId, store);
        }

        public SubscriptionBuilder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * The match ignores case: "googlePlay" or "GOOGLEPLAY" gives 0, "paypal" gives 1, and any
         * other text gives 2. A null argument throws NullPointerException from equalsIgnoreCase.
         */
        public SubscriptionBuilder setStore(String store) {
            if (store.equalsIgnoreCase("googlePlay")) {
                this.store = 0;
            } else if (store.equalsIgnoreCase("paypal")) {
                this.store = 1;
            } else {
                // "web" and any other store
                this.store = 2;
            }
            return this;
        }
    }


}
