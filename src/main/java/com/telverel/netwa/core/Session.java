/*
 * Reads and writes the registration token in the private "session" preferences file under one key.
 * An account counts as registered only when a non-empty token is stored. save writes with apply,
 * so this process's reads see the new token at once.
 */
package com.telverel.netwa.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.telverel.netwa.httprequests.responses.registration.RegistrationResponse;

/**
 * The auth token from registration, kept in private shared preferences across starts.
 */
public class Session {

    private static final String AUTH_TOKEN = "authToken";

    private final SharedPreferences preferences;

    public Session(Context context) {
        preferences = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public boolean isRegistered() {
        String token = getAuthToken();
        return token != null && !token.isEmpty();
    }

    public String getAuthToken() {
        return preferences.getString(AUTH_TOKEN, null);
    }

    public void save(RegistrationResponse response) {
        preferences.edit().putString(AUTH_TOKEN, response.getAuthToken()).apply();
    }
}
