/*
 * Generic one-method callback taking the new value. The adapter passes its current profile list
 * after a delete.
 */
package com.telverel.netwa.ui.profilelist.list.adapter;

public interface ValueChangeListener<T> {

    void onChanged(T value);
}
