/*
 * Shared base for the profile list tests: loadedScreen starts the screen paid and waits for its
 * three rows, and the static helpers read rows and names straight off the recycler view.
 */
package com.telverel.netwa.ui.profilelist;

import android.view.View;
import android.widget.TextView;

import com.telverel.netwa.R;
import com.telverel.netwa.ServerTest;
import com.telverel.netwa.standin.StandInServer;

/**
 * The profile list screen as ProfileListActivity_ joins it, against the server stand-in.
 */
public abstract class ProfileListTest extends ServerTest {

    /**
     * Starts paid, so the screen registers and shows the stand-in's three profiles.
     */
    protected ProfileListActivity_ loadedScreen() {
        setPaid();
        ProfileListActivity_ activity = startScreen();
        // A new StandInServer account holds three profiles, so three rows means the first load is
        // done.
        waitFor(() -> rowCount(activity) == 3);
        return activity;
    }

    protected static int rowCount(ProfileListActivity activity) {
        return activity.profileRecyclerView.getChildCount();
    }

    protected static View row(ProfileListActivity activity, int position) {
        return activity.profileRecyclerView.getChildAt(position);
    }

    protected static String name(View row) {
        return ((TextView) row.findViewById(R.id.profileName)).getText().toString();
    }

    protected StandInServer.Account account() {
        // next() throws if nothing has registered yet; with several accounts the pick is
        // arbitrary.
        return server.getAccounts().values().iterator().next();
    }
}
