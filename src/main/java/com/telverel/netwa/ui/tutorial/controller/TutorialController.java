/*
 * Shows tutorial hints as long toasts after a delay and records each shown key in the private
 * preferences "tutorial", so a key shows once until that data is cleared. show schedules on a
 * main-looper handler; setActive(false) both blocks later runs and removes every pending one, and
 * setActive(true) afterwards does not bring those back.
 */
package com.telverel.netwa.ui.tutorial.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.Locale;

/**
 * Shows each tutorial hint once; which were shown is remembered across starts. A hint's text is
 * the string resource named like its key in lower case.
 */
public class TutorialController {

    private final Activity activity;

    /**
     * Maps each shown key to true; an absent key reads as false, that is, not shown yet.
     */
    private final SharedPreferences shownHints;

    /**
     * Main looper, so hints run on the UI thread whichever thread calls show.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean active = true;

    public TutorialController(Activity activity) {
        this.activity = activity;
        shownHints = activity.getSharedPreferences("tutorial", Context.MODE_PRIVATE);
    }

    /**
     * Shows the hints not shown before after the delay, if the controller is still active then.
     */
    public void show(long delayMs, String[] keys) {
        // Whether the controller is active is checked only when the delay ends, not now.
        handler.postDelayed(() -> showHints(keys), delayMs);
    }

    /**
     * Inactive, it drops the hints waiting for their delay.
     */
    public void setActive(boolean active) {
        this.active = active;
        if (!active) {
            // A null token clears every callback and message this handler holds, so all pending
            // hints.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void showHints(String[] keys) {
        if (!active) {
            return;
        }
        // Several unshown keys show one toast each, in array order.
        for (String key : keys) {
            if (shownHints.getBoolean(key, false)) {
                continue;
            }
            // A key "Hint_One" finds the string named hint_one; Locale.ROOT keeps the lower-casing
            // the same in every locale.
            int text = activity.getResources().getIdentifier(key.toLowerCase(Locale.ROOT), "string", activity.getPackageName());
            Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
            // Marked after showing; apply writes in the background, but the in-memory value
            // changes at once, so a repeat of the key is skipped.
            shownHints.edit().putBoolean(key, true).apply();
        }
    }
}
