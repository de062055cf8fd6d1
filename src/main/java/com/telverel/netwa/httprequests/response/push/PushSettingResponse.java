/*
 * Gson fills pid and needPush from the JSON fields of those names.
 */
package com.telverel.netwa.httprequests.response.push;

/**
 * The server's answer to a push setting: the profile's pid and its saved push state.
 */
public class PushSettingResponse {

    private int pid;

    private int needPush;
}
