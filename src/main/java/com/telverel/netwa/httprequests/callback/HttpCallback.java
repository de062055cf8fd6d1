/*
 * Holds a screen's success and error handling for one request, with setters that chain so it can
 * be set up inline. deliverSuccess and deliverError are what RequestTask posts to the main thread.
 * Each runs the subclass hook first and then the shared follow-up, so onError sees every error,
 * even one that is then kept silent.
 */
package com.telverel.netwa.httprequests.callback;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.telverel.netwa.R;
import com.telverel.netwa.ui.common.placeholder.ListStateListener;

import java.util.function.BooleanSupplier;

/**
 * Receives a request's result on the main thread. After onError the error is shown, unless the
 * silent check says so: as a toast over available content, else in a dialog whose Retry runs the
 * retry action, or without one the list state's onRetry.
 */
public abstract class HttpCallback<T> {

    /**
     * Shows the toast and the dialog, so it must be an activity context for the dialog to appear.
     */
    protected final Context context;

    private Runnable retryAction;

    private BooleanSupplier silentCheck;

    private ContentAvailability contentAvailability;

    private ListStateListener listStateListener;

    public HttpCallback(Context context) {
        this.context = context;
    }

    protected abstract void onSuccess(T response);

    protected abstract void onError(HttpError error);

    public HttpCallback<T> setRetryAction(Runnable retryAction) {
        this.retryAction = retryAction;
        return this;
    }

    public HttpCallback<T> setSilentCheck(BooleanSupplier silentCheck) {
        this.silentCheck = silentCheck;
        return this;
    }

    public HttpCallback<T> setContentAvailability(ContentAvailability contentAvailability) {
        this.contentAvailability = contentAvailability;
        return this;
    }

    public HttpCallback<T> setListStateListener(ListStateListener listStateListener) {
        this.listStateListener = listStateListener;
        return this;
    }

    /**
     * The list is rebound only through the list state listener.
     */
    public void deliverSuccess(T response) {
        onSuccess(response);
        if (listStateListener != null) {
            listStateListener.onItemsChanged();
        }
    }

    public void deliverError(HttpError error) {
        onError(error);
        if (silentCheck != null && silentCheck.getAsBoolean()) {
            return;
        }
        // Content on screen gets a toast, with no retry offered.
        if (contentAvailability != null && contentAvailability.isContentAvailable()) {
            Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.request_failed, error.getMessage()))
                .setNegativeButton(android.R.string.cancel, null);
        // Retry is offered only when there is something to run; the retry action takes priority
        // over the list state.
        if (retryAction != null || listStateListener != null) {
            builder.setPositiveButton(R.string.retry, (dialog, which) -> retry());
        }
        builder.show();
    }

    /**
     * Reached only from the Retry button, which exists only if one of the two was set when the
     * dialog was built.
     */
    private void retry() {
        if (retryAction != null) {
            retryAction.run();
        } else {
            // Retries whichever load the list is running now, not a fixed action.
            listStateListener.getCurrentState().onRetry();
        }
    }
}
