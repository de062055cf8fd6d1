/*
 * Posts to the "delete" path and reads the answer as a ProfileDeleteResponse; the body is built by
 * HttpRequest.encode.
 */
package com.telverel.netwa.httprequests.requesters;

import android.content.Context;

import com.telverel.netwa.httprequests.HttpRequest;
import com.telverel.netwa.httprequests.response.deletion.ProfileDeleteResponse;

public class ProfileDeleter extends HttpRequest<ProfileDeleteResponse> {

    public ProfileDeleter(Context context) {
        super(context, "delete", ProfileDeleteResponse.class);
    }
}
