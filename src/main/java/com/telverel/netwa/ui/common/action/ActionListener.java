/*
 * HttpCallback's Retry button calls onRetry on the list's current state.
 */
package com.telverel.netwa.ui.common.action;

/**
 * The two ends of a load: retried, or completed.
 */
public interface ActionListener {

    void onRetry();

    void onComplete();
}
