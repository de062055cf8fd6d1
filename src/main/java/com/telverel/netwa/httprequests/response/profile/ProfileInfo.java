/*
 * Gson fills each field from the JSON field of the same name; a field missing from the answer
 * stays null or 0.
 */
package com.telverel.netwa.httprequests.response.profile;

/**
 * A profile as the server sends it. The messenger is "VK", "TG" or "WA"; the push state is 1 when
 * push is on, else 0.
 */
public class ProfileInfo {

    private int pid;

    private String name;

    private String messenger;

    private String contact;

    private int pushState;

    public int getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public String getMessenger() {
        return messenger;
    }

    public String getContact() {
        return contact;
    }

    public int getPushState() {
        return pushState;
    }

    /**
     * The only field that can change after parsing.
     */
    public void setPushState(int pushState) {
        this.pushState = pushState;
    }
}
