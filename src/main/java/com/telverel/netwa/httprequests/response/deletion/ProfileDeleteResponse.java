/*
 * Gson fills the pid field from the JSON field of the same name.
 */
package com.telverel.netwa.httprequests.response.deletion;

/**
 * The server's answer to a delete: the pid of the deleted profile.
 */
public class ProfileDeleteResponse {

    private int pid;
}
