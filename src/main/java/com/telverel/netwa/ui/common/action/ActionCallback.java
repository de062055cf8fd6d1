/*
 * A base for ActionListener, so each subclass overrides only the steps it needs.
 */
package com.telverel.netwa.ui.common.action;

/**
 * An action whose steps all do nothing until overridden.
 */
public class ActionCallback implements ActionListener {

    @Override
    public void onRetry() { }

    @Override
    public void onComplete() { }

    public void execute() { }

    public void clear() { }
}
