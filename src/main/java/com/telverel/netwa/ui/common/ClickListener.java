/*
 * Measures time by uptime, which changes to the wall clock do not move; the first click always
 * passes. With 500 ms, a click at 1000 passes, one at 1400 is dropped without extending the wait,
 * and one at 1500 passes.
 */
package com.telverel.netwa.ui.common;

import android.os.SystemClock;
import android.view.View;

/**
 * Drops a click that comes within the debounce time of the last accepted one.
 */
public abstract class ClickListener {

    private final long debounceMs;

    private long nextAllowedAt;

    public ClickListener(long debounceMs) {
        this.debounceMs = debounceMs;
    }

    public abstract void onClick(View view, int action);

    public void performClick(View view, int action) {
        long now = SystemClock.uptimeMillis();
        if (now < nextAllowedAt) {
            return;
        }
        nextAllowedAt = now + debounceMs;
        onClick(view, action);
    }
}
