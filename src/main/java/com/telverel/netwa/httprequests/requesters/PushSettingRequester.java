/*
 * Posts to the "push" path and reads the answer as a PushSettingResponse; the form fields are the
 * caller's params plus the stored token.
 */
package com.telverel.netwa.httprequests.requesters;

import android.content.Context;

import com.telverel.netwa.httprequests.HttpRequest;
import com.telverel.netwa.httprequests.response.push.PushSettingResponse;

public class PushSettingRequester extends HttpRequest<PushSettingResponse> {

    public PushSettingRequester(Context context) {
        super(context, "push", PushSettingResponse.class);
    }
}
