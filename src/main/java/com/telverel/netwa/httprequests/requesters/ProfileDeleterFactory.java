/*
 * Builds a new ProfileDeleter on each call, each with its own callback slot.
 */
package com.telverel.netwa.httprequests.requesters;

import android.content.Context;

public final class ProfileDeleterFactory {

    private ProfileDeleterFactory() { }

    public static ProfileDeleter create(Context context) {
        return new ProfileDeleter(context);
    }
}
