/*
 * Drives the app as a user would and prints an outline of each screen instead of asserting.
 * Started unpaid, the start screen shows the intro; its subscribe button leads to the options
 * screen, and tapping the first row sends a subscribe request. Fixed idle times let the answers
 * arrive between the steps.
 */
package com.telverel.netwa;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telverel.netwa.ui.options.OptionsActivity_;
import com.telverel.netwa.ui.profilelist.ProfileListActivity_;

import org.junit.Test;

/**
 * The start command, not a test of jobs: opens the start screen against the server stand-in,
 * as a new user with the stand-in unpaid, prints what it shows, follows the intro to the options
 * screen and taps the first subscription. Run: mvn -B test -Dtest=StartApp
 */
public class StartApp extends ServerTest {

    @Test
    public void start() {
        ProfileListActivity_ screen = startScreen();
        // 1.5 s lets the subscription answer arrive and the intro be added; before that the
        // button's lookup would return null.
        idle(1500);
        print("Profile list screen", screen);
        screen.findViewById(R.id.subscribeButton).performClick();
        // The click only records an intent; next builds and resumes the options activity from it.
        OptionsActivity_ options = next(screen, OptionsActivity_.class);
        idle(500);
        print("Options screen", options);
        ((RecyclerView) options.findViewById(R.id.subscriptionList)).getChildAt(0).performClick();
        // Unpaid, the server answers with the same absent status, as OptionsTest checks.
        idle(500);
        print("Options screen after tapping the first subscription", options);
    }

    private static void print(String title, Activity activity) {
        System.out.println("== " + title);
        // Starts at the decor view, so the toolbar and any added fragment print too.
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view that is not visible skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons print here as well, being TextViews, under their own class name.
        if (view instanceof TextView) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView) {
            System.out.println(indent + "Image: " + view.getContentDescription());
        } else if (view instanceof RecyclerView) {
            // Only the count here; the rows themselves print as children below, since a
            // RecyclerView is a ViewGroup.
            System.out.println(indent + "List: " + ((RecyclerView) view).getChildCount() + " rows");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
