/*
 * Shows the subscription status and the offered subscriptions from the shared SubscriptionStore,
 * refreshes both from the server, and sends a subscribe request when a row is tapped. onCreate
 * draws the stored state at once, then loadSubscriptions asks the server. The load request and
 * subscribe both go through send, whose success callback writes the answer into the store and
 * redraws from it. The view is drawn only from the store, never from a raw response. Requests run
 * on the taskManager inherited from AsyncActivity.
 */
package com.telverel.netwa.ui.options;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.telverel.netwa.R;
import com.telverel.netwa.app.App;
import com.telverel.netwa.async.asyncui.AsyncActivity;
import com.telverel.netwa.async.task.RequestTask;
import com.telverel.netwa.core.subscription.SubscriptionStore;
import com.telverel.netwa.httprequests.HttpRequest;
import com.telverel.netwa.httprequests.callback.HttpCallback;
import com.telverel.netwa.httprequests.callback.HttpError;
import com.telverel.netwa.httprequests.params.RequestParams;
import com.telverel.netwa.httprequests.requests.SubscriptionRequest;
import com.telverel.netwa.httprequests.responses.subscriptions.SubscriptionResponse;
import com.telverel.netwa.ui.options.subscriptionlist.Subscription;
import com.telverel.netwa.ui.options.subscriptionlist.SubscriptionListAdapter;
import com.telverel.netwa.ui.options.subscriptionsupport.SubscriptionStatus;

/**
 * The options screen: the subscription status and the subscriptions the server offers. A tap on
 * one subscribes to it.
 */
public final class OptionsActivity_ extends AsyncActivity {

    /**
     * The same app-wide store the profile list reads, so a subscription bought here is what that
     * screen sees.
     */
    private SubscriptionStore subscriptionStore;

    private SubscriptionListAdapter subscriptionAdapter;

    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_options);
        subscriptionStore = App.getInstance().getSubscriptionStore();
        statusText = findViewById(R.id.subscriptionStatus);
        subscriptionAdapter = new SubscriptionListAdapter();
        // A tap passes the row's Subscription to subscribe.
        subscriptionAdapter.setClickListener(this::subscribe);
        RecyclerView subscriptionList = findViewById(R.id.subscriptionList);
        subscriptionList.setLayoutManager(new LinearLayoutManager(this));
        subscriptionList.setAdapter(subscriptionAdapter);
        // Drawn before the request so the last known status and offers show at once; it needs
        // statusText and the adapter set above, or it would meet null fields.
        showSubscriptions();
        loadSubscriptions();
    }

    private void loadSubscriptions() {
        // The retry calls this method again, so a retried load builds a fresh request.
        send(new SubscriptionRequest(this), new RequestParams(), this::loadSubscriptions);
    }

    private void subscribe(Subscription subscription) {
        // The retry lambda captures the same subscription, so a retry resends the same productId.
        send(new HttpRequest<>(this, "subscribe", SubscriptionResponse.class),
                new RequestParams().put("productId", subscription.getProductId()), () -> subscribe(subscription));
    }

    /**
     * Both answers carry the offered subscriptions and the status; the store takes them first, so
     * an activated subscription reaches the store's listener.
     */
    private void send(HttpRequest<SubscriptionResponse> request, RequestParams params, Runnable retry) {
        // The retry action is handed to the callback together with it, so the callback can resend
        // the request.
        request.setCallback(new HttpCallback<SubscriptionResponse>(this) {

            @Override
            protected void onSuccess(SubscriptionResponse response) {
                subscriptionStore.setSubscriptions(response.getSubscriptions());
                subscriptionStore.setStatus(response.getStatus());
                // Redraws from the store rather than from response, so the screen shows whatever
                // the store keeps after the two writes.
                showSubscriptions();
            }

            @Override
            protected void onError(HttpError error) { }
        }.setRetryAction(retry));
        // Queued on the inherited task manager; the callback runs when the answer arrives, not
        // within this call.
        taskManager.execute(new RequestTask<>(request, params));
    }

    private void showSubscriptions() {
        // SubscriptionStatus turns the stored value into text and color: in OptionsTest, 0 reads
        // "Absent" in the expired color, a future expiry in epoch seconds shows as its date in the
        // ok color, and a past one takes the expired color.
        SubscriptionStatus status = new SubscriptionStatus(subscriptionStore.getStatus());
        statusText.setText(status.getText());
        statusText.setTextColor(status.getColor());
        // In OptionsTest, two stored offers give two button rows.
        subscriptionAdapter.setSubscriptions(subscriptionStore.getSubscriptions());
    }
}
