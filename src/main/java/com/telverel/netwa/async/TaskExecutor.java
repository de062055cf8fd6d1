/*
 * Runs each RequestTask's blocking send on a shared pool of daemon threads, then posts the
 * delivery it returns to the main looper, so callbacks always run on the main thread. Each execute
 * notes the generation at its start; reset raises it, and a delivery is dropped on arrival if the
 * two differ. The send itself is never stopped, only its result.
 */
package com.telverel.netwa.async;

import android.os.Handler;
import android.os.Looper;

import com.telverel.netwa.async.task.RequestTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests on worker threads and hands their results to the callbacks on the main thread.
 */
public class TaskExecutor {

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "request");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Counts the resets; a result is delivered only while no reset came after its start.
     */
    private volatile int generation;

    public void execute(RequestTask<?> task) {
        final int started = generation;
        WORKERS.execute(() -> {
            Runnable delivery = task.perform();
            mainHandler.post(() -> {
                // Compared on the main thread at delivery: a task started at 3, followed by a
                // reset to 4, delivers nothing.
                if (started == generation) {
                    delivery.run();
                }
            });
        });
    }

    /**
     * Drops the results of every request started so far.
     */
    public void reset() {
        generation++;
    }
}
