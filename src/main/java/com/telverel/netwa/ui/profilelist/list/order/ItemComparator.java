/*
 * Orders profiles by name, using case-sensitive String comparison, and breaks name ties by
 * ascending pid. For example, "Home" sorts before "home".
 */
package com.telverel.netwa.ui.profilelist.list.order;

import com.telverel.netwa.httprequests.response.profile.ProfileInfo;

import java.util.Comparator;

public class ItemComparator implements Comparator<ProfileInfo> {

    @Override
    public int compare(ProfileInfo o1, ProfileInfo o2) {
        int byName = o1.getName().compareTo(o2.getName());
        if (byName == 0) {
            return Integer.compare(o1.getPid(), o2.getPid());
        }
        return byName;
    }
}
