package com.telverel.netwa.ui.common;

/**
 * The type of ProfileListActivity's commonHelper field; nothing is called on it.
 */
public class CommonHelper {
}
