/*
 * Binds one Subscription to a row whose root view is a Button: the title becomes the button text,
 * and a click reports that subscription to the listener, if there is one.
 */
package com.telverel.netwa.ui.options.subscriptionlist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

class SubscriptionViewHolder extends RecyclerView.ViewHolder {

    SubscriptionViewHolder(View view) {
        super(view);
    }

    private static void dispatchClick(OnSubscriptionClickListener listener, Subscription subscription, View v) {
        if(listener != null) {
            listener.onClicked(subscription);
        }
    }

    void bind(Subscription subscription, OnSubscriptionClickListener listener) {
        // The layout root must be a Button, or this cast throws ClassCastException. Each bind
        // replaces the click listener, so a recycled row reports its newest subscription.
        Button button = (Button)itemView;
        button.setText(subscription.getTitle());
        button.setOnClickListener((v) -> dispatchClick(listener, subscription, v));
    }
}
