/*
 * Builds a new PushSettingRequester on each call, so each holds its own callback.
 */
package com.telverel.netwa.httprequests.requesters;

import android.content.Context;

public final class PushSettingRequesterFactory {

    private PushSettingRequesterFactory() { }

    public static PushSettingRequester create(Context context) {
        return new PushSettingRequester(context);
    }
}
