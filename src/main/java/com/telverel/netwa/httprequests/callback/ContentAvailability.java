/*
 * Lets HttpCallback choose a toast over a dialog when the screen already shows data.
 */
package com.telverel.netwa.httprequests.callback;

/**
 * Tells whether a screen already shows content, so an error need not cover it.
 */
public interface ContentAvailability {

    boolean isContentAvailable();
}
