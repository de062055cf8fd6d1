/*
 * The HTTP status for callers to branch on; its message is the text HttpCallback shows in a toast
 * or dialog.
 */
package com.telverel.netwa.httprequests.callback;

/**
 * A failed request: the server's HTTP code and message, or code 0 when no answer could be read.
 */
public class HttpError extends Exception {

    private final int code;

    public HttpError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
