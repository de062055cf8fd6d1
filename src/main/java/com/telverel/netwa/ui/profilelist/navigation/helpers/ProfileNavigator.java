/*
 * Opens the dialogs and the fragment reached from the profile list and sends their results to the
 * server. The add and rename dialogs build RequestParams from their fields and pass them to send,
 * which posts them to the given path and, on success, asks the activity to refresh so the list
 * reloads from the server. The intro is a fragment laid over the activity's content under a fixed
 * tag, which handleBackPressed uses to find it and remove it. Only showIntro moves its work to the
 * main thread.
 */
package com.telverel.netwa.ui.profilelist.navigation.helpers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.telverel.netwa.R;
import com.telverel.netwa.app.App;
import com.telverel.netwa.async.TaskExecutorFactory;
import com.telverel.netwa.async.task.RequestTask;
import com.telverel.netwa.httprequests.HttpRequest;
import com.telverel.netwa.httprequests.callback.HttpCallback;
import com.telverel.netwa.httprequests.callback.HttpError;
import com.telverel.netwa.httprequests.params.RequestParams;
import com.telverel.netwa.httprequests.response.profile.ProfileInfo;
import com.telverel.netwa.ui.options.OptionsActivity_;
import com.telverel.netwa.ui.profilelist.ProfileListActivity;

/**
 * Opens what the profile list leads to: adding and renaming a profile, and the intro shown while
 * no subscription is active.
 */
public class ProfileNavigator {

    /**
     * Shared by showIntro and handleBackPressed; ProfileListLoadTest looks the intro up by this
     * same value.
     */
    private static final String INTRO_TAG = "intro";

    /**
     * The screen mode the activity sets; 0 is the profile list.
     */
    public int mode;

    /**
     * Name, messenger and contact go to the server, and the list reloads with the new profile.
     */
    public void openAddProfile(ProfileListActivity activity) {
        // Inflated with a null parent, since the dialog supplies the container.
        View form = LayoutInflater.from(activity).inflate(R.layout.dialog_add_profile, null);
        EditText name = form.findViewById(R.id.newProfileName);
        Spinner messenger = form.findViewById(R.id.newProfileMessenger);
        EditText contact = form.findViewById(R.id.newProfileContact);
        // The fields are read only when OK is tapped, so the request carries what was typed then;
        // empty fields go as empty strings, and the spinner's items must be strings for the cast
        // to hold.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.add_profile)
                .setView(form)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> send(activity, "add", new RequestParams()
                        .put("name", name.getText().toString())
                        .put("messenger", (String) messenger.getSelectedItem())
                        .put("contact", contact.getText().toString())))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Renames the profile with the given pid, and the list reloads with the new name.
     */
    public void openProfile(ProfileListActivity activity, int pid) {
        EditText name = new EditText(activity);
        name.setHint(R.string.new_name);
        // The pid goes as a decimal string, so 3 becomes "3"; the name is read when OK is tapped.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.action_rename)
                .setView(name)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> send(activity, "rename", new RequestParams()
                        .put("pid", String.valueOf(pid))
                        .put("name", name.getText().toString())))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * May be called off the main thread: the intro is added on it.
     */
    public void showIntro(FragmentActivity activity, boolean animated) {
        // Posted even when already on the main thread, so the intro is added on a later pass of
        // the looper, never within this call.
        new Handler(Looper.getMainLooper()).post(() -> {
            // The activity may be gone between posting and running; then nothing is added.
            if (activity.isDestroyed()) {
                return;
            }
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            if (animated) {
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            }
            // It covers android.R.id.content, the whole content area; commitAllowingStateLoss lets
            // the add go through after the state was saved, where commit would throw, at the cost
            // of the intro not being restored.
            transaction.add(android.R.id.content, new IntroFragment(), INTRO_TAG).commitAllowingStateLoss();
        });
    }

    /**
     * Closes the intro if it shows; true when it did.
     */
    public boolean handleBackPressed(FragmentActivity activity) {
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment intro = fragments.findFragmentByTag(INTRO_TAG);
        if (intro == null) {
            return false;
        }
        // The removal is committed, not run at once, so the intro can still be found until the
        // transaction executes.
        fragments.beginTransaction().remove(intro).commit();
        return true;
    }

    private void send(ProfileListActivity activity, String path, RequestParams params) {
        // path names the server call: "add" or "rename" from the dialogs above.
        HttpRequest<ProfileInfo> request = new HttpRequest<>(activity, path, ProfileInfo.class);
        // The retry resends with the same path and params, so the typed values are reused.
        request.setCallback(new HttpCallback<ProfileInfo>(activity) {

            @Override
            protected void onSuccess(ProfileInfo response) {
                // Passing true asks the activity to reload, so the list comes from the server
                // rather than from this answer.
                activity.onRefreshChanged(true);
            }

            @Override
            protected void onError(HttpError error) { }
        }.setRetryAction(() -> send(activity, path, params)));
        // A fresh executor per request, created for this activity.
        TaskExecutorFactory.create(activity).execute(new RequestTask<>(request, params));
    }

    /**
     * Says that a subscription is needed and leads to the options screen. Back with an active
     * subscription, it closes itself.
     */
    public static class IntroFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_intro, container, false);
            // The button opens OptionsActivity_; the intro stays underneath until onResume finds a
            // subscription.
            view.findViewById(R.id.subscribeButton).setOnClickListener(button ->
                    startActivity(new Intent(getContext(), OptionsActivity_.class)));
            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Checked on every resume, so coming back from the options screen after subscribing
            // removes the intro; without an active subscription it stays.
            if (App.getInstance().getSubscriptionStore().isActive(getContext())) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
