/*
 * Gson fills the token from the authToken field of the register answer.
 */
package com.telverel.netwa.httprequests.responses.registration;

public class RegistrationResponse {

    private String authToken;

    public String getAuthToken() {
        return authToken;
    }
}
