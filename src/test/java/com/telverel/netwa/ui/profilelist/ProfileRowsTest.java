/*
 * Checks the rows of the profile list: swiping one open and the orientation lock it holds, delete,
 * the push switch, a dragged order kept over a restart, OrderSorter's ordering, and per-profile
 * notification channels with sound preload. Most tests start from loadedScreen's three rows and
 * check the adapter and the StandInServer account together; Sounds answers the media queries.
 */
package com.telverel.netwa.ui.profilelist;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;
import com.telverel.netwa.R;
import com.telverel.netwa.httprequests.response.profile.ProfileInfo;
import com.telverel.netwa.ui.common.view.swipelayout.SwipeLayout;
import com.telverel.netwa.ui.profilelist.list.order.OrderSorter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileRowsTest extends ProfileListTest {

    private static void touch(View view, int action, float x, float y) {
        // A raw event with down time 0 and no meta state, sent through dispatchTouchEvent so the
        // list's own touch handling runs.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static void tap(View row, int actionId) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        row.findViewById(actionId).performClick();
    }

    @Test
    public void aRowSwipesOpenLocksTheOrientationAndATouchOnTheListClosesItAndUnlocks() {
        ProfileListActivity_ activity = loadedScreen();
        SwipeLayout row = (SwipeLayout) row(activity, 0);
        // The swipe runs along the row's vertical middle from x 300 to 20, 280 pixels left in two
        // moves, then lifts.
        float y = row.getTop() + row.getHeight() / 2f;
        touch(activity.profileRecyclerView, MotionEvent.ACTION_DOWN, 300, y);
        touch(activity.profileRecyclerView, MotionEvent.ACTION_MOVE, 200, y);
        touch(activity.profileRecyclerView, MotionEvent.ACTION_MOVE, 20, y);
        touch(activity.profileRecyclerView, MotionEvent.ACTION_UP, 20, y);
        assertTrue(row.isExpanded());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // A down near the list's bottom edge, away from the open row, closes it at once; the
        // orientation unlock comes only after a delay, hence idle(500).
        touch(activity.profileRecyclerView, MotionEvent.ACTION_DOWN, 100, activity.profileRecyclerView.getHeight() - 5);
        assertFalse(row.isExpanded());
        idle(500);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    @Test
    public void deleteRemovesTheRowAndItsChannelOnceAndTheLastShowsTheEmptyText() {
        ProfileListActivity_ activity = loadedScreen();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two quick taps on the same delete send one request, as the call count of 1 shows.
        tap(row(activity, 0), R.id.deleteAction);
        tap(row(activity, 0), R.id.deleteAction);
        waitFor(() -> activity.profileAdapter.getItemCount() == 2);
        assertEquals(1, server.calls("delete"));
        assertEquals(2, account().profiles.size());
        // Channel ids are pids as text; Anna is pid 1, so her channel is gone.
        assertNull(notifications.getNotificationChannel("1"));
        for (int left = 2; left > 0; left--) {
            // Each wait, for 1 then 0 items, ends before the next tap, so every tap hits a row
            // that still exists.
            final int count = left - 1;
            tap(row(activity, 0), R.id.deleteAction);
            waitFor(() -> activity.profileAdapter.getItemCount() == count);
        }
        waitFor(() -> activity.emptyText.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFailedDeleteCanBeSentAgain() {
        ProfileListActivity_ activity = loadedScreen();
        // Anna is gone on the server only, so deleting row 0 gets a 404 No such profile; the row
        // stays and a second tap sends a new request.
        account().profiles.remove(0);
        tap(row(activity, 0), R.id.deleteAction);
        waitFor(() -> server.calls("delete") == 1);
        idle(100);
        tap(row(activity, 0), R.id.deleteAction);
        waitFor(() -> server.calls("delete") == 2);
        assertEquals(3, activity.profileAdapter.getItemCount());
    }

    @Test
    public void thePushSwitchIsSavedAndSnapsBackOnAnError() {
        ProfileListActivity_ activity = loadedScreen();
        SwitchButton first = row(activity, 0).findViewById(R.id.pushSwitch);
        first.performClick();
        // Switching on stores pushState 1 for Anna on the server.
        waitFor(() -> account().profiles.get(0).pushState == 1);
        idle(100);
        assertTrue(first.isChecked());
        // With Boris gone on the server his push call fails: the switch flips on at once, then
        // snaps back off.
        account().profiles.remove(1);
        SwitchButton second = row(activity, 1).findViewById(R.id.pushSwitch);
        second.performClick();
        assertTrue(second.isChecked());
        waitFor(() -> !second.isChecked());
        // Rebinding row 1 still shows it off, so the reset reached the adapter's data, not just
        // the view.
        activity.profileAdapter.notifyItemChanged(1);
        idle(25);
        assertFalse(((SwitchButton) row(activity, 1).findViewById(R.id.pushSwitch)).isChecked());
    }

    @Test
    public void aDraggedOrderIsSavedAndAppliedAfterARestart() {
        ProfileListActivity_ activity = loadedScreen();
        // Moving Anna from 0 to 2 gives Boris, Vera, Anna, which the fresh screen shows again.
        activity.profileAdapter.moveItem(0, 2);
        ProfileListActivity_ again = startScreen();
        waitFor(() -> rowCount(again) == 3);
        assertEquals("Boris", name(row(again, 0)));
        assertEquals("Anna", name(row(again, 2)));
    }

    @Test
    public void savedPidsComeFirstAndTheRestSortByNameThenPid() {
        List<ProfileInfo> profiles = new ArrayList<>();
        // Gson reads these unquoted, single-quoted forms; the list is pids 4, 3, 2, 1 named B, A,
        // C, A.
        for (String json : new String[]{"{pid:4,name:'B'}", "{pid:3,name:'A'}", "{pid:2,name:'C'}", "{pid:1,name:'A'}"}) {
            profiles.add(new Gson().fromJson(json, ProfileInfo.class));
        }
        assertEquals(profiles, OrderSorter.sortByOrder(app(), profiles));
        OrderSorter.saveSortedOrder(app(), profiles.subList(2, 3));
        List<ProfileInfo> sorted = OrderSorter.sortByOrder(app(), profiles);
        int[] pids = new int[4];
        for (int i = 0; i < 4; i++) {
            pids[i] = sorted.get(i).getPid();
        }
        // Only pid 2 (the subList(2, 3) entry, C) was saved, so it leads; the rest sort by name,
        // the two A entries by pid 1 then 3, then B with pid 4.
        assertEquals("[2, 1, 3, 4]", Arrays.toString(pids));
    }

    @Test
    public void eachProfileGetsAChannelAndSoundsPreloadWithStoragePermission() {
        // Registers Sounds under the media authority and grants storage read, so the preload can
        // query it.
        Robolectric.setupContentProvider(Sounds.class, "media");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ProfileListActivity_ activity = loadedScreen();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each profile's channel takes its pid as id and its name as label; pid 2 is Boris.
        assertEquals("Boris", notifications.getNotificationChannel("2").getName().toString());
        waitFor(() -> activity.soundManager.getSounds().size() == 1);
    }

    /**
     * The device's media store, holding one notification sound.
     */
    public static class Sounds extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Any query, whatever its uri or projection, gets one row whose _id is 7, so one sound
            // is found.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            cursor.addRow(new Object[]{7L});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
