/*
 * Remembers the one placeholder it made visible, so the next show or hide sets it back to GONE
 * first.
 */
package com.telverel.netwa.ui.common.placeholder;

import android.app.Activity;
import android.view.View;

/**
 * Shows one placeholder view of a screen at a time.
 */
public class PlaceholderManager {

    private final Activity activity;

    private View shown;

    public PlaceholderManager(Activity activity) {
        this.activity = activity;
    }

    public void show(int placeholderId, int rootId) {
        hide();
        // Searched within the given root, so the same placeholder id can exist under several
        // roots; both views must exist.
        shown = activity.findViewById(rootId).findViewById(placeholderId);
        shown.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (shown != null) {
            shown.setVisibility(View.GONE);
            shown = null;
        }
    }
}
