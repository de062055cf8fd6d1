/*
 * Keeps one process-wide instance so static code can reach the application context and both
 * stores. onCreate sets the instance and builds the session store, so getInstance, resolveColor
 * and getSessionStore depend on it having run. The subscription store exists from construction and
 * is held only in memory.
 */
package com.telverel.netwa.app;

import android.app.Application;
import android.support.v4.content.ContextCompat;

import com.telverel.netwa.core.SessionStore;
import com.telverel.netwa.core.subscription.SubscriptionStore;

import timber.log.Timber;

/**
 * Holds the per-app state: the session's local data and the subscription store.
 */
public class App extends Application {

    private static App instance;

    private SessionStore sessionStore;

    private final SubscriptionStore subscriptionStore = new SubscriptionStore();

    public static App getInstance() {
        return instance;
    }

    public static int resolveColor(int colorId) {
        return ContextCompat.getColor(instance, colorId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        sessionStore = new SessionStore(this);
        // Planted once per process, so Timber logging elsewhere reaches logcat from here on.
        Timber.plant(new Timber.DebugTree());
    }

    public SessionStore getSessionStore() {
        return sessionStore;
    }

    public SubscriptionStore getSubscriptionStore() {
        return subscriptionStore;
    }
}
