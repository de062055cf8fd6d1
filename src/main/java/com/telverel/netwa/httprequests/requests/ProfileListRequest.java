/*
 * Posts to the "profiles" path and reads the JSON into a ProfileListResponse, whose list stays
 * empty if the answer has no profiles field.
 */
package com.telverel.netwa.httprequests.requests;

import android.content.Context;

import com.telverel.netwa.httprequests.HttpRequest;
import com.telverel.netwa.httprequests.responses.profiles.ProfileListResponse;

public class ProfileListRequest extends HttpRequest<ProfileListResponse> {

    public ProfileListRequest(Context context) {
        super(context, "profiles", ProfileListResponse.class);
    }
}
