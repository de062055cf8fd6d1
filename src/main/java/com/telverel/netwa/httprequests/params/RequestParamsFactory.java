/*
 * Gives a new, empty RequestParams on each call, so callers never share one set of fields.
 */
package com.telverel.netwa.httprequests.params;

import android.content.Context;

public final class RequestParamsFactory {

    private RequestParamsFactory() { }

    public static RequestParams create(Context context) {
        return new RequestParams();
    }
}
