/*
 * Wraps NotificationManager's channel calls, keyed by the channel id string. Creating an id that
 * already exists does not replace the channel: Android keeps the settings the user sees and
 * updates only details such as the name.
 */
package com.telverel.netwa.push.sound;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

/**
 * One notification channel per profile, its id the profile's pid. Android O and above only.
 */
public class SoundChannelManager {

    private final NotificationManager notificationManager;

    public SoundChannelManager(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public NotificationChannel getChannel(String id) {
        return notificationManager.getNotificationChannel(id);
    }

    /**
     * A channel without a name is named by its id.
     */
    public void createChannel(String id, String name) {
        // New channels get default importance; with no name the id is shown, which is the
        // profile's pid.
        notificationManager.createNotificationChannel(new NotificationChannel(id, name != null ? name : id, NotificationManager.IMPORTANCE_DEFAULT));
    }

    public void deleteChannel(String id) {
        notificationManager.deleteNotificationChannel(id);
    }
}
