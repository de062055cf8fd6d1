package com.google.firebase.iid;

/**
 * Stand-in for the push service's instance id result: the device's push token.
 */
public interface InstanceIdResult {

    /**
     * Only the token here; the real interface also has getId().
     */
    String getToken();
}
