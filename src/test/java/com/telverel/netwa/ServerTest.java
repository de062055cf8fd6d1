/*
 * Base for Robolectric tests that run the app against a StandInServer. Before each test it clears
 * the stored profile order and starts the server on the port taken from R.string.server_url, and
 * after each test it stops it. Tests then drive activities and call waitFor and idle so the main
 * looper and the request threads move forward together. setPaid and startScreen are the usual
 * first steps.
 */
package com.telverel.netwa;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.telverel.netwa.standin.StandInServer;
import com.telverel.netwa.ui.profilelist.ProfileListActivity_;
import com.telverel.netwa.ui.profilelist.list.order.OrderSorter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the server stand-in on the port of R.string.server_url.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected StandInServer server;

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper, moving its clock on, until the condition holds; requests and timers
     * run on their own threads meanwhile.
     */
    public static void waitFor(BooleanSupplier condition) {
        // Ten seconds of wall time, not looper time, since the requests run on real threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // 50 ms per round, that is two 25 ms steps.
            idle(50);
        }
    }

    /**
     * Lets the main looper and the other threads run for about the given time.
     */
    public static void idle(long ms) {
        // Steps of 25 ms: 100 gives four steps, and 30 gives two, since the last partial step
        // still runs.
        for (long i = 0; i < ms; i += 25) {
            // Moves the main looper's clock on, so posted and delayed tasks such as hints and
            // retries come due.
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            try {
                // A real sleep gives the request threads time; idling the looper alone would not
                // wait for them.
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Builds the last started activity from its intent and takes it through setup, up to
        // resumed and visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Before
    public void startServer() throws IOException {
        // The profile order lives in preferences and would otherwise carry into the next test.
        OrderSorter.clearOrder(app());
        // Only the port of the URL is used, so the server listens where the app sends its
        // requests.
        server = new StandInServer(URI.create(app().getString(R.string.server_url)).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void setPaid() {
        // An expiry thirty days ahead in epoch seconds (2,592,000 s past now), so the subscription
        // reads as active.
        server.setPaidExpiry(System.currentTimeMillis() / 1000 + 30 * 24 * 3600);
    }

    protected ProfileListActivity_ startScreen() {
        return Robolectric.buildActivity(ProfileListActivity_.class).setup().get();
    }
}
