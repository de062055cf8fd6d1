/*
 * Posts to the "subscriptions" path and reads the offered plans and the account's expiry into a
 * SubscriptionResponse.
 */
package com.telverel.netwa.httprequests.requests;

import android.content.Context;

import com.telverel.netwa.httprequests.HttpRequest;
import com.telverel.netwa.httprequests.responses.subscriptions.SubscriptionResponse;

public class SubscriptionRequest extends HttpRequest<SubscriptionResponse> {

    public SubscriptionRequest(Context context) {
        super(context, "subscriptions", SubscriptionResponse.class);
    }
}
