/*
 * Checks the options screen against the server: how each expiry shows as status text and color,
 * the two offers as buttons, and the path from the intro through subscribing unpaid and then paid
 * to the profile list loading. loadedOptions waits until both the rows and the store's status
 * match, since the status and the list come in one answer but reach the screen only once the store
 * is written.
 */
package com.telverel.netwa.ui.options;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.telverel.netwa.R;
import com.telverel.netwa.ServerTest;
import com.telverel.netwa.app.App;
import com.telverel.netwa.ui.profilelist.ProfileListActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class OptionsTest extends ServerTest {

    private static TextView status(OptionsActivity_ options) {
        return options.findViewById(R.id.subscriptionStatus);
    }

    private static RecyclerView list(OptionsActivity_ options) {
        return options.findViewById(R.id.subscriptionList);
    }

    /**
     * expiry is in epoch seconds, 0 meaning none; the server is set first so the screen's load
     * returns it.
     */
    private OptionsActivity_ loadedOptions(long expiry) {
        server.setPaidExpiry(expiry);
        OptionsActivity_ options = Robolectric.buildActivity(OptionsActivity_.class).setup().get();
        // Also waits on the status: an earlier screen has left two rows' worth of offers and its
        // own expiry in the store, so the row count alone would pass with the old status.
        waitFor(() -> list(options).getChildCount() == 2 && App.getInstance().getSubscriptionStore().getStatus() == expiry);
        // Extra time so the redraw after the store write has run.
        idle(100);
        return options;
    }

    @Test
    public void theStatusShowsAbsentValidOrExpiredAndTheOffersAsButtons() {
        OptionsActivity_ options = loadedOptions(0);
        assertEquals("Absent", status(options).getText().toString());
        assertEquals(App.resolveColor(R.color.subscription_status_expired), status(options).getCurrentTextColor());
        assertEquals("One month", ((Button) list(options).getChildAt(0)).getText().toString());
        assertEquals("One year", ((Button) list(options).getChildAt(1)).getText().toString());
        // One hour ahead, so valid and shown as its date.
        long future = System.currentTimeMillis() / 1000 + 3600;
        options = loadedOptions(future);
        // Seconds times 1000 for Date; the text is day.month.two-digit year, so a future expiry
        // shows as its "dd.MM.yy" date.
        assertEquals(new SimpleDateFormat("dd.MM.yy", Locale.ENGLISH).format(new Date(1000 * future)), status(options).getText().toString());
        assertEquals(App.resolveColor(R.color.subscription_status_ok), status(options).getCurrentTextColor());
        // One hour past: only the color is checked, the expired one.
        options = loadedOptions(System.currentTimeMillis() / 1000 - 3600);
        assertEquals(App.resolveColor(R.color.subscription_status_expired), status(options).getCurrentTextColor());
    }

    @Test
    public void subscribingFromTheIntroShowsTheServersStatusAndAPaidOneLoadsTheList() {
        ProfileListActivity_ screen = startScreen();
        // The intro is added by a posted transaction after the subscription answer, so the button
        // appears only later.
        waitFor(() -> screen.findViewById(R.id.subscribeButton) != null);
        screen.findViewById(R.id.subscribeButton).performClick();
        OptionsActivity_ options = next(screen, OptionsActivity_.class);
        waitFor(() -> list(options).getChildCount() == 2);
        list(options).getChildAt(0).performClick();
        // Unpaid: the server counts the call but the status stays absent.
        waitFor(() -> server.calls("subscribe") == 1);
        idle(100);
        assertEquals("Absent", status(options).getText().toString());
        // Paid on the server before the second tap, so its answer carries an active expiry.
        setPaid();
        list(options).getChildAt(1).performClick();
        // The store turning active is what the profile list reacts to, loading its profiles as the
        // next wait shows.
        waitFor(() -> App.getInstance().getSubscriptionStore().isActive(options));
        assertEquals(App.resolveColor(R.color.subscription_status_ok), status(options).getCurrentTextColor());
        waitFor(() -> server.calls("profiles") == 1);
        // A single account means the list screen registered once.
        assertEquals(1, server.getAccounts().size());
    }
}
