/*
 * Builds a new SoundChannelManager on each call around the system notification service.
 */
package com.telverel.netwa.push.sound;

import android.content.Context;

public final class SoundChannelManagerFactory {

    private SoundChannelManagerFactory() { }

    public static SoundChannelManager create(Context context) {
        return new SoundChannelManager(context);
    }
}
