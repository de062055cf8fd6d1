/*
 * The profiles from the server's JSON; the list starts empty, so a missing field gives an empty
 * list rather than null.
 */
package com.telverel.netwa.httprequests.responses.profiles;

import com.telverel.netwa.httprequests.response.profile.ProfileInfo;

import java.util.ArrayList;
import java.util.List;

public class ProfileListResponse {

    private List<ProfileInfo> profiles = new ArrayList<>();

    public List<ProfileInfo> getProfiles() {
        return profiles;
    }
}
