/*
 * Posts the push token to the server's "token" path with its own request and executor, reading the
 * answer as a plain Object that success ignores. Each register call replaces the request's
 * callback before queueing a task, and RequestTask takes that callback at construction, so
 * overlapping calls each keep their own. The executor is not reset in this class, so every result
 * is delivered.
 */
package com.telverel.netwa.push;

import android.content.Context;

import com.telverel.netwa.async.TaskExecutor;
import com.telverel.netwa.async.TaskExecutorFactory;
import com.telverel.netwa.async.task.RequestTask;
import com.telverel.netwa.httprequests.HttpRequest;
import com.telverel.netwa.httprequests.callback.HttpCallback;
import com.telverel.netwa.httprequests.callback.HttpError;
import com.telverel.netwa.httprequests.params.RequestParams;

import timber.log.Timber;

/**
 * Sends the device's push token to the server for the registered account.
 */
public class PushTokenRegistrar {

    private final Context context;

    private final HttpRequest<Object> request;

    private final TaskExecutor executor;

    public PushTokenRegistrar(Context context) {
        this.context = context;
        request = new HttpRequest<>(context, "token", Object.class);
        executor = TaskExecutorFactory.create(context);
    }

    /**
     * A failure is logged, not shown: the token is sent again after the next registration.
     */
    public void register(String token) {
        // The silent check always says true, so an error reaches onError and nothing is shown on
        // screen.
        request.setCallback(new HttpCallback<Object>(context) {

            @Override
            protected void onSuccess(Object response) { }

            @Override
            protected void onError(HttpError error) {
                Timber.tag("PushToken").e(error);
            }
        }.setSilentCheck(() -> true));
        executor.execute(new RequestTask<>(request, new RequestParams().put("token", token)));
    }
}
