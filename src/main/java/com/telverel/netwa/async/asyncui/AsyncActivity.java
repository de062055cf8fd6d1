/*
 * Gives each screen its own TaskExecutor in onCreate and resets it in onDestroy, so requests still
 * running when the screen goes deliver nothing to its callbacks.
 */
package com.telverel.netwa.async.asyncui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.telverel.netwa.async.TaskExecutor;
import com.telverel.netwa.async.TaskExecutorFactory;

/**
 * A screen that runs server requests; their results are dropped once the screen is destroyed.
 */
public class AsyncActivity extends AppCompatActivity {

    /**
     * Set in onCreate, so subclasses may use it only after super.onCreate.
     */
    protected TaskExecutor taskManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taskManager = TaskExecutorFactory.create(this);
    }

    @Override
    protected void onDestroy() {
        taskManager.reset();
        super.onDestroy();
    }
}
