/*
 * Gives each caller its own TaskExecutor, so a reset on one drops no other caller's results.
 */
package com.telverel.netwa.async;

import android.content.Context;

public final class TaskExecutorFactory {

    private TaskExecutorFactory() { }

    public static TaskExecutor create(Context context) {
        return new TaskExecutor();
    }
}
