/*
 * Adapts the timed debounce to View.OnClickListener: a view's click goes through performClick with
 * action 0, and an accepted click reaches onDebouncedClick.
 */
package com.telverel.netwa.ui.common;

import android.view.View;

/**
 * A view's click listener that drops repeated taps within the debounce time.
 */
public abstract class DebouncedClickListener extends ClickListener implements View.OnClickListener {

    public DebouncedClickListener(long debounceMs) {
        super(debounceMs);
    }

    public abstract void onDebouncedClick(View view);

    @Override
    public void onClick(View view) {
        performClick(view, 0);
    }

    @Override
    public void onClick(View view, int action) {
        onDebouncedClick(view);
    }
}
