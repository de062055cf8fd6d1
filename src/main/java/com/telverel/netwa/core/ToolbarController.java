/*
 * Installs a screen's toolbar as its action bar in two steps: attach stores the toolbar, then
 * setup installs it and hides the title. setup must come after attach.
 */
package com.telverel.netwa.core;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Makes a screen's toolbar its support action bar. The logo in the toolbar stands for the title.
 */
public class ToolbarController {

    private final AppCompatActivity activity;

    private Toolbar toolbar;

    public ToolbarController(AppCompatActivity activity) {
        this.activity = activity;
    }

    public ToolbarController attach(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    public void setup() {
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
    }
}
