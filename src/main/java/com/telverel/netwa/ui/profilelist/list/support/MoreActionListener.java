/*
 * Receives the whole profile when a row's more action is tapped. The adapter then closes that
 * row's swipe.
 */
package com.telverel.netwa.ui.profilelist.list.support;

import com.telverel.netwa.httprequests.response.profile.ProfileInfo;

public interface MoreActionListener {

    void onMoreAction(ProfileInfo data);
}
