/*
 * Tests for the start screen's loading path, using helpers inherited from ProfileListTest such as
 * loadedScreen, row, name, rowCount and account. They cover view wiring, the unpaid intro that
 * holds back registration and the list, registration and push token upload when paid, reuse of a
 * saved session, refreshes that share one request, and recovery from a stopped server or an
 * unknown account through the retry dialog.
 */
package com.telverel.netwa.ui.profilelist;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.telverel.netwa.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileListLoadTest extends ProfileListTest {

    @Test
    public void startBindsTheViewsAndRequestsTheSubscriptions() {
        ProfileListActivity_ activity = startScreen();
        // The adapter made in onCreate is the one initViews put on the list.
        assertSame(activity.profileAdapter, activity.profileRecyclerView.getAdapter());
        assertNotNull(activity.getSupportActionBar());
        // A method reference, so isLoaded is asked afresh each round.
        waitFor(activity.subscriptionStore::isLoaded);
        // The server offers two subscriptions, the same two rows OptionsTest finds.
        assertEquals(2, activity.subscriptionStore.getSubscriptions().size());
    }

    @Test
    public void unpaidShowsTheIntroAndRequestsNoList() {
        ProfileListActivity_ activity = startScreen();
        // A new server is unpaid, so the intro appears.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("intro") != null);
        assertFalse(activity.subscriptionStore.isActive(activity));
        // Summed, so neither register nor profiles may have been called.
        assertEquals(0, server.calls("register") + server.calls("profiles"));
    }

    @Test
    public void paidRegistersSendsThePushTokenAndShowsTheProfiles() {
        // A stored pid order before start; commit writes it at once, before the screen can read
        // it.
        app().getSharedPreferences("pids_order_pref", 0).edit().putString("pids_order", "[3,2,1]").commit();
        ProfileListActivity_ activity = loadedScreen();
        assertTrue(activity.session.isRegistered());
        // After a paid load the stored order key is gone.
        assertFalse(app().getSharedPreferences("pids_order_pref", 0).contains("pids_order"));
        // The first row shows the first profile's name and contact from the server.
        assertEquals("Anna", name(row(activity, 0)));
        assertEquals("anna_k", ((TextView) row(activity, 0).findViewById(R.id.profileContact)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.loadingPlaceholder).getVisibility());
        assertEquals(View.GONE, activity.emptyText.getVisibility());
        assertFalse(activity.swipeRefresh.isRefreshing());
        // The token the app should send; the wait lasts until the server's account holds it.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        waitFor(() -> token.equals(account().pushToken));
    }

    @Test
    public void aSavedSessionRequestsTheListWithoutRegistering() {
        // The first start registers and saves the session.
        loadedScreen();
        ProfileListActivity_ again = startScreen();
        // Three rows: the account's profiles on the server.
        waitFor(() -> rowCount(again) == 3);
        // Register once over both starts, but a profiles call for each.
        assertEquals(1, server.calls("register"));
        assertEquals(2, server.calls("profiles"));
    }

    @Test
    public void pullToRefreshShowsNewAndRenamedProfilesInTheNextLayoutWithOneRequestAtATime() throws Exception {
        ProfileListActivity_ activity = loadedScreen();
        server.addProfile(account(), "Gleb", "TG", "79000000000");
        account().profiles.get(0).name = "Anya";
        // Reflection reaches SwipeRefreshLayout's private listener, so a refresh runs without a
        // swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) listener.get(activity.swipeRefresh);
        // Two refreshes back to back; the call count at the end expects them to share one request.
        refresh.onRefresh();
        refresh.onRefresh();
        // The clock stands still until the answer is in; then comes any layout pass, such as a
        // swipe's, one frame later.
        ShadowChoreographer.setPaused(true);
        // A manual loop in place of waitFor, which would move the paused clock on.
        long end = System.currentTimeMillis() + 10000;
        // Four items: the three loaded plus the one added.
        while (activity.profileAdapter.getItemCount() != 4) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs only what is already due, without moving the clock.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Forces a layout, as a swipe would, then moves one frame so it runs.
        activity.profileRecyclerView.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        // The new rows appear only after that layout pass.
        assertEquals(4, rowCount(activity));
        assertEquals("Anya", name(row(activity, 0)));
        // One request from the start and one for both refreshes.
        assertEquals(2, server.calls("profiles"));
    }

    @Test
    public void aServerThatIsDownIsRetriedFromTheErrorDialog() throws Exception {
        // Stopped before the screen starts, so the first request fails and the error dialog
        // appears.
        server.stop();
        ProfileListActivity_ activity = startScreen();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // A new server on the same port, now paid, so the retry can succeed.
        startServer();
        setPaid();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button retried the load; the three profiles then appear.
        waitFor(() -> rowCount(activity) == 3);
    }

    @Test
    public void aFailedListShowsTheEmptyTextAndRetriesTheLoad() throws Exception {
        ProfileListActivity_ loaded = loadedScreen();
        // A new server has no accounts, so the session saved by the first screen is unknown to it.
        server.stop();
        startServer();
        setPaid();
        // Refreshing the loaded screen asks the new server for profiles, which answers with the
        // unknown-account toast.
        loaded.onRefreshChanged(true);
        waitFor(() -> "Unknown account".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A second screen with the same session: the failed list leaves the empty text shown and
        // the loading placeholder hidden.
        ProfileListActivity_ activity = startScreen();
        waitFor(() -> activity.emptyText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.loadingPlaceholder).getVisibility());
        // Counted on the new server: the refresh and this start.
        assertEquals(2, server.calls("profiles"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's positive button asks for the list a third time.
        waitFor(() -> server.calls("profiles") == 3);
    }
}
