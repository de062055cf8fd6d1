/*
 * Lazily creates one process-wide SubscriptionHelper. It keeps the application context instead of
 * the caller's context, so it never holds on to an Activity.
 */
package com.telverel.netwa.ui.options.subscriptionsupport;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SubscriptionHelper extends SubscriptionHelperBase {

    private static SubscriptionHelper instance;
    private Context context;

    private SubscriptionHelper(Context context) {
        this.context = context;
    }

    public static SubscriptionHelper getInstance(Context context) {
        if (instance == null) {
            // During construction and init, the AndroidAnnotations view-change notifier is
            // replaced with null; the previous notifier is restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new SubscriptionHelper(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void init() {
    }
}
