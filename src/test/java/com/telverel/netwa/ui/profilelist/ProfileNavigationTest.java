/*
 * Checks the profile list screen's dialogs and navigation under Robolectric: the more, add and
 * rename row actions, the intro's subscribe button, the two-press back exit and the one-time
 * tutorial hint. Tests act through real clicks, then check the latest dialog or toast, the
 * activity's state, or what the StandInServer account now stores.
 */
package com.telverel.netwa.ui.profilelist;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.telverel.netwa.R;
import com.telverel.netwa.ui.options.OptionsActivity_;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ProfileNavigationTest extends ProfileListTest {

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // Depth-first search for the first EditText; the loop runs only for a ViewGroup, so any
        // other leaf gives null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void tap(ProfileListActivity activity, int row, int actionId) {
        // Each tap moves the shadow clock 600 ms ahead, so taps are always at least that far apart
        // on it, then idles 100 ms for the result to show.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        row(activity, row).findViewById(actionId).performClick();
        idle(100);
    }

    @Test
    public void moreShowsOneContactDialogPerMessengerThatCopiesTheContact() {
        ProfileListActivity_ activity = loadedScreen();
        server.addProfile(account(), "Dana", "SMS", "12345");
        // Adding on the server alone leaves the screen as it was; this refresh makes it reload
        // into a fourth row.
        activity.onRefreshChanged(true);
        waitFor(() -> rowCount(activity) == 4);
        // Name, newline, then the contact as the dialog shows it: anna_k becomes a vk.com link,
        // the numbers gain a plus and Dana's SMS contact shows empty.
        String[] expected = {"Anna\nhttps://vk.com/anna_k", "Boris\n+79001234567", "Vera\n+79007654321", "Dana\n"};
        for (int row = 0; row < 4; row++) {
            tap(activity, row, R.id.moreAction);
            assertEquals(expected[row], message(dialog()));
            if (row == 0) {
                Dialog first = dialog();
                // A second tap while the dialog is open shows no new one: the latest dialog is
                // still the same object.
                tap(activity, row, R.id.moreAction);
                assertEquals(first, dialog());
                dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                idle(100);
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The copied text is the link as shown, not the stored anna_k.
                assertEquals("https://vk.com/anna_k", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            } else {
                dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            }
            idle(100);
        }
    }

    @Test
    public void addSendsTheNewProfileAndTheListReloadsWithIt() {
        ProfileListActivity_ activity = loadedScreen();
        activity.addButton.performClick();
        AlertDialog form = dialog();
        ((EditText) form.findViewById(R.id.newProfileName)).setText("Gleb");
        ((Spinner) form.findViewById(R.id.newProfileMessenger)).setSelection(2);
        ((EditText) form.findViewById(R.id.newProfileContact)).setText("79000000000");
        // Spinner position 2 reaches the server as WA, and the new profile is appended, so it
        // lands in row 3.
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rowCount(activity) == 4);
        assertEquals("Gleb", name(row(activity, 3)));
        assertEquals("WA", account().profiles.get(3).messenger);
    }

    @Test
    public void renameSendsTheNewNameAndTheListReloadsWithIt() {
        ProfileListActivity_ activity = loadedScreen();
        tap(activity, 1, R.id.renameAction);
        AlertDialog form = dialog();
        // The rename field is found by walking the dialog's view tree rather than by id.
        editText(form.getWindow().getDecorView()).setText("Bob");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Bob".equals(name(row(activity, 1))));
        assertEquals("Bob", account().profiles.get(1).name);
    }

    @Test
    public void theIntroLeadsToTheOptionsScreenAndBackReachesTheExitLogic() {
        // Without setPaid the screen shows the intro with a subscribe button instead of rows.
        ProfileListActivity_ activity = startScreen();
        waitFor(() -> activity.findViewById(R.id.subscribeButton) != null);
        activity.findViewById(R.id.subscribeButton).performClick();
        next(activity, OptionsActivity_.class);
        // Back on the intro shows the press-again hint and keeps the intro fragment.
        activity.onBackPressed();
        assertEquals(app().getString(R.string.press_back_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("intro") != null);
    }

    @Test
    public void backExitsOnASecondPressWithinTwoSecondsAfterTheNavigatorClosesItsOwn() {
        ProfileListActivity_ activity = startScreen();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("intro") != null);
        setPaid();
        // The store's status is an expiry in Unix seconds, here an hour ahead, which swaps the
        // intro for the loaded list.
        activity.subscriptionStore.setStatus(System.currentTimeMillis() / 1000 + 3600);
        waitFor(() -> rowCount(activity) == 3);
        // The first press only closes the intro, so no hint shows yet.
        activity.onBackPressed();
        idle(100);
        String hint = app().getString(R.string.press_back_hint);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("intro"));
        assertFalse(ShadowToast.showedToast(hint));
        activity.onBackPressed();
        assertTrue(ShadowToast.showedToast(hint));
        // After 2.1 s the window has lapsed: the next press only hints again, and the one after
        // it, inside the new window, finishes.
        idle(2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theTutorialHintShowsOnceAndNotWhileInactive() {
        ProfileListActivity_ activity = loadedScreen();
        idle(1000);
        assertEquals(app().getString(R.string.add_first_profile_prompt), ShadowToast.getTextOfLatestToast());
        int shown = ShadowToast.shownToastCount();
        // A second screen shows no new toast, since the hint has already been shown once.
        startScreen();
        idle(1500);
        assertEquals(shown, ShadowToast.shownToastCount());
        // With the tutorial record cleared the hint could show again, yet a screen turned to
        // landscape within the delay shows nothing.
        app().getSharedPreferences("tutorial", 0).edit().clear().commit();
        ProfileListActivity_ turned = startScreen();
        Configuration landscape = new Configuration(turned.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        turned.onConfigurationChanged(landscape);
        idle(1500);
        assertEquals(shown, ShadowToast.shownToastCount());
    }
}
