/*
 * Pairs an HttpRequest with the body and the callback it has at construction, then does the
 * blocking send when a TaskExecutor calls perform on a worker thread. perform never throws an
 * HttpError: success and failure both come back as a Runnable for the executor to post to the main
 * thread.
 */
package com.telverel.netwa.async.task;

import com.telverel.netwa.httprequests.HttpRequest;
import com.telverel.netwa.httprequests.callback.HttpCallback;
import com.telverel.netwa.httprequests.callback.HttpError;
import com.telverel.netwa.httprequests.params.RequestParams;

/**
 * One send of a request. The callback and the body are taken when the task is made, so the request
 * and the params may be reused for the next task at once.
 */
public class RequestTask<T> {

    private final HttpRequest<T> request;

    private final HttpCallback<T> callback;

    private final String body;

    public RequestTask(HttpRequest<T> request) {
        this(request, new RequestParams());
    }

    public RequestTask(HttpRequest<T> request, RequestParams params) {
        this.request = request;
        // Taken now, so a later setCallback on the shared request goes to the next task and not to
        // this one.
        this.callback = request.getCallback();
        this.body = request.encode(params);
    }

    /**
     * Sends the request on the calling thread and returns the delivery of its result to the
     * callback.
     */
    public Runnable perform() {
        try {
            T response = request.send(body);
            return () -> callback.deliverSuccess(response);
        } catch (HttpError error) {
            return () -> callback.deliverError(error);
        }
    }
}
