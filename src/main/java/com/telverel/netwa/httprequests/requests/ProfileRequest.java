/*
 * Posts to the "register" path and reads the answer as a RegistrationResponse, whose token
 * Session.save can store.
 */
package com.telverel.netwa.httprequests.requests;

import android.content.Context;

import com.telverel.netwa.httprequests.HttpRequest;
import com.telverel.netwa.httprequests.responses.registration.RegistrationResponse;

public class ProfileRequest extends HttpRequest<RegistrationResponse> {

    public ProfileRequest(Context context) {
        super(context, "register", RegistrationResponse.class);
    }
}
